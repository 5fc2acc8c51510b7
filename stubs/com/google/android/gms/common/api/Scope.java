/* Stand-in for the Play services OAuth scope token that the client builders take (Games.SCOPE_GAMES, c_2.b). */
package com.google.android.gms.common.api;

public final class Scope {
}
