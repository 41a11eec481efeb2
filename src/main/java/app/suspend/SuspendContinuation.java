package app.suspend;

import async.Resumable;
import async.ResumeContext;
import coroutine.CoroutineBase;

public final class SuspendContinuation extends CoroutineBase {
	public SuspendContinuation(ResumeContext parentContext, Resumable uCont) {
		super(parentContext, uCont);
	}

	/**
	 * An error cancels this continuation, and the result of cancelWith is returned.
	 */
	@Override
	public boolean handleError(Throwable exception) {
		return cancelWith(exception);
	}
}
