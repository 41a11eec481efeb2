/*
 * Owns one playback engine built from the given context and listener, and tears it down on stop or
 * release.
 */
package app.playback;

import engine.EngineEvents;
import engine.PlaybackEngine;
import player.PlayerContext;

public class PlayerDelegate {
	public PlaybackEngine engine;
	
	public PlayerDelegate(PlayerContext context, EngineEvents.Listener listener) {
		engine = new PlaybackEngine(context, listener);
	}
	
	public void stop() {
		// Stops and then releases the engine, which is then dropped.
		if (engine != null) {
			engine.stop();
			engine.release();
			// Later stop, release and setVolume calls then do nothing.
			engine = null;
		}
	}
	
	public void release() {
		stop();
	}
	
	public void setVolume(float volume) {
		if (engine != null) {
			engine.setVolume(volume);
		}
	}
}
