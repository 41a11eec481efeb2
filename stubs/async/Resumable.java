/*
 * Stand-in: something resumed with a result. It is Kotlin's Continuation under another name, whose
 * context is a ResumeContext.
 */
package async;

import kotlin.coroutines.Continuation;

public interface Resumable extends Continuation<Object> {
    @Override
    ResumeContext getContext();
}
