/*
 * Callbacks notified when playback starts, stops or is reset.
 */
package com.caldelia.bomby.animation;

public interface PlaybackListener {

    void onStart();

    void onStop();

    void onReset();

}
