/*
 * Stand-in: the context a continuation runs in. It is Kotlin's CoroutineContext under another
 * name, so every public coroutine API takes it.
 */
package async;

import kotlin.coroutines.CoroutineContext;

public interface ResumeContext extends CoroutineContext {
}
