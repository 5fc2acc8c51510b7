/*
 * Holds the device vibrator and gives screens one fixed-length vibration, 100 milliseconds per
 * call.
 */
package com.caldelia.bomby.framework;

import android.os.Vibrator;

/**
 * Device feedback.
 */
public final class Settings {

    private final Vibrator vibrator;

    public Settings(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    /** Vibrates briefly. */
    public void vibrate() {
        vibrator.vibrate(100);
    }
}
