package com.caldelia.bomby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.bomby.server.WebServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game and plays it in real time: mvn test -Dtest=Play -Dseconds=N -Dtaps="step@t;..." with
 * t in seconds and each step one of: x,y (a tap in the 800x480 screen; x,y@t+s holds it s seconds), back,
 * press=LABEL (the button so labelled in the dialog on top), tilt=ax,ay,az (an accelerometer reading),
 * result=ok or result=cancel (answers the latest activity started for a result). Touches and back go to
 * the dialog on top, if one shows. Prints each new screen, dialog, toast and activity started for a
 * result, and saves frames, with the dialogs shown over the game, under target/frames/ (one per second
 * and one per screen change).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {

    @Test
    public void play() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        // Each step is {time ms, step, hold ms}.
        List<Object[]> steps = new ArrayList<Object[]>();
        for (String step : System.getProperty("taps", "").split(";")) {
            if (step.trim().isEmpty())
                continue;
            String[] at = step.trim().split("@");
            String[] time = at[1].split("\\+");
            steps.add(new Object[] {(int) (Double.parseDouble(time[0]) * 1000), at[0].trim(),
                    time.length > 1 ? (int) (Double.parseDouble(time[1]) * 1000) : 100});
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
        int nextStep = 0;
        int nextShot = 0;
        Object screen = null;
        Dialog dialog = null;
        Toast toast = null;
        IntentForResult started = null;
        // Touches to lift: {up time ms, dialog or null, x, y, down time}.
        List<Object[]> ups = new ArrayList<Object[]>();
        while (true) {
            long now = System.currentTimeMillis();
            int t = (int) (now - start);
            if (t > seconds * 1000)
                break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;

            // Steps due now: a touch goes down at once and lifts after its hold.
            float sx = view.getWidth() / 800f, sy = view.getHeight() / 480f;
            while (nextStep < steps.size() && (int) steps.get(nextStep)[0] <= t) {
                Object[] step = steps.get(nextStep++);
                String what = (String) step[1];
                Dialog top = top();
                System.out.println(stamp(t) + what);
                if (what.equals("back")) {
                    if (top == null)
                        game.onBackPressed();
                    else
                        top.onBackPressed();
                } else if (what.startsWith("press=")) {
                    if (top == null || !press(top.getWindow().getDecorView(), what.substring(6)))
                        System.out.println(stamp(t) + "no button " + what.substring(6));
                    top = top();
                    System.out.println(stamp(t) + "dialog " + (top == null ? "closed" : texts(top.getWindow().getDecorView())));
                } else if (what.startsWith("tilt=")) {
                    String[] a = what.substring(5).split(",");
                    float[] values = {Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2])};
                    Sensor accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
                    shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE))
                            .sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
                } else if (what.startsWith("result=")) {
                    boolean ok = what.equals("result=ok");
                    if (ok && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction()))
                        BluetoothAdapter.getDefaultAdapter().enable();
                    // The started intent comes back as the data (the waiting room's carries its room).
                    shadowOf(game).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            started.intent);
                } else {
                    String[] xy = what.split(",");
                    float x = Integer.parseInt(xy[0].trim()) * sx, y = Integer.parseInt(xy[1].trim()) * sy;
                    // A dialog that is not touch-modal lets a touch outside it reach the game.
                    if (top != null && (top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0
                            && !place(view, top).contains((int) x, (int) y))
                        top = null;
                    Object[] touch = {t + (int) step[2], top, x, y, SystemClock.uptimeMillis()};
                    touch(view, touch, MotionEvent.ACTION_DOWN);
                    ups.add(touch);
                }
            }
            for (Iterator<Object[]> it = ups.iterator(); it.hasNext();) {
                Object[] touch = it.next();
                if ((int) touch[0] <= t) {
                    touch(view, touch, MotionEvent.ACTION_UP);
                    it.remove();
                }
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
            IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            if (next != null) {
                started = next;
                String name = next.intent.getAction() != null ? next.intent.getAction() : next.intent.getComponent().getClassName();
                System.out.println(stamp(t) + "started for result " + name + ", request " + next.requestCode);
            }
            if (t >= nextShot * 1000) {
                save(view, new File(frames, String.format("sec%03d.png", nextShot++)));
            }
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        web.stop();
    }

    /** The dialog on top: the last shown one that still shows, or null. */
    private static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing())
                return shown.get(i);
        }
        return null;
    }

    /** Where the window manager places a dialog over the view: by its gravity and offsets (a dialog is centred). */
    private static Rect place(View view, Dialog dialog) {
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        View decor = dialog.getWindow().getDecorView();
        Rect place = new Rect();
        Gravity.apply(attributes.gravity, decor.getWidth(), decor.getHeight(), new Rect(0, 0, view.getWidth(), view.getHeight()),
                attributes.x, attributes.y, place);
        return place;
    }

    /** Sends a touch {up time, dialog or null, x, y, down time} to its window: the dialog or the game view. */
    private static void touch(View view, Object[] touch, int action) {
        Dialog dialog = (Dialog) touch[1];
        MotionEvent event = MotionEvent.obtain((long) touch[4], SystemClock.uptimeMillis(), action, (float) touch[2],
                (float) touch[3], 0);
        if (dialog == null) {
            view.dispatchTouchEvent(event);
        } else {
            Rect place = place(view, dialog);
            event.offsetLocation(-place.left, -place.top);
            dialog.dispatchTouchEvent(event);
        }
    }

    /** Clicks the first shown button labelled label (in any case) in a view tree. */
    private static boolean press(View view, String label) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equalsIgnoreCase(label))
            return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), label))
                    return true;
            }
        }
        return false;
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
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        view.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                Rect place = place(view, dialog);
                canvas.save();
                canvas.translate(place.left, place.top);
                dialog.getWindow().getDecorView().draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
