package com.caldelia.bomby.framework;

/**
 * The accelerometer values tilt steering is calibrated with, read while the device rests in the
 * player's hands.
 */
public final class TiltSensor {

    private final Input input;

    public TiltSensor(Input input) {
        this.input = input;
    }

    /** The Z acceleration, in m/s². */
    public float getPitch() {
        return input.getAccelZ();
    }

    /** The X acceleration, in m/s². */
    public float getRoll() {
        return input.getAccelX();
    }
}
