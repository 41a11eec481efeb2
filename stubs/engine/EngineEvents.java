/*
 * Stand-in for the media player engine's events (see PlaybackEngine): the event codes it reports
 * and the listener that receives them.
 */
package engine;

public final class EngineEvents {
    public static final int STOPPED = 1;
    public static final int RELEASED = 2;
    public static final int VOLUME_CHANGED = 3;
    public static final int STARTED = 4;

    private EngineEvents() {
    }

    public interface Listener {
        void onEngineEvent(int event);
    }
}
