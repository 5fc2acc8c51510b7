package com.caldelia.bomby.animation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import com.caldelia.bomby.framework.Input;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.List;

/**
 * The game's input: touches on the game view scaled to 800x480, and the latest accelerometer
 * values (register it with the SensorManager).
 */
public final class TouchInput implements Input, SensorEventListener {

    private final View view;

    private volatile TouchTracker tracker;

    private volatile float accelX, accelY, accelZ;

    public TouchInput(View view) {
        this.view = view;
        this.tracker = new TouchTracker(view, 1, 1);
    }

    /**
     * Rescales touches for a new view size. Touches not yet read are dropped.
     * @param width view width in pixels
     * @param height view height in pixels
     */
    public void setViewSize(int width, int height) {
        tracker = new TouchTracker(view, 800f / width, 480f / height);
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        return tracker.drainEvents();
    }

    @Override
    public float getAccelX() {
        return accelX;
    }

    @Override
    public float getAccelY() {
        return accelY;
    }

    @Override
    public float getAccelZ() {
        return accelZ;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        accelX = event.values[0];
        accelY = event.values[1];
        accelZ = event.values[2];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
