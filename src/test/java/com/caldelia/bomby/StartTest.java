package com.caldelia.bomby;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class StartTest {

    @Test
    public void startShowsLoadingThenMainMenuAndStoresSound() {
        GameRun run = new GameRun();
        assertTrue(run.game.getCurrentScreen() instanceof StageScreen);
        run.screen(MainMenuScreen.class);
        assertTrue(run.game.getPreferences().getBoolean("sound", false));
        run.stop();
    }
}
