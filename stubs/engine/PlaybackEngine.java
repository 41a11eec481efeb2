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
    private boolean playing;
    private String dataSource;
    private float volume = 1f;

    public PlaybackEngine(PlayerContext context, EngineEvents.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The stream to play next; a new source stops the one playing. */
    public void setDataSource(String url) {
        playing = false;
        dataSource = url;
    }

    public void start() {
        if (released || dataSource == null) {
            throw new IllegalStateException(released ? "engine released" : "no data source");
        }
        stopped = false;
        playing = true;
        report(EngineEvents.STARTED);
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
    }

    public void stop() {
        playing = false;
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
