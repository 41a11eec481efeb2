/*
 * Stand-in for the media player engine behind app.playback.PlayerDelegate (a device-like host that
 * is not rebuilt here): it keeps the state it is told and reports each change to its listener.
 */
package engine;

import player.PlayerContext;

public class PlaybackEngine {
    private final PlayerContext context;
    private final EngineEvents.Listener listener;
    private boolean stopped;
    private boolean released;
    private float volume = 1f;

    public PlaybackEngine(PlayerContext context, EngineEvents.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
        report(EngineEvents.STOPPED);
    }

    public void release() {
        released = true;
        report(EngineEvents.RELEASED);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        report(EngineEvents.VOLUME_CHANGED);
    }

    private void report(int event) {
        if (listener != null) {
            listener.onEngineEvent(event);
        }
    }
}
