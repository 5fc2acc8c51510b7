package com.caldelia.bomby.framework.animation;

import com.caldelia.bomby.framework.Sprite;

import java.util.ArrayList;

/**
 * A looping list of images, each shown for the same time.
 */
public final class FrameList {

    /** How long each image is shown, in milliseconds. */
    private static final int FRAME_TIME = 100;

    private final ArrayList<Sprite> frames = new ArrayList<Sprite>();

    private long elapsed;

    /** Adds an image at the end of the loop. */
    public synchronized void add(Sprite image) {
        frames.add(image);
    }

    /**
     * Advances the loop in time.
     * @param timeElapsed milliseconds since the previous call
     */
    public synchronized void advance(long timeElapsed) {
        elapsed += timeElapsed;
    }

    /** The image for this point in time, or null when the list is empty. */
    public synchronized Sprite currentImage() {
        return frames.isEmpty() ? null : frames.get((int) (elapsed / FRAME_TIME % frames.size()));
    }
}
