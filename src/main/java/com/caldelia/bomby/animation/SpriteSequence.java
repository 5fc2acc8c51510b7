package com.caldelia.bomby.animation;

import com.caldelia.bomby.framework.Sprite;

import java.util.ArrayList;

/**
 * Maintains a sequence of Sprites associated with frame times and dimensions. Then,
 * the current image can be retrieved as the animation is advanced.
 */
public final class SpriteSequence {

    /** Defines a single step of the timeline. */
    private final class Frame {
        Sprite image;   // image at this frame
        long endTime;   // when this image will expire
        int x;
        int y;
        int width;
        int height;
        int offsetX;
        int offsetY;
        boolean flipped;    // Whether or not to flip the image horizontally

        Frame(Sprite image, long endTime, int x, int y, int width, int height, int offsetX, int offsetY, boolean flipped) {
            this.image = image;
            this.endTime = endTime;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.flipped = flipped;
        }
    }

    /** When this sprite sequence starts and how long it lasts. */
    public int startTime, duration;

    private ArrayList<Frame> frames;
    private long totalTime;
    private long elapsed;
    private int index;

    /** Make a new timeline animator. */
    public SpriteSequence(int startTime, int duration) {
        // The start time and duration are kept apart from each frame's own length.
        this.startTime = startTime;
        this.duration = duration;
        frames = new ArrayList<Frame>();
        totalTime = 0;

        synchronized (this) {
            elapsed = 0;
            index = 0;
        }
    }

    /**
     * Gets the image for this point in time.
     * @return the image for this point in time
     */
    public final synchronized Sprite currentImage() {
        // Returns null when no frames have been added.
        return frames.size() == 0 ? null : frameAt(index).image;
    }

    /**
     * Gets the frame at the given index.
     * @return the frame for the given index
     */
    private Frame frameAt(int i) {
        return frames.get(i);
    }

    /**
     * Advances the animation in time.
     * @param timeElapsed The time to advance the animation by
     */
    public final synchronized void advance(long timeElapsed) {

        // With fewer than two frames the image never changes, so elapsed is left untouched.
        if (frames.size() <= 1)
            return;

        elapsed += timeElapsed;

        // Loop back around to the beginning
        if (elapsed >= totalTime) {
            // With totalTime 280, an elapsed of 300 wraps to 20 and the scan restarts at the first
            // frame.
            elapsed %= totalTime;
            index = 0;
        }

        // Advance frames
        while (elapsed > frameAt(index).endTime) {
            // elapsed is below the last endTime after the wrap, so this stops by the last frame. A
            // frame stays current at exactly its endTime.
            index++;
        }
    }

    /**
     * Adds a sprite to the animation.
     * @param image The image to add
     * @param length How long to hold this image
     */
    public final synchronized void addFrame(Sprite image, long length, int x, int y, int width,
            int height, int offsetX, int offsetY, boolean flipped) {
        // endTime is cumulative. Lengths 80, 80 and 120 give endTimes 80, 160 and 280, and
        // totalTime becomes 280.
        totalTime += length;
        frames.add(new Frame(image, totalTime, x, y, width, height, offsetX, offsetY, flipped));
    }

    /** Get X position for this advance */
    public final synchronized int currentX() {
        // All position and size getters read the frame at index and return 0 when there are no
        // frames.
        return frames.size() == 0 ? 0 : frameAt(index).x;
    }

    /** Get Y position for this advance */
    public final synchronized int currentY() {
        return frames.size() == 0 ? 0 : frameAt(index).y;
    }

    /**
     * Gets image width for this advance.
     * @return image width for this advance
     */
    public final synchronized int currentWidth() {
        return frames.size() == 0 ? 0 : frameAt(index).width;
    }

    /**
     * Get image height for this advance.
     * @return image height for this advance
     */
    public final synchronized int currentHeight() {
        return frames.size() == 0 ? 0 : frameAt(index).height;
    }

    public final synchronized int currentOffsetX() {
        return frames.size() == 0 ? 0 : frameAt(index).offsetX;
    }

    public final synchronized int currentOffsetY() {
        return frames.size() == 0 ? 0 : frameAt(index).offsetY;
    }

    /** Check if image should be flipped horizontally at this advance */
    public final synchronized boolean isFlipped() {
        // Reports not flipped when there are no frames.
        return frames.size() == 0 ? false : frameAt(index).flipped;
    }
}
