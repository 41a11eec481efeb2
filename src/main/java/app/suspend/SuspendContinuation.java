package app.suspend;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class SuspendContinuation extends ScopeCoroutine<Object> {
	public SuspendContinuation(CoroutineContext parentContext, Continuation<Object> uCont) {
		super(parentContext, uCont);
	}

	/**
	 * An error cancels this continuation, and the result of cancelCoroutine is returned.
	 */
	@Override
	public boolean childCancelled(Throwable exception) {
		return cancelCoroutine(exception);
	}
}
