/*
 * Drives the settings screen through GameRun, tapping at the pixel places where the screen draws
 * its buttons. Each test reaches the menu through MainMenuTest, taps into settings, then checks
 * both the static GameConfig value and the value saved in the game's SharedPreferences, so a
 * setting has to change in memory and in storage together. Each test stops its GameRun in a
 * finally block.
 */
package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the main menu and tapped at its drawn places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class SettingsTest {

    /** Opens the settings screen from the main menu. */
    private static SettingsScreen settings(GameRun run) {
        MainMenuTest.menu(run);
        // On the main menu, a tap at (400, 400) leads to settings, and run.screen then returns the
        // SettingsScreen it reached.
        run.tap(400, 400);
        return run.screen(SettingsScreen.class);
    }

    @Test
    public void soundButtonTogglesAndSavesSound() {
        GameRun run = new GameRun();
        SharedPreferences prefs = run.game.getPreferences();
        try {
            settings(run);
            // This first tap must turn sound off. The read below defaults to true, so it passes
            // only when false was actually stored.
            run.tap(300, 180);
            assertFalse(GameConfig.soundOn);
            assertFalse(prefs.getBoolean("sound", true));
            // Between sound and calibrate: nothing happens.
            run.tap(400, 180);
            // Running 0.2 seconds gives the empty tap time to be handled before checking that the
            // flag stayed off and no dialog opened.
            run.run(0.2);
            assertFalse(GameConfig.soundOn);
            assertNull(ShadowDialog.getLatestDialog());
            run.tap(300, 180);
            assertTrue(GameConfig.soundOn);
            assertTrue(prefs.getBoolean("sound", false));
        } finally {
            run.stop();
        }
    }

    @Test
    public void inputDialogTiltAndTouchSaveTheChoice() {
        GameRun run = new GameRun();
        SharedPreferences prefs = run.game.getPreferences();
        try {
            settings(run);
            // (500, 160) opens the input dialog. The button chosen there closes it, stores
            // input_is_touch, sets GameConfig.inputIsTouch and shows a toast naming the choice.
            run.tap(500, 160);
            Dialog input = MainMenuTest.dialog(run, null);
            input.findViewById(R.id.btn_tilt).performClick();
            assertFalse(input.isShowing());
            assertFalse(prefs.getBoolean("input_is_touch", true));
            assertFalse(GameConfig.inputIsTouch);
            assertEquals(run.game.getString(R.string.tilt_is_mover), ShadowToast.getTextOfLatestToast());

            run.tap(500, 160);
            input = MainMenuTest.dialog(run, input);
            input.findViewById(R.id.btn_touch).performClick();
            assertFalse(input.isShowing());
            assertTrue(prefs.getBoolean("input_is_touch", false));
            assertTrue(GameConfig.inputIsTouch);
            assertEquals(run.game.getString(R.string.touch_is_mover), ShadowToast.getTextOfLatestToast());
        } finally {
            run.stop();
        }
    }

    @Test
    public void heroButtonCyclesTheFourColours() {
        GameRun run = new GameRun();
        SharedPreferences prefs = run.game.getPreferences();
        try {
            settings(run);
            // Each tap at (300, 330) moves the hero colour one step, giving red, grn, ylw and blu
            // in turn. Both the stored hero_color and GameConfig must follow every step.
            for (String colour : new String[] {"red", "grn", "ylw", "blu"}) {
                run.tap(300, 330);
                assertEquals(colour, prefs.getString("hero_color", null));
                assertEquals(colour, GameConfig.heroColor);
            }
        } finally {
            run.stop();
        }
    }

    @Test
    public void creditsThenDoneAndBackReturnToTheMenu() {
        GameRun run = new GameRun();
        try {
            SettingsScreen screen = settings(run);
            run.tap(500, 330);
            Dialog credits = MainMenuTest.dialog(run, null);
            assertEquals(run.game.getString(R.string.credits), MainMenuTest.text(credits));
            // Credits uses the input layout with the Touch and Tilt containers removed, so only
            // its text and Cancel remain.
            assertNull(credits.findViewById(R.id.btn_touch));
            assertNull(credits.findViewById(R.id.btn_tilt));
            credits.findViewById(R.id.btn_dialog_cancel).performClick();
            assertFalse(credits.isShowing());
            // Closing credits keeps the same SettingsScreen instance rather than building a new
            // screen.
            assertSame(screen, run.game.getCurrentScreen());

            // The button at (400, 440) leaves settings for the main menu. Back, tested after
            // reopening settings, does the same.
            run.tap(400, 440);
            run.screen(MainMenuScreen.class);
            settings(run);
            run.back();
            run.screen(MainMenuScreen.class);
        } finally {
            run.stop();
        }
    }
}
