/* Stand-in for a Google ad request (readable AdRequest), built with new AdRequest.Builder().build(). */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
