/*
 * Stand-in for the Google banner ad view (AdView), inflated from a layout. A banner loads at once
 * and shows nothing, so the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner: there is nothing to fetch or draw. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner: there is nothing to release. */
    public void c() {
    }
}
