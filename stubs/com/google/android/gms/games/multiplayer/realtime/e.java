/* Stand-in for a Play Games real-time room configuration (RoomConfig, obfuscated name e) and its builder. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class e {
    /** The builder this configuration was built from; the room stand-in reads its fields. */
    public final a builder;

    private e(a builder) {
        this.builder = builder;
    }

    /** Auto-match criteria: how many other players to match (min, max) and an exclusive mask. */
    public static Bundle a(int min, int max, long mask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", min);
        criteria.putInt("max_automatch_players", max);
        criteria.putLong("exclusive_bit_mask", mask);
        return criteria;
    }

    /** A builder for rooms that report to the given room update listener. */
    public static a a(g listener) {
        return new a(listener);
    }

    public static final class a {
        /** Room update listener. */
        public final g a;
        /** Room status listener. */
        public f b;
        /** Message listener. */
        public b c;
        /** Invitation to accept (join), or null. */
        public String d;
        /** Player ids to invite. */
        public final ArrayList<String> f = new ArrayList<>();
        /** Auto-match criteria, or null. */
        public Bundle g;

        a(g listener) {
            this.a = listener;
        }

        public e a() {
            return new e(this);
        }
    }
}
