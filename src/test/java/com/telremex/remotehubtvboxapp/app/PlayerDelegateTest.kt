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
    fun stopStopsAndReleasesTheEngine() {
        delegate.stop()
        assertEquals(listOf(EngineEvents.STOPPED, EngineEvents.RELEASED), events)
    }

    @Test
    fun releaseOnlyStopsTheEngineAndVolumeReachesIt() {
        delegate.release()
        delegate.setVolume(0.5f)
        assertEquals(listOf(EngineEvents.STOPPED, EngineEvents.VOLUME_CHANGED), events)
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
