package com.caldelia.bomby.engine.animation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.cj;
import com.caldelia.bomby.animation.TouchInput;
import com.caldelia.bomby.framework.AssetSource;
import com.caldelia.bomby.framework.Audio;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Input;
import com.caldelia.bomby.framework.Settings;
import com.caldelia.bomby.framework.TiltSensor;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.g;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a game: shows an 800x480 frame stretched over the whole view, and while the activity is
 * resumed a loop thread calls update and then render on the current screen about 60 times a
 * second. Subclasses supply the first screen. Back and activity results are left to the subclass,
 * which hands them to the screen under updateLock.
 */
public abstract class GameActivity extends Activity implements GameContext {

    /** The frame the screens draw into. Locked while it is drawn or shown. */
    private Bitmap frame;

    private GameView view;

    private Canvas graphics;

    private TouchInput input;

    private Audio audio;

    private AssetSource assetSource;

    private TiltSensor tiltSensor;

    private Settings settings;

    private SharedPreferences preferences;

    private SensorManager sensorManager;

    private volatile cj amazonInterstitial;

    private volatile g interstitial;

    private g adView;

    /** Set by onAdShown until the Amazon ad is dismissed. */
    private volatile boolean adShowing;

    private volatile BaseScreen screen;

    /**
     * Held by the loop around the screen swap and update: what else reaches a screen under it
     * never runs in the middle of an update.
     */
    protected final Object updateLock = new Object();

    /** The screen setScreen asked for, swapped in at the next frame. */
    private final AtomicReference<BaseScreen> nextScreen = new AtomicReference<BaseScreen>();

    private Thread loop;

    private volatile boolean running;

    /**
     * Gives the first screen to show. Called once all services exist.
     */
    public abstract BaseScreen createScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        graphics = new Canvas(getAssets(), frame);
        view = new GameView();
        input = new TouchInput(view);
        audio = new Audio(getAssets());
        assetSource = new AssetSource() {
            @Override
            public InputStream open(String name) throws IOException {
                return getAssets().open(name);
            }
        };
        tiltSensor = new TiltSensor(input);
        settings = new Settings((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        preferences = getPreferences(Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        amazonInterstitial = new cj(this, new Runnable() {
            @Override
            public void run() {
                // The dismissed ad is used up: the next one is loaded.
                adShowing = false;
                amazonInterstitial = new cj(GameActivity.this, this);
            }
        });
        loadInterstitial();
        adView = new g(this);
        adView.setVisibility(View.GONE);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(view);
        layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);

        screen = createScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(input, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        screen.onResume();
        running = true;
        loop = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop();
            }
        }, "game-loop");
        loop.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        while (true) {
            try {
                loop.join();
                break;
            } catch (InterruptedException e) {
                // Retry until the loop has ended.
            }
        }
        sensorManager.unregisterListener(input);
        screen.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        screen.onDispose();
    }

    /**
     * The loop thread: swaps in a requested screen, then updates and draws the current one.
     */
    private void runLoop() {
        long last = System.nanoTime();
        while (running) {
            long now = System.nanoTime();
            float deltaTime = (now - last) / 1000000000f;
            last = now;
            synchronized (updateLock) {
                BaseScreen next = nextScreen.getAndSet(null);
                if (next != null) {
                    screen.onDispose();
                    screen = next;
                }
                screen.update(deltaTime);
            }
            // A screen that asked for its successor in update is not drawn again.
            if (nextScreen.get() == null) {
                synchronized (frame) {
                    screen.render(deltaTime);
                }
            }
            view.postInvalidate();
            long sleep = 16 - (System.nanoTime() - now) / 1000000;
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // Go on with the next frame.
                }
            }
        }
    }

    /** The screen shown now. */
    public BaseScreen getCurrentScreen() {
        return screen;
    }

    @Override
    public void setScreen(BaseScreen screen) {
        nextScreen.set(screen);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Canvas getGraphics() {
        return graphics;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public AssetSource getAssetSource() {
        return assetSource;
    }

    @Override
    public TiltSensor getTiltSensor() {
        return tiltSensor;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    @Override
    public cj getAmazonInterstitial() {
        return amazonInterstitial;
    }

    @Override
    public g getInterstitial() {
        // An interstitial that was shown is used up: the next one is loaded.
        if (!interstitial.a.a()) {
            loadInterstitial();
        }
        return interstitial;
    }

    @Override
    public void loadInterstitial() {
        interstitial = new g(this);
        interstitial.a(new c.a().a());
    }

    @Override
    public g getAdView() {
        return adView;
    }

    @Override
    public boolean isReady() {
        return !adShowing;
    }

    @Override
    public void onAdShown() {
        adShowing = true;
    }

    /**
     * Shows the frame stretched to the view's size, and tells the input the size.
     */
    private final class GameView extends View {

        private final Rect bounds = new Rect();

        GameView() {
            super(GameActivity.this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            bounds.set(0, 0, w, h);
            input.setViewSize(w, h);
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            synchronized (frame) {
                canvas.drawBitmap(frame, null, bounds, null);
            }
        }
    }
}
