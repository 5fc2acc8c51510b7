/*
 * Plays level starts and live play through GameRun: the ads shown as a level opens, the level
 * built from its map, movement by joystick and by accelerometer, upgrades and the armor,
 * invisibility and slide buttons. The static helpers are shared with LevelEndTest: start saves
 * preferences before the activity exists, pickLevel goes from the main menu through the level
 * select, play taps the title's play button and waits for the first clock ticks, while hold,
 * release, tilt and box script input and place boxes. Touch points are in the 800x480 screen;
 * world positions are pixels with 32 to a tile.
 */
package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.amazon.device.ads.AdActivity;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.cj;
import com.google.android.gms.ads.AdView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * A level as the player meets it: started from the level select, played with scripted touches and
 * accelerometer values. World fields are set only to place things before acting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class LevelPlayTest {

    /** Joystick (centre 110, 370) and the button column, in the 800x480 screen. */
    static final int[] RIGHT = {170, 370}, LEFT = {50, 370}, DOWN = {110, 430}, UP = {110, 310};
    /**
     * Buttons sit in one column at x 750, from bomb at the bottom (430) up to invisibility at the
     * top (50).
     */
    static final int BUTTON_X = 750, BOMB_Y = 430, ARMOR_Y = 330, SLIDE_Y = 240, DETONATOR_Y = 140, INVISE_Y = 50;

    /** Starts the game with the given preferences (key, value pairs). */
    static GameRun start(Object... prefs) {
        // The values are written before new GameRun builds the activity, so the game has them from
        // its first start.
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("BombyGame", 0).edit();
        // Arguments come in key, value pairs: an odd count runs past the end of the array, and a
        // value other than Boolean or Integer fails the cast.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Boolean) {
                edit.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            } else {
                edit.putInt((String) prefs[i], (Integer) prefs[i + 1]);
            }
        }
        // commit writes synchronously, so the file is complete before the activity is created.
        edit.commit();
        // gameOver is static, so it is set back to false before each new game.
        GameConfig.gameOver = false;
        return new GameRun();
    }

    /** From the main menu, picks the level on the level select page the menu opens. */
    static TutorialScreen pickLevel(GameRun run, int level) {
        // Top left corners of the ten level cells of a page; a tap lands 45 right and 55 down
        // inside. Level 11 uses cell 0 and taps (65, 75); level 20 uses cell 9, (735, 75); level 5
        // uses cell 4, (345, 335).
        int[][] cells = {{20, 20}, {130, 20}, {130, 150}, {240, 150}, {300, 280}, {410, 280}, {470, 150},
                {580, 150}, {580, 20}, {690, 20}};
        MainMenuTest.menu(run);
        run.tap(400, 150);
        LevelSelectScreen select = run.screen(LevelSelectScreen.class);
        // The private tick field is read by reflection; cells are tapped only once it passes 50.
        run.until("touches", () -> ReflectionHelpers.<Integer>getField(select, "tick") > 50, 5);
        int[] cell = cells[(level - 1) % 10];
        run.tap(cell[0] + 45, cell[1] + 55);
        return run.screen(TutorialScreen.class);
    }

    /** Taps the play button of the title state and waits for play. */
    static GameWorld play(GameRun run, TutorialScreen screen) {
        GameWorld world = screen.levelState;
        // The title state's play button.
        run.tap(380, 230);
        // Phase SECOND with the clock past 12 means play has begun and run a few ticks.
        run.until("play", () -> world.phase == GameWorld.Kind.SECOND && world.clock > 12, 5);
        return world;
    }

    /**
     * Sends only the down: the control counts as held until release sends the up at the same
     * point.
     */
    static void hold(GameRun run, int[] at) {
        run.press(MotionEvent.ACTION_DOWN, at[0], at[1]);
    }

    static void release(GameRun run, int[] at) {
        run.press(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** Sends accelerometer values to the listener the game registered. */
    static void tilt(GameRun run, float x, float y, float z) {
        SensorManager manager = (SensorManager) run.game.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer event goes to every listener registered with the shadow sensor
        // manager.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z}).build());
    }

    /**
     * x and y are tile positions; the box is returned so tests can check whether it is still in
     * pieces.
     */
    static Sprite box(GameWorld world, int x, int y) {
        Sprite box = new Sprite(x, y, true, Assets.thm_box, 32, 39);
        world.pieces.add(box);
        return box;
    }

    /**
     * With show_ad set and the network country "gb", starting level 11 shows the Amazon
     * interstitial and clears show_ad.
     */
    @Test
    public void levelStartShowsAmazonInterstitialOnTargetCountryAndBuildsLevelFromMap() throws Exception {
        GameRun run = start("level", 11, "show_ad", true);
        try {
            TelephonyManager phone = (TelephonyManager) run.game.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setNetworkCountryIso("gb");
            cj.a_4.set(false);
            cj ad = run.game.getAmazonInterstitial();
            TutorialScreen screen = pickLevel(run, 11);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.findViewById(R.id.adview) instanceof AdLayout);
            assertFalse(loading.isShowing());
            // The ad is shown as an AdActivity started by the game.
            assertEquals(AdActivity.class.getName(),
                    shadowOf(run.game).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ad.d());
            assertTrue(run.game.getAmazonInterstitial().e());
            assertFalse(run.game.getPreferences().getBoolean("show_ad", true));
            GameWorld world = screen.levelState;
            assertEquals(11, world.levelIndex);
            // Level 11's map gives these values: desert background, difficulty 2, one computer
            // bomber with health 5, 86 boxes and 70 decorations, with the level in its title phase
            // FIRST.
            assertSame(Assets.thm_desert_bg, GameConfig.background);
            assertEquals(2, GameConfig.difficulty);
            assertEquals(2, world.players.size());
            assertEquals(5, world.players.get(1).health);
            assertEquals(86, world.pieces.size());
            assertEquals(70, world.decorations.size());
            assertEquals(GameWorld.Kind.FIRST, world.phase);
        } finally {
            run.stop();
        }
    }

    /**
     * show_ad alternates between level starts: false before the first start, true after it, false
     * again after the second.
     */
    @Test
    public void googleInterstitialShowsOnEveryOtherLevelStart() throws Exception {
        GameRun run = start("level", 5, "show_ad", false);
        try {
            TutorialScreen first = pickLevel(run, 5);
            com.google.android.gms.ads.g ad = run.game.getInterstitial();
            assertTrue(ad.a.a());
            assertTrue(run.game.getPreferences().getBoolean("show_ad", false));
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.adView) instanceof AdView);
            assertSame(Assets.thm_jungle_bg, GameConfig.background);
            assertEquals(3, GameConfig.difficulty);
            assertEquals(4, first.levelState.players.size());
            assertEquals(3, first.levelState.players.get(3).health);
            // the second start, as the level select makes it
            run.game.setScreen(new StageScreen(run.game, 2, 5, 1, false, false));
            // The second start counts once a TutorialScreen other than the first is current.
            run.until("second start", () -> run.game.getCurrentScreen() instanceof TutorialScreen
                    && run.game.getCurrentScreen() != first, 30);
            assertFalse(ad.a.a());
            assertFalse(run.game.getPreferences().getBoolean("show_ad", true));
        } finally {
            run.stop();
        }
    }

    /**
     * Starting on tile column 2 (x 64), the bomber walks down until a box stops it at row 3, is
     * blocked on the left, steps up, plants a bomb and cannot walk back through it until slip
     * pushes the bomb.
     */
    @Test
    public void joystickMovesBomberInTouchModeAndStopsAtBoxDecorationAndBombUnlessItSlips() throws Exception {
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            Bomber bomber = screen.levelState.players.get(0);
            bomber.x = 64;
            GameWorld world = play(run, screen);
            tilt(run, 0, 8, 9.8f); // ignored with touch input
            run.run(0.3);
            // The tilt was ignored: the bomber is still at (64, 0).
            assertEquals(64, bomber.x);
            assertEquals(0, bomber.y);
            hold(run, DOWN);
            run.until("box below", () -> bomber.y == 96 && !bomber.moving, 5);
            run.run(0.2);
            release(run, DOWN);
            // Down stops at y 96, row 3, and holding on does not move it.
            assertEquals(96, bomber.y);
            hold(run, LEFT);
            run.run(0.3);
            release(run, LEFT);
            // Left from (64, 96) is blocked as well.
            assertEquals(64, bomber.x);
            hold(run, UP);
            run.until("one up", () -> bomber.y < 96, 2);
            release(run, UP);
            run.until("row 2", () -> !bomber.moving, 2);
            assertEquals(64, bomber.y);
            run.tap(BUTTON_X, BOMB_Y);
            Bomb bomb = world.bombs.get(0);
            // Bomb tiles are pixels / 32: y 64 gives tileY 2.
            assertEquals(2, bomb.tileY);
            hold(run, DOWN);
            run.until("back down", () -> bomber.y == 96 && !bomber.moving, 2);
            release(run, DOWN);
            hold(run, UP);
            run.run(0.3);
            // Up is blocked by the bomb, which is not moved without slip.
            assertEquals(96, bomber.y);
            assertEquals(2, bomb.tileY);
            bomber.slip = 2; // slip, as its upgrade gives (planted without it, the bomb slides one tile)
            // With slip the held up pushes the bomb one tile up, to (2, 1).
            run.until("bomb pushed", () -> bomb.tileY < 2 && bomb.count == 0, 2);
            release(run, UP);
            assertEquals(1, bomb.tileY);
            assertEquals(2, bomb.tileX);
        } finally {
            run.stop();
        }
    }

    /**
     * With input_is_touch false the bomber follows the accelerometer, measured from the tilt held
     * when play is tapped.
     */
    @Test
    public void accelerometerMovesBomberInTiltModeFromTheTiltCalibratedAtPlay() throws Exception {
        GameRun run = start("level", 11, "input_is_touch", false);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            tilt(run, -3, 0, 9.8f); // the tilt the player holds when tapping play
            GameWorld world = play(run, screen);
            assertTrue(GameConfig.running);
            // The tilt x of -3 at play is kept in GameConfig.scale and is the level tilt.
            assertEquals(-3, GameConfig.scale, 0);
            Bomber bomber = world.players.get(0);
            run.run(0.3);
            assertEquals(0, bomber.x);
            assertEquals(0, bomber.y);
            // x of 1, four above the level -3, moves the bomber down.
            tilt(run, 1, 0, 9.8f);
            run.until("down", () -> bomber.y >= 40, 3);
            tilt(run, -3, 0, 9.8f);
            run.until("stop", () -> !bomber.moving, 2);
            // On return to -3 the bomber stops on a tile boundary, y a multiple of 32.
            assertEquals(0, bomber.y % 32);
            tilt(run, -3, 4, 9.8f); // column 1 holds a box or a decoration on every row from 1 to 6
            run.run(0.3);
            assertEquals(0, bomber.x);
            // x of -7, four below level, moves it up; y of 4 then moves it right along row 0.
            tilt(run, -7, 0, 9.8f);
            run.until("up", () -> bomber.y == 0 && !bomber.moving, 3);
            tilt(run, -3, 4, 9.8f);
            run.until("right", () -> bomber.x >= 32, 2);
            assertEquals(0, bomber.y);
        } finally {
            run.stop();
        }
    }

    /**
     * Ten upgrades, one of each kind 1 to 10, on tile (1, 0); walking right takes them all, and
     * with every box gone a new upgrade spawns once the clock has moved on.
     */
    @Test
    public void walkingOverUpgradesAppliesEachOfTheTenKindsAndOneSpawnsOnceBoxesAreGone() throws Exception {
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            GameWorld world = screen.levelState;
            Bomber bomber = world.players.get(0);
            for (int kind = 1; kind <= 10; kind++) {
                world.pickups.add(new Upgrade(1, 0, kind));
            }
            world.pieces.clear(); // every box is gone
            play(run, screen);
            hold(run, RIGHT);
            run.until("all picked up", () -> world.pickups.isEmpty(), 3);
            release(run, RIGHT);
            // Each value is what the test expects after one upgrade of every kind.
            assertEquals(4, bomber.health);
            assertEquals(5, bomber.armor);
            assertEquals(4, bomber.speed);
            assertEquals(2, bomber.bombCount);
            assertEquals(2, bomber.range);
            assertEquals(2, bomber.slip);
            assertEquals(380, bomber.remote);
            assertEquals(2, bomber.tackle);
            assertEquals(8, bomber.invisibility);
            assertEquals(200, bomber.freeze);
            assertEquals(400, bomber.invulnTimer);
            assertTrue(world.spawnTime > 0);
            assertTrue(world.pickups.isEmpty());
            world.clock += 1300; // the game clock moves on
            // The spawned upgrade is either still in pickups or already taken, which the test
            // reads as invulnTimer above 400.
            run.until("spawn", () -> world.activeUpgrade != null
                    && (world.pickups.contains(world.activeUpgrade) || bomber.invulnTimer > 400), 2);
            Upgrade spawned = world.activeUpgrade;
            // The spawned upgrade is expected on a cell listed in obstacles.
            assertTrue(world.obstacles.stream().anyMatch(cell -> cell.x == spawned.x && cell.y == spawned.y));
        } finally {
            run.stop();
        }
    }

    /**
     * With one use each, armor sets shielded, invisibility sets the dead flag and slide sets
     * stunned; further taps are refused and counted in tickCount.
     */
    @Test
    public void armorInvisibilityAndSlideButtonsWorkWhileTheirCountsLast() throws Exception {
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            Bomber bomber = screen.levelState.players.get(0);
            bomber.armor = 1; // armor, invisibility and one slide left
            bomber.invisibility = 1;
            bomber.tackle = 1;
            GameWorld world = play(run, screen);
            run.tap(BUTTON_X, ARMOR_Y);
            run.tap(BUTTON_X, INVISE_Y);
            assertTrue(bomber.shielded);
            assertTrue(bomber.dead);
            run.until("armor and invisibility run out", () -> !bomber.shielded && !bomber.dead, 4);
            assertEquals(0, bomber.armor);
            assertEquals(0, bomber.invisibility);
            run.tap(BUTTON_X, SLIDE_Y);
            assertTrue(bomber.stunned);
            assertEquals(0, bomber.tackle);
            run.until("slide ends", () -> !bomber.stunned, 3);
            // The slide carries the bomber from x 0 to at least 64, and its speed is 3 afterwards.
            assertTrue(bomber.x >= 64);
            assertEquals(3, bomber.speed);
            // All three presses so far were accepted, so none were counted.
            assertEquals(0, world.tickCount);
            run.tap(BUTTON_X, ARMOR_Y);
            run.tap(BUTTON_X, INVISE_Y);
            run.tap(BUTTON_X, SLIDE_Y);
            // Each of the three refused presses adds one to tickCount.
            assertEquals(3, world.tickCount);
            assertFalse(bomber.shielded || bomber.dead || bomber.stunned);
        } finally {
            run.stop();
        }
    }
}
