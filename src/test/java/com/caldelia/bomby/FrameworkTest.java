package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.caldelia.bomby.framework.Canvas;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class FrameworkTest {

    /**
     * On a 1600x960 pixel view a touch reaches the screen halved into the 800x480 space, and the
     * menu acts on the release (type 1), not on the press (type 0).
     */
    @Test
    @Config(qualifiers = "+xhdpi")
    public void touchesReachTheScreenAsReleasesIn800x480() {
        GameRun run = new GameRun();
        try {
            run.screen(MainMenuScreen.class);
            run.run(1.2);
            assertEquals(1600, run.view.getWidth());
            assertEquals(960, run.view.getHeight());
            // View pixel (400, 150) is (200, 75) of the game: no button there.
            run.tap(400, 150);
            run.run(0.3);
            assertTrue(run.game.getCurrentScreen() instanceof MainMenuScreen);
            // Holding the single player button (300 x 111 at 255, 97) does nothing until release.
            run.press(MotionEvent.ACTION_DOWN, 800, 300);
            run.run(0.5);
            assertTrue(run.game.getCurrentScreen() instanceof MainMenuScreen);
            run.press(MotionEvent.ACTION_UP, 800, 300);
            run.screen(LevelSelectScreen.class);
            // The mirrored bottom left button (x < 100, y > 400) of page 1 leads back to the menu.
            run.run(1.2);
            run.tap(100, 900);
            run.screen(MainMenuScreen.class);
        } finally {
            run.stop();
        }
    }

    /**
     * The level select frame shows bt_next mirrored into [0, 100], bt_next plain at 700 and bt_shop
     * at 350; the 9-argument draw of drawNumber takes exactly one 20x28 cell of the number sheet.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void spritesLandOnTheFrameWhereRenderPutsThem() throws IOException {
        GameRun run = new GameRun();
        try {
            run.screen(MainMenuScreen.class);
            run.run(1.2);
            run.tap(400, 150);
            run.screen(LevelSelectScreen.class);
            run.run(1);
            Bitmap shown = shown(run);
            Bitmap next = image(run, "bt_next");
            Bitmap shop = image(run, "bt_shop");
            // The buttons' top 85 rows are on screen; their rounded corners show what lies under.
            for (int y = 0; y < 85; y++) {
                for (int x = 0; x < 100; x++) {
                    if (Color.alpha(next.getPixel(x, y)) == 255) {
                        assertColour(next.getPixel(x, y), shown.getPixel(99 - x, 395 + y));
                        assertColour(next.getPixel(x, y), shown.getPixel(700 + x, 395 + y));
                    }
                    if (Color.alpha(shop.getPixel(x, y)) == 255) {
                        assertColour(shop.getPixel(x, y), shown.getPixel(350 + x, 395 + y));
                    }
                }
            }

            // With the loop stopped the test draws alone, through the game's own canvas.
            run.controller.pause();
            Canvas canvas = run.game.getGraphics();
            canvas.fillRect(0, 0, 800, 480, Color.BLACK);
            GameUtils.drawNumber(canvas, 7, 300, 100, 20, 28, 255);
            shown = shown(run);
            Bitmap sheet = image(run, "num_ylw");
            for (int y = 0; y < 28; y++) {
                for (int x = 0; x < 20; x++) {
                    int p = sheet.getPixel(140 + x, y);
                    int a = Color.alpha(p);
                    int onBlack = Color.rgb(Color.red(p) * a / 255, Color.green(p) * a / 255, Color.blue(p) * a / 255);
                    assertColour(onBlack, shown.getPixel(300 + x, 100 + y));
                }
                assertEquals(Color.BLACK, shown.getPixel(299, 100 + y));
                assertEquals(Color.BLACK, shown.getPixel(320, 100 + y));
            }
        } finally {
            run.stop();
        }
    }

    /** What the game view shows, drawn into a bitmap. */
    private static Bitmap shown(GameRun run) {
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        run.view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap image(GameRun run, String name) throws IOException {
        try (InputStream in = run.game.getAssets().open(name + ".png")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertColour(int expected, int actual) {
        int diff = Math.max(Math.abs(Color.red(expected) - Color.red(actual)),
                Math.max(Math.abs(Color.green(expected) - Color.green(actual)),
                        Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertTrue(String.format("expected %08x, shown %08x", expected, actual), diff <= 3);
    }
}
