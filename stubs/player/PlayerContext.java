/*
 * Stand-in for the context a media player engine runs in (see engine.PlaybackEngine).
 */
package player;

public interface PlayerContext {
}
