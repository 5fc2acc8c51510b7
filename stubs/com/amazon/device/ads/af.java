/* Stand-in for the Amazon ad states (obfuscated name af). */
package com.amazon.device.ads;

public enum af {
    LOADING,
    LOADED,
    RENDERING,
    SHOWING
}
