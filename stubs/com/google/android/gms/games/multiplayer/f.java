/* Stand-in for a Play Games room participant (Participant, obfuscated name f). */
package com.google.android.gms.games.multiplayer;

public interface f {
    /** The participant id. */
    String i();

    /** The display name. */
    String f();

    /** Whether the participant is connected to the room. */
    boolean e();
}
