/* Stand-in for the Play Games invitation listener (OnInvitationReceivedListener, obfuscated name e). */
package com.google.android.gms.games.multiplayer;

public interface e {
    /** An invitation arrived. */
    void a(a_2 invitation);

    /** An invitation was withdrawn (the stand-in withdraws none). */
    void dismissInvitation();
}
