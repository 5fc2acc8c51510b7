/* Stand-in for the Google ad listener (AdListener, obfuscated name a_2): c() is called when a shown ad is closed. */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {
    }
}
