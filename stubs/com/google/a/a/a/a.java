/*
 * Stand-in for the BaseGameUtils sign-in helper (obfuscated name com.google.a.a.a.a): its message
 * dialogs. There is no sign-in resolution here.
 */
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.e;

public final class a {
    private a() {
    }

    /** A dialog with the message and an OK button. */
    public static Dialog a(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create();
    }

    /** Resolves a failed connection: with no resolution to start, shows the message and returns false. */
    public static boolean a(Activity activity, e client, a_2 result, String message) {
        a(activity, message).show();
        return false;
    }
}
