/*
 * Stand-in for the Google interstitial ad (InterstitialAd, obfuscated name g), also used as a banner
 * view. An ad loads at once and shows nothing; a shown ad is reported closed to the listener's c()
 * on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class g extends View {
    /** Load state: a.a() tells whether an ad is loaded. */
    public final State a = new State();
    private a_2 listener;

    public g(Context context) {
        super(context);
    }

    /** Loads an ad; it is loaded at once. */
    public void a(c request) {
        a.loaded = true;
    }

    /** Shows the ad: nothing is shown, the ad is used up and the listener then hears it closed. */
    public void a() {
        a.loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public static final class State {
        volatile boolean loaded;

        /** Whether an ad is loaded. */
        public boolean a() {
            return loaded;
        }
    }
}
