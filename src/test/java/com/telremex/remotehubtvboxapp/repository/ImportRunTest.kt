package com.telremex.remotehubtvboxapp.repository

import android.os.Looper
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.LoginActivity
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import iptvserver.IptvServer
import java.nio.file.Files
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A login whose next screen is "import" runs the import against the IPTV stand-in, then opens the dashboard. */
@RunWith(RobolectricTestRunner::class)
class ImportRunTest {
    private var server = IptvServer.start(0)
    private val repo get() = Common.repo!!

    @Before
    fun setUp() {
        Common.liveStreamDBHandler?.close()
        Common.liveStreamDBHandler = null
        Common.multiUserDBHandler = null
        Common.repo = null
    }

    @After
    fun tearDown() = server.stop()

    /** Logs in behind the panel check and waits until the import has opened the dashboard. */
    private fun loginAndImport(kind: String = LoginActivity.KIND_XTREAM, address: String = server.address()) {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.proceedBehindPanelCheck(address, "alice", "alice-pass", kind)
        val end = System.currentTimeMillis() + 20_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(DashboardTVActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    private fun status() = repo.getDateDBStatus(Common.getUserID(RuntimeEnvironment.getApplication()))
        .associate { it.type to it.status }

    @Test
    fun xtreamImportFillsTheDatabase() {
        loginAndImport()
        assertEquals(listOf("News" to 1, "Sport" to 1), repo.allLiveCategories!!.map { it.liveStreamCategoryName to it.liveStreamCounter })
        assertEquals(listOf("Drama"), repo.allMovieCategoriesHavingParentIdZero!!.map { it.liveStreamCategoryName })
        assertEquals(listOf("Office Days"), repo.getSearchRecordsSeries("office")!!.map { it.name })
        assertEquals(2, repo.getEPGCountWithSourceRef("1"))
        val statuses = status()
        for (part in listOf("live", "movies", "series", "epg")) assertEquals(part, AppConst.DOWNLOADED_STATUS, statuses[part])
        assertEquals(listOf("The Long Road"), repo.getLastAddedMoviesSeriesFromDB("movie")!!.map { it.name })
        assertEquals(listOf("Office Days"), repo.getLastAddedMoviesSeriesFromDB("series")!!.map { it.name })
    }

    @Test
    fun failingPartIsMarkedFailedAndTheImportStillEnds() {
        val catalogue = Files.readString(IptvServer.DEFAULT_CATALOGUE)
            .replace(Regex("\"vod_categories\": \\[[^]]*]"), "\"vod_categories\": []")
        val file = Files.createTempFile("catalogue", ".json").also { Files.writeString(it, catalogue) }
        server.stop()
        server = IptvServer.start(0, file)
        loginAndImport()
        val statuses = status()
        assertEquals(AppConst.FAILED_STATUS, statuses["movies"])
        assertEquals(AppConst.DOWNLOADED_STATUS, statuses["live"])
        Files.delete(file)
    }
}
