package com.caldelia.bomby.framework;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Loads sounds from the assets.
 */
public final class Audio {

    private final AssetManager assets;

    private final SoundPool pool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

    public Audio(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Loads a sound. Callable from any thread.
     * @param file the asset file name, e.g. "false.ogg"
     */
    public Sound loadSound(String file) {
        try {
            AssetFileDescriptor descriptor = assets.openFd(file);
            // The pool keeps its own copy of the file descriptor.
            Sound sound = new Sound(pool, pool.load(descriptor, 1));
            descriptor.close();
            return sound;
        } catch (IOException e) {
            throw new RuntimeException("Cannot load sound " + file, e);
        }
    }
}
