/* Stand-in for the Amazon ad targeting options (AdTargetingOptions); the default targeting has no settings. */
package com.amazon.device.ads;

public final class AdTargetingOptions {
}
