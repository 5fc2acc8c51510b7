/* Stand-in for a Play services connection result (readable ConnectionResult); only passed along. */
package com.google.android.gms.common;

public class ConnectionResult {
}
