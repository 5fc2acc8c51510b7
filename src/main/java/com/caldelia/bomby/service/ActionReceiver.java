package com.caldelia.bomby.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver wrapper that dispatches to a callback.
 */
public final class ActionReceiver extends BroadcastReceiver {

    /** Handles generic actions. */
    public interface ReceiverCallback {

        /** Called when the broadcast is received. */
        void onAction();
    }

    /** The callback that handles actions. */
    private final ReceiverCallback callback;

    /** Make an instance of an action receiver with the given callback. */
    public ActionReceiver(ReceiverCallback callback) {
        // The callback may be null, in which case broadcasts are ignored.
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent is not passed on, so the callback only learns that a broadcast arrived.
        if (callback != null) {
            callback.onAction();
        }
    }

}
