/*
 * Drives the tutorial's on-screen hints: the constructor adds fixed scenery and an input hint to
 * the shared GameWorld overlays, showHint builds one reusable Dialog on the UI thread and
 * refreshes its text, and hide dismisses it. isReady compares a caller-supplied value against the
 * delay stored by the last showHint. spawnMarker adds a pointer over the second entry in
 * world.pieces. TutorialLayoutUpdater shares this object's fields, reading player and
 * tutorialDialog and writing compactLayout.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.animation.Size;

final class TutorialOverlay {

    private String stepLog;

    boolean active;

    boolean dialogBuilt;

    boolean compactLayout;

    int plantX, plantY, shownUpgrade;

    private int hideAfter;

    Bomber player;

    int waveCount;

    Dialog tutorialDialog;

    Activity activity;

    GameContext resources;

    GameWorld world;

    TutorialScreen parentScreen;

    /**
     * world.players must hold at least one Bomber, since get(0) throws on an empty list.
     */
    TutorialOverlay(final GameWorld world, final Activity activity,
            final TutorialScreen parentScreen, final GameContext resources) {

        this.world = world;
        this.activity = activity;
        this.parentScreen = parentScreen;
        this.resources = resources;

        this.stepLog = "a";
        this.player = world.players.get(0);
        this.active = false;
        this.plantX = -1;
        this.plantY = 0;
        this.shownUpgrade = 0;
        this.hideAfter = 0;
        this.dialogBuilt = false;
        this.compactLayout = true;
        this.waveCount = 1;

        world.decorations.add(new Sprite(4, 2, false, Assets.thm_jungle_tree_3, 32, 39));

        // Animated tilt hint
        if (!GameConfig.inputIsTouch) {
            // Built only when GameConfig.inputIsTouch is false; otherwise a single pointer at (285,
            // 320) is added instead.
            SpriteSequence spr = new SpriteSequence(0, 0);

            int frameDelay = 25;

            com.caldelia.bomby.framework.Sprite swipeIwSpt = Assets.tut_tilt;

            // Twenty-five frames, each held for frameDelay; only the eighth argument changes,
            // stepping by 5 from 0 up to 30 and back, then through 355 down to 330 and back to 0,
            // so the last frame matches the first.
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 0, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 5, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 10, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 15, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 20, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 25, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 30, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 25, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 20, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 15, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 10, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 5, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 0, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 355, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 350, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 345, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 340, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 335, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 330, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 335, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 340, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 345, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 350, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 355, false);
            spr.addFrame(swipeIwSpt, frameDelay, 300, 191, 114, 98, 255, 0, false);

            world.overlays.add(spr);
        } else {
            world.overlays.add(GameUtils.createPointer(false, 285, 320, true, resources.getGraphics()));
        }
    }

    /**
     * Safe to call before any tutorial was shown, because the dialog stays null until the first
     * showHint run on the UI thread.
     */
    final void hide() {
        this.active = false;
        if (tutorialDialog != null)
            tutorialDialog.dismiss();
    }

    /**
     * Dialog work is posted to the UI thread. hideAfter and the sound are set at once on the
     * caller's thread, so isReady can see the new value before the dialog appears.
     */
    final void showHint(final String text, final int hideAfter) {

        // Grows by one character per call, so its length is always one more than the number of
        // showHint calls.
        stepLog += "a";

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A previous hint is dismissed before the same Dialog is reused.
                if (tutorialDialog != null) {
                    tutorialDialog.dismiss();
                }

                // dialogBuilt lets this block run only once, so the Dialog and its window flags
                // are created once and shared by every later hint.
                if (!dialogBuilt) {
                    tutorialDialog = new Dialog(activity);
                    tutorialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    tutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    tutorialDialog.setCanceledOnTouchOutside(false);
                    tutorialDialog.setContentView(R.layout.tutorial);

                    dialogBuilt = true;

                    Window window = tutorialDialog.getWindow();
                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the window behind
                    // it instead of letting the dialog consume them.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setAttributes(windowParams);
                }

                Window window = tutorialDialog.getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.gravity = Gravity.TOP | Gravity.END;
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Offset and width are fractions of the display width: on a 1280-pixel-wide
                // display x becomes 1280*19/100 = 243 after integer division, and width becomes
                // 640.
                windowParams.x = (size.x * 19 / 100);
                windowParams.width = size.x * 50 / 100;

                // tut_text must exist in the tutorial layout, otherwise tv is null and setText
                // throws.
                TextView tv = (TextView) tutorialDialog.findViewById(R.id.tut_text);
                tv.setText(text);

                tutorialDialog.show();
            }
        });

        this.hideAfter = hideAfter;
        Assets.tutorialSnd.play(.3f);
    }

    /**
     * True once state exceeds hideAfter by more than 270: with hideAfter 100, state 370 gives
     * false and 371 gives true.
     */
    final boolean isReady(final int state) {
        return (state - 270) > hideAfter;
    }

    /**
     * Needs at least two pieces; with fewer, nothing is added and waveCount stays unchanged.
     */
    final void spawnMarker() {
        if (this.world.pieces.size() > 1) {
            // Piece coordinates are scaled by 32 and x is moved one step left: a piece at (5, 3)
            // gives a pointer at (128, 96).
            Size myPoint = new Size(this.world.pieces.get(1).x, this.world.pieces.get(1).y);
            this.world.overlays.add(GameUtils.createPointer(true,
                    myPoint.x * 32 - (32), myPoint.y * 32, false, resources.getGraphics()));

            waveCount++;
        }
    }
}
