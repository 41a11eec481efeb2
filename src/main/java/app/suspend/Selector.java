package app.suspend;

import kotlin.coroutines.Continuation;

/**
 * Checks an event with matches and gives the continuations that select returns for it.
 */
public abstract class Selector {
	public abstract boolean matches(Object event);
	public abstract Continuation<?>[] select(Object event);
}
