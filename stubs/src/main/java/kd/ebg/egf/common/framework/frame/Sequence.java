// Stand-in for the host framework: 14-digit IDs, rising from the clock so that they stay unique across runs.
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 10);

    public static String gen14Sequence() {
        return String.valueOf(LAST.incrementAndGet());
    }
}
