package com.caldelia.bomby.framework;

import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.List;

/**
 * Touch and accelerometer input.
 */
public interface Input {

    /**
     * Gets the touch events since the previous call, in 800x480 coordinates. The list and its
     * events are reused by the next call.
     */
    List<TouchEvent> getTouchEvents();

    /** Latest accelerometer X value, in m/s². */
    float getAccelX();

    /** Latest accelerometer Y value, in m/s². */
    float getAccelY();

    /** Latest accelerometer Z value, in m/s². */
    float getAccelZ();
}
