package com.caldelia.bomby.framework.input;

/**
 * One touch: type 0 pressed, 1 released, 2 moved, at x, y in 800x480 coordinates.
 */
public class TouchEvent {
    public int type;
    public int x;
    public int y;
    public int pointerId;
}
