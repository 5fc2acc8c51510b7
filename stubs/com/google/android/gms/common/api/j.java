/* Stand-in for a Play services result callback (ResultCallback, obfuscated name j). */
package com.google.android.gms.common.api;

public interface j {
    void a(i result);
}
