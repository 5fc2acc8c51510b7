/*
 * Stand-in for the Amazon ad activity launcher (obfuscated name ch): starts the ad activity with its
 * extras; the ad being shown (registered with k) shows nothing and is closed at once.
 */
package com.amazon.device.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ch {
    /** The activity to start. */
    public Class<?> b;
    public Context a;
    private final Bundle extras = new Bundle();

    public ch a(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /** Starts the activity; false when it cannot be found. */
    public boolean a() {
        try {
            a.startActivity(new Intent(a, b).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        if (k.showing != null) {
            k.showing.close();
        }
        return true;
    }
}
