package com.caldelia.bomby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoadingThenMainMenu() throws Exception {
        ActivityController<BombyGame> c = Robolectric.buildActivity(BombyGame.class).setup();
        BombyGame game = c.get();
        assertTrue(game.getCurrentScreen() instanceof StageScreen);
        long end = System.currentTimeMillis() + 20000;
        while (!(game.getCurrentScreen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("screen: " + game.getCurrentScreen());
        assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
        assertTrue(game.getPreferences().getBoolean("sound", false));
        c.pause().stop().destroy();
    }
}
