/*
 * Runs a suspending block on a scope coroutine that wraps the caller's completion, starting it on
 * the current thread and returning its direct result or the suspension marker.
 */
package app.suspend;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class SuspendRunner {
	/**
	 * Starts the block in place and reports the completion to the probes when it suspends.
	 */
	public static final Object runSuspend(
			Function2<Object, Continuation<Object>, Object> block,
			Continuation<Object> completion
	) {
		SuspendContinuation cont = new SuspendContinuation(completion.getContext(), completion);
		// The coroutine serves as both the block's receiver and its completion.
		Object result = UndispatchedKt.startUndispatchedOrReturn(cont, cont, block);
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(completion);
		}
		return result;
	}
}
