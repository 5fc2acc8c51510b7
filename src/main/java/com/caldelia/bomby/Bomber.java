/*
 * Holds one bomber's state and moves it across a grid of 32-pixel cells. update is the per-frame
 * entry point: an accumulator fed by the level's stage and width limits how often it acts, two
 * target distances choose a facing and a direction, and a step size comes from distance, stun and
 * hit state. It then either finishes a move with snapMove or starts one with moveBy, and when
 * blocked it pushes a bomb of its own team if slip is above 0. setX and setY keep the position
 * inside 0..672 and 0..448. The bomber reads and writes the GameWorld fields bombs, shots,
 * selected and muted.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.animation.StepTimeline;

public final class Bomber
{
    /**
     * Pixel position; setX and setY clamp it to 0..672 and 0..448 (21 and 14 cells of 32), but
     * writing these public fields directly skips that clamp.
     */
    public int x;
    public int y;
    public boolean dead;
    public boolean shielded;
    public int freeze;
    public int team;
    public int invisibility;
    public boolean paused;
    public String skin;
    public int speed;
    public int direction;
    /**
     * True from moveBy until snapMove reaches a grid line or setX/setY hit the upper edge; while
     * true, update keeps the current direction and only calls snapMove.
     */
    public boolean moving;
    public int bombCount;
    public int range;
    public int health;
    /**
     * Copied into speed when a stun runs out in update.
     */
    public int stepCounter;
    public int stepTimer;
    public int remote;
    public int hitTimer;
    public int armor;
    int invulnTimer;
    public int slip;
    public int tackle;
    public int multiplier;
    /**
     * Counts down once per acting update while stunned and standing still; the stun ends only when
     * the decrement lands exactly on 0.
     */
    public int stunTimer;
    public boolean invincible;
    boolean exploding;
    /**
     * Sums level.stage on every update; a move happens once the sum reaches level.width, and the
     * remainder is kept for later calls.
     */
    private int moveAccumulator;
    /**
     * Static, so every Bomber reads and writes one shared value, and each constructor resets it to
     * NONE; update starts a new move only while it is not NONE or the bomber is stunned.
     */
    private static int facing;
    StepTimeline timeline;
    int stepIndex;
    public boolean stunned;
    public String label;
    private GameWorld level;
    String skinName;
    int pressTimer;
    int releaseTimer;
    boolean hasPowerUp;

    public Bomber(int x, int y, int team, int health, int armor, int speed, int bombCount, int range, int slip, int remote, int tackle, int invisibility, int freeze, String skin, String label, GameWorld levelContainer)
    {
        this.team = team;
        this.label = label;
        this.level = levelContainer;

        // Teams 1 and 4 start with direction UP (+x), all other teams with DOWN (-x).
        if (team == 1 || team == 4)
            this.direction = Direction.UP;
        else
            this.direction = Direction.DOWN;

        this.x = x;
        this.y = y;
        this.moving = false;
        this.speed = speed;
        this.bombCount = bombCount;
        this.range = range;
        this.health = health;
        this.remote = remote;
        this.slip = slip;
        this.stepTimer = 0;
        this.stepCounter = 0;
        this.skin = skin;
        this.applySkin(skin);
        this.invisibility = invisibility;
        this.dead = false;
        this.paused = false;
        this.freeze = freeze;
        this.hitTimer = 0;
        this.invulnTimer = 0;
        this.shielded = false;
        this.armor = armor;
        this.tackle = tackle;
        facing = Direction.NONE;
        this.multiplier = 1;
        this.moveAccumulator = 0;
        this.exploding = false;
        this.stepIndex = 0;
        this.stunned = false;
        this.stunTimer = 0;
        this.invincible = false;
        this.pressTimer = 0;
        this.releaseTimer = 0;
        this.hasPowerUp = false;
        this.initTimeline();
    }

    /**
     * Short form with default stats: speed 3 (update also uses it as the step cap), bomb count and
     * range 1, remote 190, no invisibility and no label. The level argument goes into health.
     */
    public Bomber(int x, int y, int team, int level, String skin, GameWorld worldContainer)
    {
        this.level = worldContainer;
        this.team = team;

        if (team == 1 || team == 4)
            this.direction = Direction.UP;
        else
            this.direction = Direction.DOWN;

        this.x = x;
        this.y = y;
        this.speed = 3;
        this.bombCount = 1;
        this.range = 1;
        this.health = level;
        this.remote = 190;
        this.slip = 0;
        this.stepTimer = 0;
        this.stepCounter = 0;
        this.skin = skin;
        this.applySkin(skin);
        this.invisibility = 0;
        this.dead = false;
        this.paused = false;
        this.freeze = 0;
        this.hitTimer = 0;
        this.invulnTimer = 0;
        this.shielded = false;
        this.armor = 0;
        this.tackle = 0;
        facing = Direction.NONE;
        this.multiplier = 1;
        this.moveAccumulator = 0;
        this.exploding = false;
        this.stepIndex = 0;
        this.stunned = false;
        this.stunTimer = 0;
        this.invincible = false;
        this.label = null;
        this.pressTimer = 0;
        this.releaseTimer = 0;
        this.hasPowerUp = false;
        this.initTimeline();
    }

    /**
     * Fills a new StepTimeline with 32 entries in a fixed order, each an int code from 1 to 8 and
     * a long length; only the first length differs per bomber, drawn from
     * GameUtils.randomInt(1000), and num supplies the repeated 20.
     */
    private void initTimeline()
    {
        this.timeline = new StepTimeline();
        this.timeline.addStep(1, GameUtils.randomInt(1000));
        long num = 20;
        this.timeline.addStep(2, num);
        this.timeline.addStep(8, num);
        this.timeline.addStep(3, 150L);
        this.timeline.addStep(4, num);
        this.timeline.addStep(5, num);
        this.timeline.addStep(1, 200L);
        this.timeline.addStep(6, num);
        this.timeline.addStep(7, 500L);
        this.timeline.addStep(8, num);
        this.timeline.addStep(3, 450L);
        this.timeline.addStep(2, 300L);
        this.timeline.addStep(6, 370L);
        this.timeline.addStep(4, 400L);
        this.timeline.addStep(5, 200L);
        this.timeline.addStep(6, 40L);
        this.timeline.addStep(7, 620L);
        this.timeline.addStep(4, num);
        this.timeline.addStep(3, 1313L);
        this.timeline.addStep(2, 134L);
        this.timeline.addStep(5, 134L);
        this.timeline.addStep(7, 114L);
        this.timeline.addStep(8, 13L);
        this.timeline.addStep(1, 300L);
        this.timeline.addStep(2, num);
        this.timeline.addStep(6, 300L);
        this.timeline.addStep(4, 300L);
        this.timeline.addStep(5, 100L);
        this.timeline.addStep(1, 10L);
        this.timeline.addStep(7, 880L);
        this.timeline.addStep(3, 30L);
        this.timeline.addStep(8, 300L);
    }

    /**
     * Maps the four skin codes to sprite names; any other non-null code leaves skinName unchanged,
     * which is null on first construction, and a null code throws NullPointerException from the
     * string switch.
     */
    private void applySkin(String skin)
    {
        switch(skin)
        {
            case "blu":
                skinName = "ch_blu_hpy_2";
                break;
            case "red":
                skinName = "ch_red_hpy_2";
                break;
            case "grn":
                skinName = "ch_grn_hpy_2";
                break;
            case "ylw":
                skinName = "ch_ylw_hpy_2";
                break;
        }
    }

    /**
     * The two offsets are compared by absolute value and the larger one picks the facing; ties go
     * to targetDist.
     */
    final void update(float targetDist, float targetDist2, boolean softwareRendering)
    {
        // Example: stage 3 and width 10 give sums 3, 6, 9, 12, so only the fourth call has ticks 1
        // and acts, and the modulo at the end leaves 2. A width of 0 throws ArithmeticException.
        this.moveAccumulator += this.level.stage;
        int ticks = this.moveAccumulator / this.level.width;
        if(ticks > 0)
        {
            // Example: targetDist 4 and targetDist2 -2 give facing UP and, when not moving,
            // direction RIGHT (-y); facing and direction take different codes in each branch.
            if(Math.abs(targetDist) >= Math.abs(targetDist2))
            {
                if(targetDist > 1)
                {
                    facing = Direction.UP;
                    if(!this.moving)
                        this.direction = Direction.RIGHT;
                }
                else if(targetDist < -1)
                {
                    facing = Direction.DOWN;
                    if(!this.moving)
                        this.direction = Direction.LEFT;
                }
            }
            else if(targetDist2 > 1)
            {
                facing = Direction.LEFT;
                if(!this.moving)
                    this.direction = Direction.DOWN;
            }
            else if((targetDist2) < -1)
            {
                facing = Direction.RIGHT;
                if(!this.moving)
                    this.direction = Direction.UP;
            }
            // Both offsets strictly inside ±1 clear facing, which stops new moves unless stunned;
            // an offset of exactly ±1 on the larger axis matches no branch and keeps the previous
            // facing.
            if(targetDist < 1 && targetDist > -1 && targetDist2 < 1 && (targetDist2 > -1))
                facing = Direction.NONE;
            int step;
            // Step per tick: 2 inside ±1.5, 3 inside ±2.5, else 0, and always 0 when stunned.
            // After the hit check below, 0 becomes speed and any other value is capped by it;
            // with speed 3 the results are 2, 3 and 3.
            if(targetDist < 1.5 && targetDist > -1.5 && (targetDist2 < 1.5) && targetDist2 > -1.5 && !this.stunned)
                step = 2;
            else if(targetDist < 2.5 && targetDist > -2.5 && (targetDist2 < 2.5) && (targetDist2 > -2.5) && !this.stunned)
                step = 3;
            else
                step = 0;
            // The stun countdown runs only on acting calls when no move is in progress; when it
            // ends, speed is restored from stepCounter, and with software rendering level.muted is
            // also set.
            if(this.stunned && !this.moving)
            {
                --this.stunTimer;
                if(this.stunTimer == 0)
                {
                    if(softwareRendering)
                        this.level.muted = true;
                    this.stunned = false;
                    this.speed = this.stepCounter;
                }
            }
            // A positive hitTimer overrides the table and the speed rule and gives step 1.
            if(this.hitTimer > 0)
                step = 1;
            else if(step != 0)
            {
                if(step >= this.speed)
                    step = this.speed;
            }
            else
                step = this.speed;
            // A move in progress is finished with snapMove before any collision check or new
            // direction can apply.
            if(this.moving)
            {
                this.snapMove(step);
            }
            else
            {
                // Checks the way ahead in the current direction against level.shots; -1 lets a new
                // move start, while an index names the blocking entry.
                int segmentIndex = GameUtils.findCollisionIndex(this.direction, this.x, this.y, this.level.shots);
                // A stunned bomber starts a move even with facing NONE, in the direction it
                // already holds.
                if(segmentIndex == -1 && (facing != Direction.NONE || this.stunned))
                {
                    this.moveBy(step);
                }
                else if(segmentIndex >= 0 && this.level.bombs.size() > 0 && this.slip > 0)
                {
                    // look for a bomb lying on the blocking tile and push it
                    int index = -1;
                    // Only the first bomb on that tile is considered.
                    for (int i = 0; i < this.level.bombs.size(); i++)
                    {
                        if (this.level.bombs.get(i).tileX == this.level.shots.get(segmentIndex).x
                                && this.level.bombs.get(i).tileY == this.level.shots.get(segmentIndex).y)
                        {
                            index = i;
                            break;
                        }
                    }
                    // The push applies only to a bomb whose index equals this bomber's team and
                    // whose count is still 0; count then holds the direction code, and
                    // level.selected records the bomb's power with that direction.
                    if(index != -1 && (this.level.bombs.get(index).index) == this.team && this.level.bombs.get(index).count == 0)
                    {
                        this.level.bombs.get(index).count = this.direction;
                        this.level.selected = new Size(this.level.bombs.get(index).power, this.direction);
                    }
                }
            }
        }
        // Whole multiples above one are dropped rather than carried: stage 25 with width 10 gives
        // ticks 2 but still only one move, and leaves 5.
        if(ticks > 0)
            this.moveAccumulator %= this.level.width;
    }

    // direction codes: UP (1) = +x, DOWN (2) = -x, RIGHT (3) = -y, LEFT (4) = +y
    public final void moveBy(int steps)
    {
        switch (this.direction)
        {
            case Direction.UP:
                this.setX(this.x + steps);
                break;
            case Direction.DOWN:
                this.setX(this.x - steps);
                break;
            case Direction.RIGHT:
                this.setY(this.y - steps);
                break;
            case Direction.LEFT:
                this.setY(this.y + steps);
                break;
            // Any other code only re-clamps x, yet moving is still set below.
            default:
                this.setX(this.x);
                break;
        }
        // Set after the setters, which may have cleared it at the upper edge, so the move stays in
        // progress until snapMove hits the clamp again and stops.
        this.moving = true;
    }

    // moves on until the next 32-pixel grid line, then stops
    public final void snapMove(int maxSteps)
    {
        int remaining;
        switch (this.direction)
        {
            case Direction.UP: {
                // Example: x 94 with maxSteps 3: 94 % 32 is 30, remaining is 2, which is at most
                // 3, so moving clears and x lands on 96. When already aligned, UP and LEFT see 32
                // and go a whole cell.
                remaining = 32 - this.x % 32;
                if (remaining <= maxSteps)
                {
                    this.moving = false;
                    maxSteps = remaining;
                }
                this.setX(this.x + maxSteps);
            }
            break;
            case Direction.DOWN:
            {
                // When aligned, DOWN and RIGHT see remaining 0 and stop at once without moving,
                // which also ends a move clamped at 0.
                remaining = this.x % 32;
                if (remaining <= maxSteps)
                {
                    this.moving = false;
                    maxSteps = remaining;
                }

                this.setX(this.x - maxSteps);
            }
            break;
            case Direction.RIGHT:
            {
                remaining = this.y % 32;
                if (remaining <= maxSteps)
                {
                    this.moving = false;
                    maxSteps = remaining;
                }
                this.setY(this.y - maxSteps);
            }
            break;
            case Direction.LEFT:
            {
                remaining = 32 - this.y % 32;
                if (remaining <= maxSteps)
                {
                    this.moving = false;
                    maxSteps = remaining;
                }
                this.setY(this.y + maxSteps);
            }
        }
    }

    /**
     * Only the upper clamp clears moving; since 672 and 448 are multiples of 32, a bomber stopped
     * there sits on a grid line.
     */
    public final void setX(int value)
    {
        this.x = value;
        if(this.x > 672)
        {
            this.x = 672;
            this.moving = false;
        }
        else if(this.x < 0)
        {
            this.x = 0;
        }
    }

    public final void setY(int value)
    {
        this.y = value;
        if(this.y > 448)
        {
            this.y = 448;
            this.moving = false;
        }
        else if(this.y < 0)
        {
            this.y = 0;
        }
    }

    /**
     * These setters cap only from above and let negative values through. setArmor and setInvisibility
     * are the exceptions and also floor at 0.
     */
    public final void setRange(int value)
    {
        this.range = value > 6 ? 6 : value;
    }

    public final void setBombCount(int value)
    {
        this.bombCount = value > 7 ? 7 : value;
    }

    public final void setRemote(int remote)
    {
        this.remote = remote > 1190 ? 1190 : remote;
    }

    public final void setSlip(int value)
    {
        this.slip = value > 16 ? 16 : value;
    }

    public final void setTackle(int value)
    {
        this.tackle = value > 16 ? 16 : value;
    }

    /**
     * Caps health at 9.
     */
    public final void setHealth(int health)
    {
        this.health = health > 9 ? 9 : health;
    }

    public final void setArmor(int value)
    {
        if(value < 0)
        {
            value = 0;
        }
        this.armor = value > 40 ? 40 : value;
    }

    public final void setInvisibility(int invisibility)
    {
        if(invisibility < 0)
        {
            invisibility = 0;
        }
        else if(invisibility > 40)
        {
            invisibility = 40;
        }
        this.invisibility = invisibility;
    }

    public final void setFreeze(int freeze)
    {
        this.freeze = freeze > 400 ? 400 : freeze;
    }

    /**
     * Plain int constants, so the int fields direction and facing and a pushed bomb's count hold
     * them directly; in the shown code NONE (5) is only ever assigned to facing.
     */
    private static final class Direction
    {
        public static final int UP = 1;
        public static final int DOWN = 2;
        public static final int RIGHT = 3;
        public static final int LEFT = 4;
        public static final int NONE = 5;
        private static final int[] all = new int[]{UP, DOWN, RIGHT, LEFT, NONE};
    }
}
