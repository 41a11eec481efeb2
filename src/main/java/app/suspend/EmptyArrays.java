/*
 * Holds one shared zero-length array of continuations, created once.
 */
package app.suspend;

import kotlin.coroutines.Continuation;

public abstract class EmptyArrays {
	public static final Continuation<?>[] EMPTY = new Continuation<?>[0];
}
