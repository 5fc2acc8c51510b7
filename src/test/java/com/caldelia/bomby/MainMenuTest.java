/*
 * Drives the running game through GameRun: each test waits until the main menu takes touches, taps
 * its buttons at screen coordinates, and then checks the dialogs, screens, started activities,
 * saved preferences or GameConfig statics that result. The helpers are meant to be used in order:
 * menu before any tap, then dialog to catch the window a tap opened, then text to read it. Each
 * test makes its own GameRun and stops it in a finally block, and static state such as
 * GameConfig.gameOver and system properties is reset there, because it outlives one test.
 */
package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main menu's buttons, tapped at their drawn places in the running game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class MainMenuTest {

    /** Waits for the menu and until it takes touches (playTime, in hundredths, past 50). */
    static MainMenuScreen menu(GameRun run) {
        MainMenuScreen menu = run.screen(MainMenuScreen.class);
        // The field is read by reflection, so the wait ends on the menu's own timer, not on wall
        // time; a tap sent earlier would not count as a press.
        run.until("touches", () -> ReflectionHelpers.<Integer>getField(menu, "playTime") > 50, 5);
        return menu;
    }

    /** Waits until a dialog other than the given one shows, and returns it. */
    static Dialog dialog(GameRun run, Dialog before) {
        // Comparing against the previous dialog keeps one that was just dismissed, but is still
        // the latest, from ending the wait; passing null accepts the first dialog that shows.
        run.until("a dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 10);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog) {
        // This only works for dialogs whose layout has text_dialog; the help and exit dialogs used
        // here both do.
        return ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    @Test
    public void helpPagesForwardBackAndOk() {
        GameRun run = new GameRun();
        try {
            menu(run);
            // Within help, btn_touch steps forward and btn_tilt steps back. Two forwards reach
            // help_2, two backs return to help_0, and a third back on page 0 closes the dialog.
            run.tap(300, 400);
            Dialog help = dialog(run, null);
            assertEquals(run.game.getString(R.string.help_0), text(help));
            help.findViewById(R.id.btn_touch).performClick();
            help.findViewById(R.id.btn_touch).performClick();
            assertEquals(run.game.getString(R.string.help_2), text(help));
            help.findViewById(R.id.btn_tilt).performClick();
            help.findViewById(R.id.btn_tilt).performClick();
            assertEquals(run.game.getString(R.string.help_0), text(help));
            help.findViewById(R.id.btn_tilt).performClick();
            assertFalse(help.isShowing());

            // A new opening starts at help_0 again; Next walks to help_13 and closes after it.
            run.tap(300, 400);
            help = dialog(run, help);
            assertEquals(run.game.getString(R.string.help_0), text(help));
            // Thirteen forwards from help_0 land on help_13, the last page, so the next forward
            // closes the dialog instead of turning a page.
            for (int page = 1; page <= 13; page++) {
                help.findViewById(R.id.btn_touch).performClick();
            }
            assertEquals(run.game.getString(R.string.help_13), text(help));
            assertTrue(help.isShowing());
            help.findViewById(R.id.btn_touch).performClick();
            assertFalse(help.isShowing());

            run.tap(300, 400);
            help = dialog(run, help);
            help.findViewById(R.id.btn_touch).performClick();
            // Cancel closes help from a middle page too, here page 1.
            help.findViewById(R.id.btn_dialog_cancel).performClick();
            assertFalse(help.isShowing());
        } finally {
            run.stop();
        }
    }

    @Test
    public void exitDialogNoClosesYesFinishes() {
        GameRun run = new GameRun();
        try {
            menu(run);
            // The back key and the top-left corner tap open the same exit prompt. In it, cancel
            // keeps the game running and btn_tilt confirms.
            run.back();
            Dialog exit = dialog(run, null);
            assertEquals(run.game.getString(R.string.sure_exit), text(exit));
            exit.findViewById(R.id.btn_dialog_cancel).performClick();
            assertFalse(exit.isShowing());
            assertFalse(run.game.isFinishing());

            run.tap(40, 40);
            exit = dialog(run, exit);
            // The exit prompt has no btn_touch, which shows it is laid out differently from help.
            assertNull(exit.findViewById(R.id.btn_touch));
            exit.findViewById(R.id.btn_tilt).performClick();
            assertTrue(run.game.isFinishing());
        } finally {
            run.stop();
        }
    }

    @Test
    public void achievementsSignInOpenTheScreenAndStoreTheFirstUserId() {
        GameRun run = new GameRun();
        ShadowActivity activity = shadowOf(run.game);
        SharedPreferences prefs = run.game.getPreferences();
        try {
            menu(run);
            run.tap(500, 400);
            run.until("achievements", () -> activity.peekNextStartedActivityForResult() != null, 10);
            ShadowActivity.IntentForResult shown = activity.getNextStartedActivityForResult();
            assertEquals("com.google.android.gms.games.stub.SHOW_ACHIEVEMENTS", shown.intent.getAction());
            // The request code 10002 and the stub's action show that the achievements screen
            // opened. The first sign-in also stores the player id p1 in the preferences.
            assertEquals(10002, shown.requestCode);
            assertEquals("p1", prefs.getString("user_id", null));

            // A second tap on the same menu opens the screen again.
            run.tap(500, 400);
            run.until("achievements on the same menu", () -> activity.peekNextStartedActivityForResult() != null, 10);
            assertEquals(10002, activity.getNextStartedActivityForResult().requestCode);

            // Another player on a new menu: the screen opens, the stored id stays.
            System.setProperty("games.player.id", "p2");
            run.tap(400, 400);
            run.screen(SettingsScreen.class);
            run.tap(400, 440);
            menu(run);
            run.tap(500, 400);
            run.until("achievements again", () -> activity.peekNextStartedActivityForResult() != null, 10);
            assertEquals(10002, activity.getNextStartedActivityForResult().requestCode);
            assertEquals("p1", prefs.getString("user_id", null));
        } finally {
            // Clearing the property here keeps later tests on the default player.
            System.clearProperty("games.player.id");
            run.stop();
        }
    }

    @Test
    public void singleAndMultiplayerOpenTheirScreens() {
        GameRun run = new GameRun();
        try {
            MainMenuScreen menu = menu(run);
            // y 208 is the edge between the two buttons: neither is pressed.
            run.tap(400, 208);
            run.run(0.2);
            assertSame(menu, run.game.getCurrentScreen());

            // At x 400, y 150 is single-player and y 260 is multiplayer, on either side of the
            // edge at 208.
            run.tap(400, 150);
            run.screen(LevelSelectScreen.class);
            run.back();
            menu(run);
            run.tap(400, 260);
            run.screen(MultiplayerScreen.class);
        } finally {
            run.stop();
        }
    }

    /** Taps n times quickly at (x, y). */
    private static void taps(GameRun run, int n, int x, int y) {
        for (int i = 0; i < n; i++) {
            run.press(MotionEvent.ACTION_DOWN, x, y);
            run.press(MotionEvent.ACTION_UP, x, y);
            // The short gap keeps the taps quick, and the final 0.1 lets the last tap be handled
            // before the caller asserts.
            run.run(0.02);
        }
        run.run(0.1);
    }

    @Test
    public void hiddenCornersUnlockLevelsAndUpgradesAfterTwentyTaps() {
        // gameOver is static, so it is reset here and again in finally so that it does not leak
        // between tests.
        GameConfig.gameOver = false;
        GameRun run = new GameRun();
        try {
            MainMenuScreen menu = menu(run);
            taps(run, 20, 50, 440);
            // After 20 taps nothing has unlocked yet; the 21st sets maxLevel to 40 and starts the
            // spawner, which shows the red sprite.
            assertEquals(1, GameConfig.maxLevel);
            assertNull(ReflectionHelpers.getField(menu, "spawner"));
            taps(run, 1, 50, 440);
            assertEquals(40, GameConfig.maxLevel);
            SpriteSequence wave = ReflectionHelpers.getField(menu, "spawner");
            assertSame(Assets.ch_red_hpy_2, wave.currentImage());

            // Twenty-one taps at the bottom-right corner switch the spawner to the yellow sprite
            // and set gameOver together with the upgrade values checked below.
            taps(run, 21, 750, 440);
            wave = ReflectionHelpers.getField(menu, "spawner");
            assertSame(Assets.ch_ylw_hpy_2, wave.currentImage());
            assertTrue(GameConfig.gameOver);
            assertEquals(9, GameConfig.health);
            assertEquals(6, GameConfig.speed);
            assertEquals(1190, GameConfig.remote);
            assertEquals(400, GameConfig.freeze);
        } finally {
            run.stop();
            GameConfig.gameOver = false;
        }
    }
}
