package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class LevelSelectTest {

    /** Levels 1..12 open, stars saved for 1, 2, 11 and 12. */
    private static void seed() {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BombyGame", 0).edit();
        prefs.putInt("level", 12).putInt("1", 3).putInt("2", 1).putInt("11", 2).putInt("12", 1).commit();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Screens take touches after 50 frame-truncated hundredths of a second, about 0.9 s at 60 frames. */
    static final double WAKE = 1.5;

    /** Opens the level select from the menu's single-player button, once the screen takes touches. */
    static LevelSelectScreen openLevelSelect(GameRun run) {
        run.screen(MainMenuScreen.class);
        run.run(WAKE);
        run.tap(400, 150);
        LevelSelectScreen screen = run.screen(LevelSelectScreen.class);
        run.run(WAKE);
        return screen;
    }

    @Test
    public void pagesStarsLockedLevelAndStartWithBombersByPlace() throws Exception {
        seed();
        GameConfig.setPlayerCount(0);
        GameRun run = new GameRun();
        try {
            // The menu opens the page of the highest open level (12 -> page 2) with its stars.
            LevelSelectScreen page2 = openLevelSelect(run);
            assertEquals(Arrays.asList(2, 1, 0, 0, 0, 0, 0, 0, 0, 0), field(page2, "starCounts"));
            assertEquals(true, field(page2, "showTutorial"));

            // Level 13 (cell 3) is locked: nothing starts; then left goes to page 1.
            run.tap(175, 205);
            run.tap(50, 440);
            run.until("page 1", () -> run.game.getCurrentScreen() != page2, 5);
            LevelSelectScreen page1 = run.screen(LevelSelectScreen.class);
            assertEquals(0, GameConfig.playerCount);
            assertEquals(Arrays.asList(3, 1, 0, 0, 0, 0, 0, 0, 0, 0), field(page1, "starCounts"));

            // Right goes back to page 2.
            run.run(WAKE);
            run.tap(750, 440);
            run.until("page 2", () -> run.game.getCurrentScreen() != page1, 5);
            LevelSelectScreen again = run.screen(LevelSelectScreen.class);
            assertEquals(2, field(again, "levelIndex"));
            run.run(WAKE);

            // Level 12 (second on its page) starts through StageScreen mode 2 with three bombers.
            run.tap(175, 75);
            run.screen(StageScreen.class);
            assertEquals(3, GameConfig.playerCount);
            TutorialScreen level = run.screen(TutorialScreen.class);
            assertEquals(12, level.levelState.levelIndex);
            assertEquals(3, level.levelState.players.size());
        } finally {
            run.stop();
        }
    }
}
