/*
 * Stand-in for the coroutine debug probes: it counts the suspensions it is told of.
 */
package probe;

import java.util.concurrent.atomic.AtomicInteger;

import async.Resumable;

public final class SuspendProbes {
    /** How many suspensions have been reported. */
    public static final AtomicInteger SUSPENSIONS = new AtomicInteger();

    private SuspendProbes() {
    }

    public static void notifySuspended(Resumable completion) {
        SUSPENSIONS.incrementAndGet();
    }
}
