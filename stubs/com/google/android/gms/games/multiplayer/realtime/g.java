/* Stand-in for the Play Games room update listener (RoomUpdateListener, obfuscated name g). */
package com.google.android.gms.games.multiplayer.realtime;

public interface g {
    /** The room was created or joined (status 0), or that failed. */
    void a(int statusCode, d room);

    /** Every seat is taken and all participants are connected. */
    void b(int statusCode, d room);

    /** This player left the room. */
    void clearRoom();
}
