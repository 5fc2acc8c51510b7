package com.caldelia.bomby.animation;

/**
 * A plain mutable width and height pair. Values are stored as given, with no checks.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
