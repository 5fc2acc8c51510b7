/*
 * Stand-in for the Play Games services entry points under their readable names (Games): the same
 * API token, scope and achievements as c_2, for the readable client GoogleApiClient.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = c_2.c;
    public static final Scope SCOPE_GAMES = c_2.b;
    public static final c_2.Achievements Achievements = c_2.f;

    private Games() {
    }
}
