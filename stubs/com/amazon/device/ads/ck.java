/* Stand-in for the Amazon interstitial adapter (obfuscated name ck); only its class name is passed to the ad activity. */
package com.amazon.device.ads;

public final class ck {
    private ck() {
    }
}
