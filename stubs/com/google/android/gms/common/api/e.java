/*
 * Stand-in for the Play Games services client (GoogleApiClient, obfuscated name e). It signs in as
 * one local player whose id and display name come from the system properties games.player.id and
 * games.player.name (defaults "p1" and "Player 1"). Connecting is asynchronous: the connected
 * callback, or for a signed-out player the failure callback, is posted to the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class e {
    /** Players signed out (c_2.b) in this process; their connections fail until the sign-in resolution. */
    public static final Set<String> signedOut = Collections.synchronizedSet(new HashSet<>());
    /** The signed-in player's id and display name; the games stand-ins read them. */
    public final String playerId;
    public final String playerName;
    private final b callbacks;
    private final c failures;
    /** 0 disconnected, 1 connecting, 2 connected. */
    private volatile int state;

    private e(String playerId, String playerName, b callbacks, c failures) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.callbacks = callbacks;
        this.failures = failures;
    }

    /** Connects; b.a(Bundle), or c.a(a_2) for a signed-out player, follows on the main looper unless c() comes first. */
    public synchronized void b() {
        if (state != 0) {
            return;
        }
        state = 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean out;
            synchronized (e.this) {
                if (state != 1) {
                    return;
                }
                out = signedOut.contains(playerId);
                state = out ? 0 : 2;
            }
            if (out) {
                if (failures != null) {
                    failures.a(new com.google.android.gms.common.a_2());
                }
            } else if (callbacks != null) {
                callbacks.a((Bundle) null);
            }
        });
    }

    /** Disconnects. */
    public synchronized void c() {
        state = 0;
    }

    /** Whether the client is connected. */
    public boolean d() {
        return state == 2;
    }

    /** Whether a connect is under way. */
    public boolean e() {
        return state == 1;
    }

    /** Connection callbacks: a(Bundle) when connected, a(int) when the connection is suspended. */
    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builds a client. */
    public static final class a {
        private final String playerId;
        private final String playerName;
        private b callbacks;
        private c failures;

        /** A client for the local player of the system properties. */
        public a(Context context) {
            this(context, System.getProperty("games.player.id", "p1"), System.getProperty("games.player.name", "Player 1"));
        }

        /** A client signed in as the given player, e.g. a test's scripted second participant. */
        public a(Context context, String playerId, String playerName) {
            this.playerId = playerId;
            this.playerName = playerName;
        }

        public a a(b callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a a(c listener) {
            this.failures = listener;
            return this;
        }

        /** Only the games API is offered, so there is nothing to record. */
        public a a(Api api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        public e b() {
            return new e(playerId, playerName, callbacks, failures);
        }
    }
}
