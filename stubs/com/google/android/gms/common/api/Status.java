/* Stand-in for a Play services call's status: f is the status code, 0 for success. */
package com.google.android.gms.common.api;

public final class Status {
    public final int f;

    public Status(int f) {
        this.f = f;
    }
}
