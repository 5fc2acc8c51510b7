/*
 * Checks that the game activity opens on the loading screen with its splash assets loaded, then
 * reaches the main menu once asset loading finishes, with sound stored as on and the logo
 * released.
 */
package com.caldelia.bomby;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class StartTest {

    @Test
    public void startShowsLoadingThenMainMenuAndStoresSound() {
        ActivityController<BombyGame> created = Robolectric.buildActivity(BombyGame.class).create();
        // Only create() has run here, so no frame has passed yet.
        assertTrue(created.get().getCurrentScreen() instanceof StageScreen);
        assertTrue(Assets.logo != null && Assets.bomb_1 != null);
        GameRun run = new GameRun(created.start().resume().visible());
        try {
            // Runs frames until the main menu is current; the checks below hold only after that
            // switch.
            run.screen(MainMenuScreen.class);
            assertTrue(AssetLoadTask.assetsLoaded);
            assertTrue(run.game.getPreferences().getBoolean("sound", false));
            assertNull(Assets.logo);
        } finally {
            // Stops the run even when an assert fails.
            run.stop();
        }
    }
}
