/* Stand-in for the Amazon ads registry (obfuscated name k) of the ad being shown, which the ad activity launcher closes. */
package com.amazon.device.ads;

public final class k {
    static AdController showing;

    private k() {
    }

    public static void a(AdController controller) {
        showing = controller;
    }

    public static void c() {
        showing = null;
    }
}
