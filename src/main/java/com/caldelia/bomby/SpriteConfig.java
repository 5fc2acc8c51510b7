package com.caldelia.bomby;

import com.caldelia.bomby.animation.StepTimeline;

/**
 * This class holds one arm of a bomb's flame and its step timeline
 */

final class SpriteConfig
{
    int length;
    int owner;
    int x;
    int y;
    int direction;
    int frozenType;
    int startTime;
    int col;
    boolean checked;
    int row;
    StepTimeline timeline;

    /**
     * Defines the flame arm's length, its bomb's tile, its top left corner, owner, direction, frost and start time
     *
     * @param length     length in tiles
     * @param row        row of the bomb
     * @param x          left x
     * @param owner      team of the bomb's owner
     * @param y          top y
     * @param direction  1 horizontal, 4 vertical
     * @param frozenType the bomb's frost, 0 for none
     * @param startTime  time the flame starts
     * @param col        column of the bomb
     */

    SpriteConfig(int length, int row, int x, int owner, int y, int direction, int frozenType, int startTime, int col)
    {
        // The parameter order (length, row, x, owner, ...) differs from the field order, so callers
        // must pass row second and owner fourth.
        this.length = length;
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.frozenType = frozenType;
        this.startTime = startTime;

        this.checked = false;
        this.col = col;
        this.row = row;

        this.timeline = new StepTimeline();
        // Steps 1 to 11 form a symmetric curve, 80 down to 50 and back to 80, summing to 680. Step
        // 12 then holds for 600, making 1280 in all.
        this.timeline.addStep(1, (long) 80);
        this.timeline.addStep(2, (long) 70);
        this.timeline.addStep(3, (long) 60);
        this.timeline.addStep(4, (long) 55);
        this.timeline.addStep(5, (long) 50);
        this.timeline.addStep(6, (long) 50);
        this.timeline.addStep(7, (long) 50);
        this.timeline.addStep(8, (long) 55);
        this.timeline.addStep(9, (long) 60);
        this.timeline.addStep(10, (long) 70);
        this.timeline.addStep(11, (long) 80);

        this.timeline.addStep(12, 600);
    }
}
