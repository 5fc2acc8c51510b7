package com.caldelia.bomby.framework;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * The 800x480 virtual screen. Drawing goes into a frame bitmap that the game view stretches to
 * its own size, so there are no margins: the offsets are 0 and getWidth/getHeight are 800/480.
 * Null images are skipped.
 */
public final class Canvas {

    /** A revision number callers may read; nothing changes it. */
    public static class Revision {
        public static int value;
    }

    private final AssetManager assets;

    private final android.graphics.Canvas canvas;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Paint shapePaint = new Paint();

    private final Rect src = new Rect();

    private final RectF dst = new RectF();

    public Canvas(AssetManager assets, Bitmap frame) {
        this.assets = assets;
        this.canvas = new android.graphics.Canvas(frame);
    }

    /**
     * Loads the asset "name.png". Callable from any thread.
     * @param name the image name without extension
     */
    public Sprite loadImage(String name) {
        try {
            InputStream in = assets.open(name + ".png");
            try {
                return new Sprite(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot load image " + name, e);
        }
    }

    public int getWidth() {
        return 800;
    }

    public int getHeight() {
        return 480;
    }

    /** The margin left and right of the 800x480 area: none. */
    public int getOffsetX() {
        return 0;
    }

    /** The margin above and below the 800x480 area: none. */
    public int getOffsetY() {
        return 0;
    }

    /** Draws the whole image scaled into the rectangle (x, y, w, h). */
    public void drawSprite(Sprite image, int x, int y, int w, int h) {
        drawSpriteTransformed(image, x, y, w, h, 0, 255, false);
    }

    /**
     * Draws part of an image. The source size counts its last pixel, so the source rectangle is
     * srcX to srcX + srcW - 1 across and 0 to srcH - 1 down.
     */
    public void drawSprite(Sprite image, int x, int y, int srcX, int srcW, int srcH, int dstW, int dstH, int alpha) {
        if (image == null)
            return;
        src.set(srcX, 0, srcX + srcW - 1, srcH - 1);
        dst.set(x, y, x + dstW, y + dstH);
        imagePaint.setAlpha(alpha);
        canvas.drawBitmap(image.bitmap, src, dst, imagePaint);
    }

    /** Draws a full-screen background of size w by h, shifted right by shiftX. */
    public void drawBackground(Sprite image, int shiftX, int w, int h) {
        drawSprite(image, shiftX - getOffsetX(), -getOffsetY(), w, h);
    }

    /**
     * Draws an image into (x, y, w, h), turned by angle degrees (clockwise) about the centre of
     * where it lands. A flipped image is mirrored about the line x, so it covers x - w to x.
     * @param alpha 0 (invisible) to 255 (opaque)
     */
    public void drawSpriteTransformed(Sprite image, int x, int y, int w, int h, int angle, int alpha, boolean flip) {
        if (image == null)
            return;
        canvas.save();
        float left = flip ? x - w : x;
        canvas.rotate(angle, left + w / 2f, y + h / 2f);
        if (flip)
            canvas.scale(-1, 1, x, 0);
        dst.set(x, y, x + w, y + h);
        imagePaint.setAlpha(alpha);
        canvas.drawBitmap(image.bitmap, null, dst, imagePaint);
        canvas.restore();
    }

    /** Fills the rectangle (x, y, w, h) with an ARGB colour. */
    public void fillRect(int x, int y, int w, int h, int argb) {
        shapePaint.setColor(argb);
        canvas.drawRect(x, y, x + w, y + h, shapePaint);
    }

    /** Draws a line between two points in an ARGB colour. */
    public void drawLine(int x1, int y1, int x2, int y2, int argb) {
        shapePaint.setColor(argb);
        canvas.drawLine(x1, y1, x2, y2, shapePaint);
    }

    /** Draws text with its baseline at y, using the caller's paint. */
    public void drawText(String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }
}
