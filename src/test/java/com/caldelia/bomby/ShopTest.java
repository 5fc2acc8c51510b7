package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class ShopTest {

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The shop reads only the first touch of a frame, so the release is sent once a frame has
     * taken the press (frames can be slow here).
     */
    private static void tap(GameRun run, int x, int y) throws Exception {
        Object tracker = field(run.game.getInput(), "tracker");
        List<?> pending = (List<?>) field(tracker, "pendingEvents");
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            run.press(action, x, y);
            run.until("touch taken", () -> {
                synchronized (tracker) {
                    return pending.isEmpty();
                }
            }, 10);
        }
        run.run(0.1);
    }

    @Test
    public void spendSavedStarsThenNextLevelStartsWithTheUpgrades() throws Exception {
        // Levels 1..4 open, 7 stars saved over levels 1..3.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BombyGame", 0);
        prefs.edit().putInt("level", 4).putInt("1", 3).putInt("2", 3).putInt("3", 1).commit();
        GameConfig.gameOver = false;
        GameRun run = new GameRun();
        try {
            LevelSelectScreen select = LevelSelectTest.openLevelSelect(run);
            assertEquals(true, field(select, "showTutorial"));
            run.tap(400, 440);
            ShopScreen shop = run.screen(ShopScreen.class);
            assertEquals(7, field(shop, "stars"));
            assertTrue(prefs.getBoolean("shop_entered", false));

            // Freeze (first step 4, next 2) twice, a third refused with 1 star left, one back
            // down; then health (1).
            tap(run, 757, 372);
            tap(run, 757, 372);
            tap(run, 757, 372);
            tap(run, 547, 372);
            tap(run, 355, 50);

            // Done saves the levels and returns to the level select, without the pointer now.
            tap(run, 395, 440);
            LevelSelectScreen back = run.screen(LevelSelectScreen.class);
            assertEquals(false, field(back, "showTutorial"));
            assertEquals(1, prefs.getInt("upgrade_ice", -1));
            assertEquals(1, prefs.getInt("upg_health_1", -1));
            assertEquals(0, prefs.getInt("upg_armor_1", -1));

            // Level 2 starts with the stats those levels give.
            run.run(LevelSelectTest.WAKE);
            run.tap(175, 75);
            Bomber player = run.screen(TutorialScreen.class).levelState.players.get(0);
            assertEquals(4, player.health);
            assertEquals(0, player.armor);
            assertEquals(200, player.freeze);
        } finally {
            run.stop();
        }
    }
}
