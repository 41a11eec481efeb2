package app.playback;

import engine.EngineEvents;
import engine.PlaybackEngine;
import player.PlayerContext;

public class PlayerDelegate {
	/**
	 * Public and non-final, so every method below checks it for null first.
	 */
	public PlaybackEngine engine;
	
	public PlayerDelegate(PlayerContext context, EngineEvents.Listener listener) {
		engine = new PlaybackEngine(context, listener);
	}
	
	public void stop() {
		// Stops and then releases the engine, but the field still refers to it afterwards.
		if (engine != null) {
			engine.stop();
			engine.release();
		}
	}
	
	public void release() {
		if (engine != null) {
			engine.stop();
		}
	}
	
	public void setVolume(float volume) {
		if (engine != null) {
			engine.setVolume(volume);
		}
	}
}
