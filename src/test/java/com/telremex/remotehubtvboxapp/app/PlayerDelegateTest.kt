/*
 * Checks that PlayerDelegate reports engine events through the callback it was built with,
 * collected in the shared events list: stop or release records STOPPED then RELEASED only once,
 * however often they are called, and a null engine produces no events at all.
 */
package com.telremex.remotehubtvboxapp.app

import app.playback.PlayerDelegate
import engine.EngineEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import player.PlayerContext

class PlayerDelegateTest {
    private val events = mutableListOf<Int>()
    private val delegate = PlayerDelegate(object : PlayerContext {}) { events.add(it) }

    @Test
    fun stopStopsAndReleasesTheEngineOnce() {
        delegate.stop()
        delegate.stop()
        // Volume set after stop is expected to record nothing, because the engine was already
        // released.
        delegate.setVolume(0.5f)
        assertEquals(listOf(EngineEvents.STOPPED, EngineEvents.RELEASED), events)
    }

    @Test
    fun releaseStopsAndReleasesTheEngineAndVolumeReachesItBefore() {
        delegate.setVolume(0.5f)
        delegate.release()
        delegate.release()
        assertEquals(listOf(EngineEvents.VOLUME_CHANGED, EngineEvents.STOPPED, EngineEvents.RELEASED), events)
    }

    @Test
    fun noEngineMeansNothingHappens() {
        delegate.engine = null
        delegate.stop()
        delegate.release()
        delegate.setVolume(1f)
        assertEquals(emptyList<Int>(), events)
    }
}
