/*
 * Steps through a looping list of rectangles, each held for a set time, and reports the current
 * rectangle's position and size. addFrame stores each frame with its cumulative end time. advance
 * adds elapsed time, wraps it by the total and walks the index forward to the first frame whose
 * end time has not passed. The current getters read that frame and return 0 when no frames exist.
 * Every getter and mutator is synchronized on the instance.
 */
package com.caldelia.bomby.animation;

import java.util.ArrayList;

public final class RectTimeline {
    private ArrayList<RectFrame> steps;

    private long totalTime;

    private long elapsed;

    private int index;

    public RectTimeline() {
        this.steps = new ArrayList<RectFrame>();
        this.totalTime = 0;
        synchronized (this) {
            this.elapsed = 0;
            this.index = 0;
        }
    }

    public final synchronized int currentX() {
        return this.steps.size() == 0 ? 0 : this.frameAt(this.index).x;
    }

    public final synchronized int currentY() {
        return this.steps.size() == 0 ? 0 : this.frameAt(this.index).y;
    }

    public final synchronized int currentWidth() {
        return this.steps.size() == 0 ? 0 : this.frameAt(this.index).width;
    }

    public final synchronized int currentHeight() {
        return this.steps.size() == 0 ? 0 : this.frameAt(this.index).height;
    }

    public final synchronized void addFrame(int x, int y, int width, int height, long runtime) {
        this.totalTime += runtime;
        this.steps.add(new RectFrame(x, y, width, height, this.totalTime));
    }

    public final synchronized void advance(long runtime) {
        if (this.steps.size() <= 1)
            return;
        this.elapsed += runtime;

		// Loop back around to the beginning
        if (this.elapsed >= this.totalTime) {
            // Example: frames of 100 and 50 give end times 100 and 150; advancing to 170 wraps
            // elapsed to 20, and the index restarts at frame 0, which it keeps since 20 is not
            // past 100.
            this.elapsed %= this.totalTime;
            this.index = 0;
        }

		// Advance steps
        while (this.elapsed > this.frameAt(this.index).endTime) {
            ++this.index;
        }
    }

    private RectFrame frameAt(final int index) {
        return this.steps.get(index);
    }

    private final class RectFrame {
        int x;
        int y;
        int width;
        int height;

        long endTime;

        boolean finished;

        RectFrame(int x, int y, int width, int height, long endTime) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            this.endTime = endTime;
            this.finished = false;
        }
    }
}
