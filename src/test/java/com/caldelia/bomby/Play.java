package com.caldelia.bomby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.bomby.server.WebServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game and plays it in real time: mvn test -Dtest=Play -Dseconds=N -Dtaps="x,y@t;back@t;..."
 * (x, y in the 800x480 screen, t in seconds). Prints each new screen, dialog and toast, and saves
 * frames under target/frames/ (one per second and one per screen change).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {

    @Test
    public void play() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        // Each tap is {time ms, x, y}; x < 0 stands for back.
        List<int[]> taps = new ArrayList<int[]>();
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.trim().isEmpty())
                continue;
            String[] at = tap.trim().split("@");
            int time = (int) (Double.parseDouble(at[1]) * 1000);
            if (at[0].equals("back")) {
                taps.add(new int[] {time, -1, -1});
            } else {
                String[] xy = at[0].split(",");
                taps.add(new int[] {time, Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())});
            }
        }
        File frames = new File("target/frames");
        frames.mkdirs();

        // The game's web server stand-in, reached through the proxy setting of the test JVM.
        WebServerStub web = WebServerStub.start();
        ActivityController<BombyGame> controller = Robolectric.buildActivity(BombyGame.class).setup();
        BombyGame game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        View view = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 800, 480);
        }
        System.out.println("view " + view.getWidth() + "x" + view.getHeight());

        long start = System.currentTimeMillis();
        long last = start;
        int nextTap = 0;
        int nextShot = 0;
        Object screen = null;
        Dialog dialog = null;
        Toast toast = null;
        long downTime = 0;
        List<int[]> ups = new ArrayList<int[]>();
        while (true) {
            long now = System.currentTimeMillis();
            int t = (int) (now - start);
            if (t > seconds * 1000)
                break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;

            // Taps due now: down at once, up 100 ms later.
            float sx = view.getWidth() / 800f, sy = view.getHeight() / 480f;
            while (nextTap < taps.size() && taps.get(nextTap)[0] <= t) {
                int[] tap = taps.get(nextTap++);
                System.out.println(stamp(t) + (tap[1] < 0 ? "back" : "tap " + tap[1] + "," + tap[2]));
                if (tap[1] < 0) {
                    game.onBackPressed();
                } else {
                    downTime = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN,
                            tap[1] * sx, tap[2] * sy, 0));
                    ups.add(new int[] {t + 100, tap[1], tap[2]});
                }
            }
            while (!ups.isEmpty() && ups.get(0)[0] <= t) {
                int[] up = ups.remove(0);
                view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        up[1] * sx, up[2] * sy, 0));
            }

            if (game.getCurrentScreen() != screen) {
                screen = game.getCurrentScreen();
                String name = screen.getClass().getSimpleName();
                System.out.println(stamp(t) + "screen " + name);
                save(view, new File(frames, String.format("%06d-%s.png", t, name)));
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println(stamp(t) + "dialog " + texts(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println(stamp(t) + "toast " + ShadowToast.getTextOfLatestToast());
            }
            if (t >= nextShot * 1000) {
                save(view, new File(frames, String.format("sec%03d.png", nextShot++)));
            }
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        web.stop();
    }

    private static String stamp(int t) {
        return String.format("[%6.2fs] ", t / 1000f);
    }

    /** The texts of all TextViews in a view tree, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
