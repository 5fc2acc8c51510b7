/* Stand-in for the Play services API token that the client builders take (Games.API, c_2.c). */
package com.google.android.gms.common.api;

public final class Api {
}
