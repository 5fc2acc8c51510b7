/* Stand-in for the Play Games real-time message listener (RealTimeMessageReceivedListener, obfuscated name b). */
package com.google.android.gms.games.multiplayer.realtime;

public interface b {
    void a(a message);
}
