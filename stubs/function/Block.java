/*
 * Stand-in: a block run with a receiver and a continuation, the compiled form of Kotlin's
 * suspend R.() -> T. It returns the block's result, or the suspended marker.
 */
package function;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Block extends Function2<Object, Continuation<Object>, Object> {
}
