package com.caldelia.bomby.animation;

/**
 * A plain mutable x and y pair. Values are stored as given, with no checks.
 */
public class Size {
    public int x;
    public int y;

    public Size(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
