package com.caldelia.bomby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caldelia.bomby.framework.BaseScreen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts BombyGame as its host does (create, start, resume) and drives it in real
 * time while the main looper runs: taps in the 800x480 space, the back key, waits. Test classes
 * using it run with @Config(qualifiers = GameRun.SCREEN), so the game view is 800x480 pixels.
 */
public final class GameRun {

    public static final String SCREEN = "w800dp-h480dp-land-mdpi";

    public final ActivityController<BombyGame> controller;

    public final BombyGame game;

    public final View view;

    private long last = System.currentTimeMillis();

    static {
        // Name lookups are not cached, so a test may take google.com out of the hosts file
        // (NetUtil.isOnline resolves it) and put it back.
        java.security.Security.setProperty("networkaddress.cache.ttl", "0");
        java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
    }

    public GameRun() {
        this(Robolectric.buildActivity(BombyGame.class).setup());
    }

    /** Drives a game the test has started itself. */
    GameRun(ActivityController<BombyGame> started) {
        controller = started;
        game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        view = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Runs the game for the given seconds. */
    public void run(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the game until the condition holds; fails after the given seconds. */
    public void until(String what, BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the game until the current screen is of the given class, and returns it. */
    public <T extends BaseScreen> T screen(Class<T> type) {
        until(type.getSimpleName(), () -> type.isInstance(game.getCurrentScreen()), 30);
        return type.cast(game.getCurrentScreen());
    }

    /** Presses at (x, y) of the 800x480 screen, holds for a tenth of a second and lets go. */
    public void tap(int x, int y) {
        press(MotionEvent.ACTION_DOWN, x, y);
        run(0.1);
        press(MotionEvent.ACTION_UP, x, y);
        run(0.1);
    }

    public void press(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The back key, as the activity gets it. */
    public void back() {
        game.onBackPressed();
        run(0.1);
    }

    /** Pauses and destroys the activity, which ends the game loop. */
    public void stop() {
        controller.pause().stop().destroy();
    }

    private void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
        last = now;
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
