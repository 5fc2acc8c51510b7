/* Stand-in for the Play services availability check (GooglePlayServicesUtil, obfuscated name f). */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class f {
    private f() {
    }

    /** Play services are always available here: 0 (success). */
    public static int a(Context context) {
        return 0;
    }

    /** The error dialog for a code from a(Context); with no error to explain there is none (null). */
    public static Dialog a(int code, Activity activity, int requestCode) {
        return null;
    }
}
