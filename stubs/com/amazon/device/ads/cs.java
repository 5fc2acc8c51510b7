/* Stand-in for the Amazon ad metrics (obfuscated name cs): timers and counters kept per metric. */
package com.amazon.device.ads;

import java.util.EnumMap;

public final class cs {
    public enum a {
        AD_LOADED_TO_AD_SHOW_TIME,
        AD_SHOW_DURATION,
        AD_SHOW_LATENCY,
        AD_LATENCY_RENDER_FAILED
    }

    /** Timer start (nanoTime) while a timer runs, then its duration; or a counter's count. */
    final EnumMap<a, Long> values = new EnumMap<>(a.class);

    /** Starts a timer at the given time. */
    public void b(a metric, long startNanos) {
        values.put(metric, startNanos);
    }

    /** Starts a timer now. */
    public void b(a metric) {
        b(metric, System.nanoTime());
    }

    /** Stops a timer at the given time. */
    public void c(a metric, long endNanos) {
        Long start = values.get(metric);
        if (start != null) {
            values.put(metric, endNanos - start);
        }
    }

    /** Counts one more. */
    public void c(a metric) {
        values.merge(metric, 1L, Long::sum);
    }
}
