/* Stand-in for the Play Games leaderboard result types (obfuscated names games.c.e and e.a). */
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.c_2;

public interface e {
    /** Result of loading the player's score: b() the status (0 when found), c() the score or null. */
    interface a extends i {
        Status b();

        c_2.Score c();
    }
}
