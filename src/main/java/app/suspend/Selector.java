package app.suspend;

import async.Resumable;

/**
 * Checks an event with matches and gives the resumables that select returns for it.
 */
public abstract class Selector {
	public abstract boolean matches(Object event);
	public abstract Resumable[] select(Object event);
}
