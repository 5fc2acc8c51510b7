/* Stand-in for the Play services argument check (Preconditions, obfuscated name ad). */
package com.google.android.gms.common.internal;

public final class ad {
    private ad() {
    }

    /** Returns the reference; throws NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
