/*
 * Stand-in for the Amazon banner ad view (AdLayout), inflated from a layout. A banner loads at once
 * and shows nothing, so the view stays empty.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdLayout extends View {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner: it is loaded at once (true), with nothing to draw. */
    public boolean loadAd(AdTargetingOptions options) {
        return true;
    }

    /** Destroys the banner: there is nothing to release. */
    public void destroy() {
    }
}
