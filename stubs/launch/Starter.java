/*
 * Stand-in: starts a block in place (undispatched, on the current thread) with the coroutine as
 * its continuation, as Kotlin's startCoroutineUninterceptedOrReturn does.
 */
package launch;

import coroutine.CoroutineBase;
import function.Block;

public final class Starter {
    private Starter() {
    }

    /** The block's direct result, or the suspended marker when it suspended. */
    public static Object startOrReturn(CoroutineBase coroutine, Object receiver, Block block) {
        return block.invoke(receiver, coroutine);
    }
}
