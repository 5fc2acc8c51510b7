/*
 * Plays whole levels through GameRun to check bombs going off, computer bombers, and the pause,
 * lose and win boards. Each test saves preferences with LevelPlayTest.start, opens a level with
 * pickLevel, may set world fields while the level still shows its title state, then taps play and
 * sends joystick and button touches while GameRun runs the main looper in real time. Outcomes are
 * awaited with run.until and a timeout, not after fixed delays. Each test stops the activity in a
 * finally block, so the game loop ends even when an assertion fails.
 */
package com.caldelia.bomby;

import static com.caldelia.bomby.LevelPlayTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.games.c_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bombs going off, computer bombers, and the boards that pause or end a level with where their
 * buttons lead. Levels are started and played with LevelPlayTest's helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class LevelEndTest {

    /**
     * Plants one bomb with range 2 next to two boxes in a row and checks what the blast takes,
     * what it reveals and that the bomb comes back once its flames are gone.
     */
    @Test
    public void bombBlowsFirstBoxInReachWhenFuseRunsOutAndItsFlamesExpire() throws Exception {
        // The highest level is saved as 11, and pickLevel taps cell (11 - 1) % 10 = 0 of the page.
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            GameWorld world = screen.levelState;
            Bomber bomber = world.players.get(0);
            bomber.range = 2; // flame power 2, as a range upgrade gives
            // Boxes on tiles 1 and 2 of the top row: the near one is hit, the far one must
            // survive.
            Sprite near = box(world, 1, 0);
            Sprite far = box(world, 2, 0);
            // An upgrade on the near box's tile, which the test expects among the pickups after
            // the blast.
            Upgrade hidden = new Upgrade(1, 0, 4);
            world.upgrades.add(hidden);
            play(run, screen);
            run.tap(BUTTON_X, BOMB_Y);
            run.tap(BUTTON_X, BOMB_Y); // no bomb left
            assertEquals(1, world.bombs.size());
            // tickCount counts the refused second tap; the first tap planted the bomb without
            // counting.
            assertEquals(1, world.tickCount);
            hold(run, DOWN);
            // Moves down to pixel row 96, three 32 pixel tiles below the bomb.
            run.until("away", () -> bomber.y >= 96, 3);
            release(run, DOWN);
            run.until("blast", () -> !world.flames.isEmpty(), 6);
            // The blast is expected as two flames, the row first and the column second; their
            // lengths and direction codes are checked as the game sets them.
            SpriteConfig row = world.flames.get(0), column = world.flames.get(1);
            assertEquals(2, row.length);
            assertEquals(1, row.direction);
            assertEquals(3, column.length);
            assertEquals(4, column.direction);
            // The hit box leaves pieces and is found in obstacles.
            assertFalse(world.pieces.contains(near));
            assertTrue(world.obstacles.contains(near));
            assertTrue(world.pieces.contains(far));
            assertTrue(world.pickups.contains(hidden));
            assertEquals(3, bomber.health);
            assertEquals(20, bomber.invulnTimer);
            // Only once both lists are empty does the bomb tap work again, as the last assertion
            // checks.
            run.until("flames expire", () -> world.flames.isEmpty() && world.bombs.isEmpty(), 3);
            run.tap(BUTTON_X, BOMB_Y);
            assertEquals(1, world.bombs.size());
        } finally {
            run.stop();
        }
    }

    /**
     * Back goes from play to the paused phase THIRD and from there to FIRST; the pause board's
     * buttons on row 390 are resume at 300, restart at 396 and leave at 497.
     */
    @Test
    public void backKeyTogglesPauseBoardWhoseButtonsResumeRestartAndLeave() throws Exception {
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            GameWorld world = play(run, screen);
            run.back();
            assertEquals(GameWorld.Kind.THIRD, world.phase);
            // The world clock must not advance during 0.3 seconds of pause.
            int clock = world.clock;
            run.run(0.3);
            assertEquals(clock, world.clock);
            run.back();
            assertEquals(GameWorld.Kind.FIRST, world.phase);
            run.back();
            run.tap(300, 390);
            run.until("resume", () -> world.phase == GameWorld.Kind.SECOND, 2);
            run.back();
            run.tap(396, 390);
            // Restart is seen as a new TutorialScreen, whose world is a fresh level 11 in its
            // title phase.
            run.until("restart", () -> run.game.getCurrentScreen() != screen, 2);
            TutorialScreen again = (TutorialScreen) run.game.getCurrentScreen();
            assertNotSame(world, again.levelState);
            assertEquals(11, again.levelState.levelIndex);
            assertEquals(GameWorld.Kind.FIRST, again.levelState.phase);
            run.back();
            // A tap at (40, 40) raises the exit dialog; after its cancel button closes it, the
            // leave button still works.
            run.tap(40, 40);
            run.until("exit dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 2);
            Dialog exit = ShadowDialog.getLatestDialog();
            exit.findViewById(R.id.btn_dialog_cancel).performClick();
            assertFalse(exit.isShowing());
            run.tap(497, 390);
            run.screen(MainMenuScreen.class);
        } finally {
            run.stop();
        }
    }

    /**
     * A computer bomber placed two tiles below the bomb's tile must walk out of the column the
     * range 2 blast reaches.
     */
    @Test
    public void computerBomberMovesOutOfABombsReachAndIsNotHit() throws Exception {
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            GameWorld world = screen.levelState;
            Bomber bomber = world.players.get(0);
            Bomber enemy = world.players.get(1);
            bomber.range = 2;
            // Pixel (0, 64) is tile row 2, the last row a range 2 flame reaches from the bomb at
            // (0, 0).
            enemy.x = 0;
            enemy.y = 64;
            play(run, screen);
            run.tap(BUTTON_X, BOMB_Y);
            hold(run, RIGHT);
            run.until("away", () -> bomber.x >= 96, 3);
            release(run, RIGHT);
            run.until("computer bomber flees", () -> enemy.y >= 96, 3);
            run.until("blast", () -> !world.flames.isEmpty(), 6);
            // Both keep their starting health: 5 for the level 11 computer bomber, 3 for the
            // player.
            assertEquals(5, enemy.health);
            assertEquals(3, bomber.health);
        } finally {
            run.stop();
        }
    }

    /**
     * The player, on its last health, stands next to a computer bomber and is killed; the lose
     * board saves nothing and keeps the next level locked.
     */
    @Test
    public void computerHitOnLastHealthEndsInLoseBoardWhoseNextIsLockedAndRestartReplays() throws Exception {
        // The events list is static, so it is cleared first for the isEmpty check to see only this
        // game.
        FirebaseAnalytics.events.clear();
        GameRun run = start("level", 11);
        try {
            TutorialScreen screen = pickLevel(run, 11);
            GameWorld world = screen.levelState;
            Bomber bomber = world.players.get(0);
            bomber.health = 1; // last health, the computer bomber next to it
            // The computer bomber starts one tile to the right, at pixel (32, 0).
            world.players.get(1).x = 32;
            world.players.get(1).y = 0;
            play(run, screen);
            // The wait named killed ends when the bomber's invincible flag turns on.
            run.until("killed", () -> bomber.invincible, 4);
            // A marker is left on the bomber's tile (0, 0).
            assertEquals(0, world.markers.get(0).x);
            assertEquals(0, world.markers.get(0).y);
            run.until("lose board", () -> world.animating, 10);
            assertFalse(world.won);
            // The lose board's values as the game sets them: pulse -550 and frame plus scroll 0.
            assertEquals(-550, world.pulse);
            assertEquals(0, world.frame + world.scroll);
            SharedPreferences prefs = run.game.getPreferences();
            // No stars are saved under "11" and the highest level stays 11, so its next button has
            // nothing to open.
            assertFalse(prefs.contains("11"));
            assertEquals(11, prefs.getInt("level", 0));
            // A loss sends no analytics events.
            assertTrue(FirebaseAnalytics.events.isEmpty());
            run.tap(497, 390); // next: locked, the level lost is the highest
            run.run(0.3);
            assertSame(screen, run.game.getCurrentScreen());
            // On the lose board, 300 on row 390 restarts the level.
            run.tap(300, 390);
            run.until("restart", () -> run.game.getCurrentScreen() != screen, 2);
            GameWorld again = ((TutorialScreen) run.game.getCurrentScreen()).levelState;
            assertEquals(11, again.levelIndex);
            assertFalse(again.players.get(0).invincible);
        } finally {
            run.stop();
        }
    }

    /**
     * Kills three computer bombers with one remote bomb on level 20, then checks the win board,
     * saved stars, the next level, the two analytics events and four achievements.
     */
    @Test
    public void tripleKillWinsAndBoardCountsScoreSavesStarsUnlocksAndTellsAchievements() throws Exception {
        FirebaseAnalytics.events.clear();
        c_2.Achievements.unlocked.clear();
        // Level 20 is the highest, and levels 11 to 19 each have one star saved.
        GameRun run = start("level", 20, "11", 1, "12", 1, "13", 1, "14", 1, "15", 1, "16", 1,
                "17", 1, "18", 1, "19", 1);
        try {
            TutorialScreen screen = pickLevel(run, 20);
            GameWorld world = screen.levelState;
            Bomber bomber = world.players.get(0);
            bomber.range = 2;
            bomber.remote = 380; // a remote detonator, as its upgrade gives
            // Three computer bombers with one health each, at (32, 0), (64, 0) and (0, 32): all
            // within two tiles of the bomb at (0, 0).
            int[][] places = {{32, 0}, {64, 0}, {0, 32}};
            for (int i = 1; i <= 3; i++) {
                world.players.get(i).x = places[i - 1][0];
                world.players.get(i).y = places[i - 1][1];
                world.players.get(i).health = 1;
            }
            // Tile 3 is one past range 2, so this box must survive.
            Sprite beyond = box(world, 3, 0);
            play(run, screen);
            run.tap(BUTTON_X, BOMB_Y);
            // The detonator sets the bomb off at once instead of waiting for its fuse.
            run.tap(BUTTON_X, DETONATOR_Y);
            run.until("won", () -> world.won, 3);
            assertEquals(3, world.markers.size());
            assertEquals(2, bomber.health);
            assertTrue(world.pieces.contains(beyond));
            run.until("win board", () -> world.animating, 10);
            // On the win board the bomber's invulnTimer equals pulse + frame + scroll.
            assertEquals(world.pulse + world.frame + world.scroll, bomber.invulnTimer);
            assertTrue(world.frame > 0);
            SharedPreferences prefs = run.game.getPreferences();
            // The stars saved under "20" match bonusCount and are sent as the value of the "Level
            // star" event; level 21 is saved as the highest.
            int stars = prefs.getInt("20", 0);
            assertTrue(stars > 0);
            assertEquals(stars, world.bonusCount);
            assertEquals(21, prefs.getInt("level", 0));
            assertEquals(2, FirebaseAnalytics.events.size());
            Bundle star = FirebaseAnalytics.events.get(0).second;
            assertEquals("Level star", star.getString("item_name"));
            assertEquals(stars, star.getInt("value"));
            assertEquals("Level done", FirebaseAnalytics.events.get(1).second.getString("item_name"));
            // Achievement ids are the prefix followed by each name: four ids.
            Set<String> told = new HashSet<>();
            for (String name : new String[] {"first_star", "season_1", "season_2", "triple_kill"}) {
                told.add("YOUR_ACHIEVEMENT_ID_PREFIX" + name);
            }
            // The unlocked map may have no "p1" entry yet, so getOrDefault gives an empty set
            // until the first unlock.
            run.until("achievements", () -> c_2.Achievements.unlocked.getOrDefault("p1", new HashSet<>())
                    .containsAll(told), 2);
            // 497 on row 390 is next on the win board and leads to the level select, with theme 3
            // set.
            run.tap(497, 390);
            run.screen(LevelSelectScreen.class);
            assertEquals(3, GameConfig.getTheme());
        } finally {
            run.stop();
        }
    }
}
