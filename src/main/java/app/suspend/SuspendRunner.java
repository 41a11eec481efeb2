package app.suspend;

import async.Resumable;
import function.Block;
import launch.Starter;
import marker.SuspendMarkers;
import probe.SuspendProbes;

public abstract class SuspendRunner {
	/**
	 * Starts the block in place and reports the completion to the probes when it suspends.
	 */
	public static final Object runSuspend(
			Block block,
			Resumable completion
	) {
		// Built from the completion's own context, so the block runs in the caller's context.
		SuspendContinuation cont = new SuspendContinuation(completion.getContext(), completion);
		Object result = Starter.startOrReturn(cont, cont, block);
		// The marker is compared by reference. Only a suspension is reported, and direct results
		// return without notifying the probes.
		if (result == SuspendMarkers.suspendedMarker()) {
			SuspendProbes.notifySuspended(completion);
		}
		return result;
	}
}
