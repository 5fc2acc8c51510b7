/*
 * Runnable that, when a check on the interstitial passes, marks the handler's ad as not ready and
 * showing, calls into the interstitial, keeps the screen on, and registers a listener whose c()
 * callback sets adReady back to true.
 */
package com.caldelia.bomby.multiplayer;

import android.app.Activity;

import com.google.android.gms.ads.a_2;

final class AdRunnable implements Runnable {
    final RoomMessageHandler handler;
    final com.google.android.gms.ads.g interstitial;
    final Activity activity;

    AdRunnable(RoomMessageHandler handler, com.google.android.gms.ads.g i, Activity a) {
        this.handler = handler;
        this.interstitial = i;
        this.activity = a;
    }

    @Override
    public final void run(){
        if (this.interstitial.a.a()) {
            this.handler.adReady = false;
            this.handler.adShowing = true;
            this.interstitial.a();
            // 128 is Android's keep-screen-on window flag.
            this.activity.getWindow().addFlags(128);
            interstitial.a(new a_2() {
                @Override
                public final void c() {
                    handler.adReady = true;
                }
            });
        }
    }
}
