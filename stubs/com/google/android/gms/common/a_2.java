/* Stand-in for a Play services connection result (ConnectionResult, obfuscated name a_2); only passed along. */
package com.google.android.gms.common;

public class a_2 {
}
