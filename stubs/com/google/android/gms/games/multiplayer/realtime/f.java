/* Stand-in for the Play Games room status listener (RoomStatusUpdateListener, obfuscated name f). */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface f {
    /** Connected to the room. */
    void a(d room);

    /** These peers are connected. */
    void a(d room, List<String> participantIds);

    /** These peers joined (the stand-in reports peers through a(d, List) only). */
    void b(d room, List<String> participantIds);

    /** These peers left. */
    void a(List<String> participantIds);

    /** Disconnected from the room (the stand-in does not drop connections). */
    void onDisconnect();
}
