/*
 * Stand-in for the Play Games services client under its readable name (GoogleApiClient). It works
 * through the obfuscated client e, so both names share the same local player and state.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    /** The client doing the work; Games.Achievements reads its player. */
    public final e client;

    private GoogleApiClient(e client) {
        this.client = client;
    }

    /** Connects; ConnectionCallbacks.onConnected follows on the main looper. */
    public void connect() {
        client.b();
    }

    public boolean isConnected() {
        return client.d();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final e.a builder;

        public Builder(Context context) {
            builder = new e.a(context);
        }

        public Builder addConnectionCallbacks(final ConnectionCallbacks callbacks) {
            builder.a(new e.b() {
                @Override
                public void a(Bundle connectionHint) {
                    callbacks.onConnected(connectionHint);
                }

                @Override
                public void a(int cause) {
                    callbacks.onConnectionSuspended(cause);
                }
            });
            return this;
        }

        /** The stand-in never fails to connect, so the listener is not kept. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            builder.a(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            builder.a(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(builder.b());
        }
    }
}
