/* Stand-in for a Play services call's result (Result, obfuscated name i). */
package com.google.android.gms.common.api;

public interface i {
}
