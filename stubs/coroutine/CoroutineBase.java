/*
 * Stand-in for the base of a scoped coroutine: a continuation that runs in its parent's context
 * and, when the block it completes finishes, resumes the caller's continuation uCont with the result.
 */
package coroutine;

import async.ResumeContext;
import async.Resumable;

public abstract class CoroutineBase implements Resumable {
    private final ResumeContext parentContext;
    private final Resumable uCont;
    private Throwable cancelCause;

    protected CoroutineBase(ResumeContext parentContext, Resumable uCont) {
        this.parentContext = parentContext;
        this.uCont = uCont;
    }

    @Override
    public ResumeContext getContext() {
        return parentContext;
    }

    @Override
    public void resumeWith(Object result) {
        uCont.resumeWith(result);
    }

    /** Whether an error of a child is handled here; a plain coroutine leaves it to its caller. */
    public boolean handleError(Throwable exception) {
        return false;
    }

    /** Cancels this coroutine with the exception; false when it was cancelled already. */
    protected boolean cancelWith(Throwable exception) {
        if (cancelCause != null) {
            return false;
        }
        cancelCause = exception;
        return true;
    }
}
