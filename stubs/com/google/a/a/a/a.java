/*
 * Stand-in for the BaseGameUtils sign-in helper (obfuscated name com.google.a.a.a.a): its message
 * dialogs and the sign-in resolution.
 */
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.e;

public final class a {
    private a() {
    }

    /** A dialog with the message and an OK button. */
    public static Dialog a(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Resolves a failed connection (the player is signed out) with the sign-in screen, request 9001: the player
     * is signed in again, and the host delivers the screen's result. Returns true.
     */
    public static boolean a(Activity activity, e client, a_2 result, String message) {
        e.signedOut.remove(client.playerId);
        activity.startActivityForResult(new Intent("com.google.android.gms.games.stub.SIGN_IN"), 9001);
        return true;
    }
}
