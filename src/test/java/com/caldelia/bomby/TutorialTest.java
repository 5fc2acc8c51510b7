package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Level 1 as the level select starts it (LevelPlayTest's start, with the loader's pauses cut
 * short) runs the tutorial: the hint dialog walks from the tilt hint through planting, walking
 * away and the box to an upgrade hint, driven by the joystick and the bomb button, and closes
 * when the level is lost. Cells on map1: the hero starts at (0,0); boxes stand at (3,0) and
 * (2,6); the tutorial adds a box with an extra-bomb upgrade (kind 4) at (4,8), next to the box
 * at (3,8).
 * A step whose deed is already done when it comes up passes without its hint, so the bomb goes
 * down only once the plant step is ready, and the first bomb reaches no box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class TutorialTest {

    @Test
    public void hintsWalkFromTiltToAnUpgradeAndCloseOnLosing() throws Exception {
        GameRun run = LevelPlayTest.start();
        try {
            TutorialScreen level = LevelPlayTest.pickLevel(run, 1);
            GameWorld world = LevelPlayTest.play(run, level);
            Bomber hero = world.players.get(0);
            String tilt = run.game.getString(R.string.tut_tilt);
            run.until("tilt hint", () -> tilt.equals(hint()), 10);

            // Joystick right: the box at (3,0) stops the hero in the first row, so the step stays open.
            hold(run, hero, 160, 370, () -> hero.x == 64);
            run.until("tilt step ready", () -> level.tutorial.isReady(world.clock), 10);
            run.run(0.2);
            assertEquals(tilt, hint());

            // One cell down with the joystick leaves the first row: the step is done and its hint goes.
            hold(run, hero, 110, 420, () -> hero.y >= 8);
            assertEquals(32, hero.y);
            run.until("tilt step done", () -> !level.tutorial.active, 10);
            run.run(0.1);
            assertNotEquals(tilt, hint());

            // No bomb yet: the plant hint stays once the step is ready.
            String plant = run.game.getString(R.string.tut_plant);
            run.until("plant hint", () -> plant.equals(hint()), 10);
            run.until("plant step ready", () -> level.tutorial.isReady(world.clock), 10);
            run.run(0.2);
            assertEquals(plant, hint());
            // The bomb button plants at (2,1), where the flames reach no box; the walk-away hint
            // follows, and joystick down to (2,5) leaves the bomb's reach.
            run.tap(750, 430);
            run.until("bomb planted", () -> world.bombs.size() == 1, 5);
            run.until("walk-away hint", () -> run.game.getString(R.string.tut_after_plant).equals(hint()), 10);
            hold(run, hero, 110, 420, () -> hero.y == 160);
            run.until("box hint", () -> run.game.getString(R.string.tut_box).equals(hint()), 10);

            // Bomb the tutorial's box at (4,8) from (5,8), below y 240, and wait beside it at (6,7),
            // above y 240 again: the layout updater follows the hero across y 240 both ways.
            run.until("first bomb gone", () -> world.bombs.isEmpty(), 10);
            hero.x = 160;
            hero.y = 256;
            run.tap(750, 430);
            run.until("box bomb planted", () -> world.bombs.size() == 1, 5);
            Bomb bomb = world.bombs.get(0);
            run.until("layout for below y 240", () -> !level.tutorial.compactLayout, 5);
            hero.x = 192;
            hero.y = 224;
            run.until("layout for above y 240", () -> level.tutorial.compactLayout, 5);
            run.until("box bomb blown", () -> bomb.exploding, 10);
            run.run(0.1);
            // Back to (5,8) and joystick left onto the extra-bomb upgrade at (4,8).
            hero.x = 160;
            hero.y = 256;
            hold(run, hero, 60, 370, () -> hero.x == 128);
            assertEquals(4, world.attempts);
            run.until("extra-bomb hint", () -> run.game.getString(R.string.tut_plant_add).equals(hint()), 20);

            // Losing closes the dialog: with one life left the hero stays on his own bomb.
            hero.health = 1;
            run.tap(750, 430);
            run.until("dialog closed", () -> hint() == null, 10);
            assertNull(level.tutorial);
        } finally {
            run.stop();
        }
    }

    /** The text of the shown tutorial dialog, or null when none is shown. */
    private static String hint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        return ((TextView) dialog.findViewById(R.id.tut_text)).getText().toString();
    }

    /** Holds the joystick at (x, y) until the condition holds, lets go and waits for the hero to stop. */
    private static void hold(GameRun run, Bomber hero, int x, int y, BooleanSupplier until) {
        run.press(MotionEvent.ACTION_DOWN, x, y);
        run.until("hero moved", until, 10);
        run.press(MotionEvent.ACTION_UP, x, y);
        run.until("hero stopped", () -> !hero.moving, 5);
    }
}
