package com.caldelia.bomby;

import com.caldelia.bomby.animation.StepTimeline;

/**
 * This class holds a sprite's layout values and its step timeline
 */

final class SpriteConfig
{
    int startX;
    int startY;
    int width;
    int height;
    int speed;
    int lives;
    int score;
    int level;
    boolean paused;
    int stage;
    StepTimeline timeline;

    /**
     * Defines the sprite's starting position, drawing dimensions, speed, starting lives and initial score
     *
     * @param x      starting X
     * @param stage  stage value
     * @param width  width of the sprite
     * @param y      starting Y
     * @param height height of the sprite
     * @param speed  speed value
     * @param lives  starting lives
     * @param score  starting score
     * @param level  level index
     */

    SpriteConfig(int x, int stage, int width, int y, int height, int speed, int lives, int score, int level)
    {
        // The parameter order (x, stage, width, y, ...) differs from the field order, so callers
        // must pass stage second and y fourth.
        this.startX = x;
        this.startY = y;
        this.width = width;
        this.height = height;
        this.speed = speed;
        this.lives = lives;
        this.score = score;

        this.paused = false;
        this.level = level;
        this.stage = stage;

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
