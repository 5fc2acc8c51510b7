/*
 * Stand-in for the Amazon interstitial ad (InterstitialAd, obfuscated name cj). The ad loads at once
 * and shows nothing: once shown (through ch) it is reported closed by running onDismissed on the
 * main looper.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class cj {
    /** Set while any interstitial is showing. */
    public static final AtomicBoolean a_4 = new AtomicBoolean();
    /** Logs why an ad could not be shown. */
    public final Logger f = new Logger();
    /** Set once the ad has expired; the stand-in's ads do not expire. */
    public final AtomicBoolean g = new AtomicBoolean();
    /** Set while this ad is showing. */
    public boolean b;
    public final Context c;
    final Runnable onDismissed;
    private final AdController controller;

    public cj(Context context, Runnable onDismissed) {
        this.c = context;
        this.onDismissed = onDismissed;
        this.controller = new AdController(this);
    }

    /** The ad's controller. */
    public AdController a() {
        return controller;
    }

    /** Whether the ad is loaded and ready to show. */
    public boolean e() {
        return controller.y == af.LOADED;
    }

    /** Whether the ad failed to show before. */
    public boolean f() {
        return controller.failed;
    }

    /** Whether no ad is loaded: a shown and closed ad is used up. */
    public boolean d() {
        return controller.y == null;
    }

    public static final class Logger {
        Logger() {
        }

        public void c(String message, Object... args) {
            Log.w("AmazonAds", message);
        }

        public void d(String message, Object... args) {
            Log.e("AmazonAds", message);
        }
    }
}
