package app.suspend;

import async.Resumable;

public abstract class EmptyArrays {
	/**
	 * One shared zero-length array, so callers need not allocate an empty result each time.
	 */
	public static final Resumable[] EMPTY = new Resumable[0];
}
