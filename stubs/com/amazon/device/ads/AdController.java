/* Stand-in for the Amazon ad controller behind cj.a(): the ad's state and show metrics, and its closing. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdController {
    /** LOADED once loaded (at once), SHOWING while shown, null once closed. */
    public af y = af.LOADED;
    /** Show metrics; the load-to-show timer starts at load. */
    public final cs f = new cs();
    final cj ad;
    boolean failed;

    AdController(cj ad) {
        this.ad = ad;
        f.b(cs.a.AD_LOADED_TO_AD_SHOW_TIME);
    }

    /** Whether the ad has expired. */
    public boolean n() {
        return ad.g.get();
    }

    /** Moves a loaded ad to SHOWING; false when it is not loaded. */
    public boolean p() {
        if (y != af.LOADED) {
            return false;
        }
        y = af.SHOWING;
        return true;
    }

    /** Undoes p() after the ad could not be rendered, and marks it failed. */
    public void k() {
        y = af.LOADED;
        failed = true;
    }

    /** The ad activity started; the ad shows nothing, so it is closed on the main looper. */
    void close() {
        new Handler(Looper.getMainLooper()).post(() -> {
            y = null;
            ad.b = false;
            cj.a_4.set(false);
            ad.onDismissed.run();
        });
    }
}
