/* Stand-in for a Play Games real-time message (RealTimeMessage, obfuscated name a). */
package com.google.android.gms.games.multiplayer.realtime;

public final class a {
    /** The sender's participant id. */
    public final String a;
    /** The payload. */
    public final byte[] b;

    public a(String a, byte[] b) {
        this.a = a;
        this.b = b;
    }
}
