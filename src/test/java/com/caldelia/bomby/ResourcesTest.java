/*
 * Checks the app's resources against what the game code expects, under Robolectric at the GameRun
 * screen size. One test inflates every layout in R.layout with the app theme and checks that each
 * view id the code looks up exists with the expected widget type. Another gathers image names from
 * the Sprite fields of Assets and from the loadImage and loadSound calls found by scanning the
 * loader's source text, then loads each one through the running game. The third loads all forty
 * maps into fresh GameWorlds and checks their cell counts, free corners and wall textures. The
 * image, sound and map tests start a GameRun on the main menu and stop it in a finally block, so a
 * failed assertion still tears it down.
 */
package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class ResourcesTest {

    /** Every layout inflates, holding the views the dialogs and DeviceListActivity look up. */
    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes used by the layouts resolve
        // while they inflate.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Map<Integer, View> views = new HashMap<Integer, View>();
        // Every public field of R.layout holds a layout id, so reflection inflates each layout
        // once, and one that fails to inflate throws and fails the test; the map is keyed by id
        // for the lookups below.
        for (Field layout : R.layout.class.getFields()) {
            views.put(layout.getInt(null), inflater.inflate(layout.getInt(null), null));
        }
        View input = views.get(R.layout.input);
        has(input, R.id.text_dialog, TextView.class);
        has(input, R.id.btn_dialog_cancel, Button.class);
        has(input, R.id.btn_touch, Button.class);
        has(input, R.id.btn_tilt, Button.class);
        // The credits and exit dialogs remove the containers of Touch and Tilt, keeping Cancel.
        assertNull(((View) input.findViewById(R.id.btn_touch).getParent()).findViewById(R.id.btn_dialog_cancel));
        assertNull(((View) input.findViewById(R.id.btn_tilt).getParent()).findViewById(R.id.btn_dialog_cancel));
        has(views.get(R.layout.no_internet), R.id.text_dialog, TextView.class);
        has(views.get(R.layout.no_internet), R.id.btn_dialog_cancel, Button.class);
        has(views.get(R.layout.no_internet), R.id.btn_dialog_retry, Button.class);
        has(views.get(R.layout.tutorial), R.id.tut_text, TextView.class);
        has(views.get(R.layout.dialog), R.id.button1, Button.class);
        has(views.get(R.layout.dialog), R.id.numberPicker1, NumberPicker.class);
        has(views.get(R.layout.amazon_ad), R.id.adview, AdLayout.class);
        has(views.get(R.layout.google_ad), R.id.adView, AdView.class);
        View devices = views.get(R.layout.device_list);
        has(devices, R.id.progress_spinner, ProgressBar.class);
        has(devices, R.id.button_scan, Button.class);
        has(devices, R.id.paired_devices, ListView.class);
        has(devices, R.id.new_devices, ListView.class);
        has(devices, R.id.title_paired_devices, View.class);
        has(devices, R.id.title_new_devices, View.class);
        // ArrayAdapter needs a TextView as the whole item layout.
        assertTrue(views.get(R.layout.device_name) instanceof TextView);
    }

    /**
     * Every image named by an Assets field or by the loader, and every sound the loader names,
     * loads through the game's own Canvas and Audio.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyImageAndSoundTheLoaderNamesLoads() throws Exception {
        Set<String> images = new TreeSet<String>();
        Set<String> sounds = new TreeSet<String>();
        for (Field field : Assets.class.getDeclaredFields()) {
            // Only fields typed as the framework Sprite count as images, and the field name is the
            // asset name passed to loadImage.
            if (field.getType() == com.caldelia.bomby.framework.Sprite.class)
                images.add(field.getName());
        }
        // The path is relative, so this test has to run with the project root as the working
        // directory.
        String loader = new String(Files.readAllBytes(
                Paths.get("src/main/java/com/caldelia/bomby/AssetLoadTask.java")), StandardCharsets.UTF_8);
        // Group 1 chooses the set and group 2 is the name. Only calls with a single literal string
        // argument match, such as a load of "x", so names built at run time are not collected.
        Matcher call = Pattern.compile("load(Image|Sound)\\(\"([^\"]+)\"\\)").matcher(loader);
        while (call.find()) {
            (call.group(1).equals("Image") ? images : sounds).add(call.group(2));
        }
        // Fixing the count at 24 catches a pattern that stops matching, or a sound added to or
        // dropped from the loader without a matching change here.
        assertEquals(24, sounds.size());
        GameRun run = new GameRun();
        try {
            // The game is first brought to the main menu so that its Graphics and Audio are in use
            // for the loads below.
            run.screen(MainMenuScreen.class);
            for (String name : images) {
                // The name is the failure message, so a failing run names the image; a width of
                // zero counts as not loaded.
                assertTrue(name, run.game.getGraphics().loadImage(name).getWidth() > 0);
            }
            for (String name : sounds) {
                assertNotNull(name, run.game.getAudio().loadSound(name));
            }
        } finally {
            run.stop();
        }
    }

    /**
     * Each of the forty maps fills a GameWorld as a level start does: 15 rows of 22 cells with
     * boxes, decorations and free cells, the four starting corners free, war walls only in 31-40.
     */
    @Test
    public void allFortyMapsLoadIntoAGameWorld() throws Exception {
        GameRun run = new GameRun();
        try {
            run.screen(MainMenuScreen.class);
            // Each thm_ field is filled with the image of the same name, so the map cells built
            // below get theme textures, and the war-wall check can compare against
            // Assets.thm_war_wall by identity.
            for (Field field : Assets.class.getDeclaredFields()) {
                if (field.getName().startsWith("thm_"))
                    field.set(null, run.game.getGraphics().loadImage(field.getName()));
            }
            for (int level = 1; level <= 40; level++) {
                String map = "map" + level;
                // Every ten levels share a theme: for example, level 23 gives (23 - 1) / 10 + 1 =
                // 3, and level 40 gives 4.
                GameConfig.loadTheme((level - 1) / 10 + 1);
                GameWorld world = new GameWorld(run.game, level, false);
                GameUtils.loadMap(run.game, world);
                assertFalse(map, world.pieces.isEmpty());
                assertFalse(map, world.decorations.isEmpty());
                // Together the three lists must hold 15 × 22 = 330 entries, one for each cell of
                // the grid.
                assertEquals(map, 15 * 22, world.pieces.size() + world.decorations.size() + world.obstacles.size());
                // These are the four extreme cells of the 22 × 15 grid. A corner counts as free
                // when an entry of obstacles sits there, so in this check obstacles holds the free
                // cells.
                for (int[] corner : new int[][] {{0, 0}, {21, 0}, {0, 14}, {21, 14}}) {
                    boolean free = false;
                    for (Sprite cell : world.obstacles)
                        free |= cell.x == corner[0] && cell.y == corner[1];
                    assertTrue(map + " corner " + corner[0] + "," + corner[1], free);
                }
                for (Sprite decoration : world.decorations) {
                    // The texture is compared by identity. Levels 1 to 30 must not use the war
                    // wall, and levels 31 to 40 are not checked either way.
                    if (level <= 30)
                        assertNotSame(map, Assets.thm_war_wall, decoration.texture);
                }
            }
        } finally {
            run.stop();
        }
    }

    /**
     * Asserts that the layout holds a view with this id of the given type or a subclass.
     */
    private static void has(View layout, int id, Class<? extends View> type) {
        View view = layout.findViewById(id);
        // The resource entry name becomes the failure message, and isInstance also fails when
        // findViewById finds nothing and returns null.
        assertTrue(layout.getResources().getResourceEntryName(id), type.isInstance(view));
    }
}
