package com.caldelia.bomby.framework;

import android.graphics.Bitmap;

/**
 * An image loaded from the assets.
 */
public final class Sprite {

    final Bitmap bitmap;

    Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Width in pixels. */
    public int getWidth() {
        return bitmap.getWidth();
    }

    /** Height in pixels. */
    public int getHeight() {
        return bitmap.getHeight();
    }
}
