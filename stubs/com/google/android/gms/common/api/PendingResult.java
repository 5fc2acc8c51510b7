/* Stand-in for a pending Play services result: a(j) hands the result to the callback on the main looper. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult {
    private final i result;

    public PendingResult(i result) {
        this.result = result;
    }

    public void a(j callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }
}
