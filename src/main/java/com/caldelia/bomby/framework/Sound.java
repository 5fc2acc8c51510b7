package com.caldelia.bomby.framework;

import android.media.SoundPool;

import com.caldelia.bomby.GameConfig;

/**
 * A short sound loaded into a SoundPool.
 */
public final class Sound {

    private final SoundPool pool;

    private final int id;

    Sound(SoundPool pool, int id) {
        this.pool = pool;
        this.id = id;
    }

    /**
     * Plays the sound once, only while sound is switched on (GameConfig.soundOn).
     * @param volume 0 to 1
     */
    public void play(float volume) {
        if (GameConfig.soundOn) {
            pool.play(id, volume, volume, 0, 0, 1);
        }
    }
}
