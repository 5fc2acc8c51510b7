/*
 * Stand-in for the Play Games services entry points (Games, obfuscated name c_2): sign-out, the
 * players, achievements and leaderboards (kept in memory in this process), invitations and
 * real-time rooms (see RealTimeMultiplayer).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class c_2 {
    public static final Api c = new Api();
    public static final Scope b = new Scope();
    public static final Achievements f = new Achievements();
    public static final Leaderboards h = new Leaderboards();
    public static final Invitations i = new Invitations();
    public static final RealTimeMultiplayer k = new RealTimeMultiplayer();
    public static final Players l = new Players();

    private c_2() {
    }

    /** Signs the player out, which disconnects the client; connecting fails until the player signs in again. */
    public static void b(e client) {
        e.signedOut.add(client.playerId);
        client.c();
    }

    public static final class Players {
        Players() {
        }

        /** The current player's id. */
        public String a(e client) {
            return client.playerId;
        }

        /** The current player. */
        public Player b(e client) {
            return new Player(client.playerName);
        }
    }

    public static final class Player {
        private final String name;

        Player(String name) {
            this.name = name;
        }

        /** The display name. */
        public String c() {
            return name;
        }
    }

    public static final class Achievements {
        /** Unlocked achievement ids, by player id. */
        public static final Map<String, Set<String>> unlocked = new HashMap<>();

        Achievements() {
        }

        /** Unlocks the achievement for the client's player. */
        public void a(e client, String id) {
            synchronized (unlocked) {
                unlocked.computeIfAbsent(client.playerId, p -> new HashSet<>()).add(id);
            }
        }

        /** The same, for the readable client (Games.Achievements). */
        public void unlock(GoogleApiClient client, String id) {
            a(client.client, id);
        }

        /** Intent of the achievements screen. */
        public Intent a(e client) {
            return new Intent("com.google.android.gms.games.stub.SHOW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** Submitted scores, by player id, then leaderboard id. */
        public static final Map<String, Map<String, Long>> scores = new HashMap<>();

        Leaderboards() {
        }

        /** Intent of the leaderboards screen. */
        public Intent a(e client) {
            return new Intent("com.google.android.gms.games.stub.SHOW_LEADERBOARDS");
        }

        /** Submits the client's player's score. */
        public void a(e client, String id, long score) {
            synchronized (scores) {
                scores.computeIfAbsent(client.playerId, p -> new HashMap<>()).put(id, score);
            }
        }

        /** Loads the client's player's score: status 0 with the score, or status 1 and no score when none was submitted. */
        public PendingResult a(e client, String id) {
            Long value;
            synchronized (scores) {
                Map<String, Long> byBoard = scores.get(client.playerId);
                value = byBoard == null ? null : byBoard.get(id);
            }
            final Status status = new Status(value == null ? 1 : 0);
            final Score score = value == null ? null : new Score(value);
            return new PendingResult(new com.google.android.gms.games.c.e.a() {
                @Override
                public Status b() {
                    return status;
                }

                @Override
                public Score c() {
                    return score;
                }
            });
        }
    }

    public static final class Score {
        private final long value;

        Score(long value) {
            this.value = value;
        }

        /** The raw score. */
        public long e() {
            return value;
        }
    }

    public static final class Invitations {
        Invitations() {
        }

        /** Registers the listener for the client's player's invitations; pending ones follow at once. */
        public void a(e client, com.google.android.gms.games.multiplayer.e listener) {
            RealTimeMultiplayer.register(client, listener);
        }
    }
}
