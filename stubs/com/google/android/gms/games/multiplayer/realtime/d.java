/* Stand-in for a Play Games real-time room (Room, obfuscated name d). */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.f;

import java.util.ArrayList;

public interface d extends Parcelable {
    /** The room id. */
    String b();

    /** The participant id of a player in the room, or null. */
    String a(String playerId);

    /** The participant with this id, or null. */
    f a_(String participantId);

    /** The participant ids. */
    ArrayList<String> k();
}
