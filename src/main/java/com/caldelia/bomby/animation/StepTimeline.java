package com.caldelia.bomby.animation;

import java.util.ArrayList;

/**
 * Animates frame-by-frame numeric values, given a list of value/duration
 * pairs. Then, the current value can be retrieved as it changes when
 * advancing the timeline.
 */
public final class StepTimeline {

    /** Defines a single step of the timeline. */
    private final class Step {
        int value;      // value at this step
        long endTime;   // when this value will expire

        Step(int value, long endTime) {
            this.value = value;
            this.endTime = endTime;
        }
    }

    /** All the steps the timeline goes through in order. */
    private ArrayList<Step> steps;

    /** Total time the animation will last. */
    private long totalTime;

    /** Time since the beginning of the animation. */
    private long elapsed;

    /** Current Step we are on. */
    private int index;

    /** Make a new timeline animator. */
    public StepTimeline() {
        steps = new ArrayList<Step>();
        totalTime = 0;

        synchronized (this) {
            elapsed = 0;
            index = 0;
        }
    }

    /**
     * Gets the value for this point in time.
     * @return the value for this point in time
     */
    public final synchronized int currentValue() {
        // An empty timeline reads as 0.
        return steps.size() == 0 ? 0 : stepAt(index).value;
    }

    /** Gets the step at the given index. */
    private Step stepAt(int i) {
        return steps.get(i);
    }

    /**
     * Adds a value to the animation.
     * @param value The value to add
     * @param length How long to hold this value
     */
    public final synchronized void addStep(int value, long length) {
        totalTime += length;
        // endTime is cumulative. Lengths 100 then 50 give endTimes 100 and 150, and totalTime
        // becomes 150.
        steps.add(new Step(value, totalTime));
    }

    /**
     * Advances the animation in time.
     * @param timeElapsed The time to advance the animation by
     */
    public final synchronized void advance(long timeElapsed) {

        // With fewer than two steps the value can never change, so no time is accumulated.
        if (steps.size() <= 1)
            return;

        elapsed += timeElapsed;

        // Loop back around to the beginning
        if (elapsed >= totalTime) {
            // Wraps back into the cycle. With totalTime 150, an elapsed of 170 becomes 20 and
            // scanning restarts from the first step.
            elapsed %= totalTime;
            index = 0;
        }

        // Advance steps
        while (elapsed > stepAt(index).endTime) {
            // elapsed is now below totalTime, which is the last endTime, so this stops by the last
            // step. Strict > keeps a step current at exactly its endTime.
            index++;
        }
    }
}
