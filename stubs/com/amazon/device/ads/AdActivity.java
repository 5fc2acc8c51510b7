/* Stand-in for the Amazon ad activity (AdActivity): it has no ad to show and finishes at once. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Bundle;

public final class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
