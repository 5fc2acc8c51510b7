/* Stand-in for a Google ad request (AdRequest, obfuscated name c), built with new c.a().a(). */
package com.google.android.gms.ads;

public final class c {
    private c() {
    }

    public static final class a {
        public a() {
        }

        public c a() {
            return new c();
        }
    }
}
