/*
 * Drives the login-then-import flow under Robolectric against a local IptvServer and checks what
 * the import left in the database through Common.repo. loginAndImport starts a LoginActivity,
 * passes the panel check with the server's address, and pumps the main looper through runUntil
 * until the activity finishes and has started the dashboard. Only then do the tests read
 * categories, search results, details and the per-part status rows (live, movies, series, epg).
 * serve rewrites one list in the server's catalogue and restarts the server, so a test can change
 * what a later import sees.
 */
package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.LoginActivity
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import iptvserver.IptvServer
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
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
    /**
     * A var because serve replaces it with a server over a rewritten catalogue; tearDown stops
     * whichever server is current at the end.
     */
    private var server = IptvServer.start(0)
    /**
     * A getter, so every read goes to the repository Common holds at that moment; the !! fails the
     * test if none is set.
     */
    private val repo get() = Common.repo!!

    @Before
    fun setUp() {
        resetDatabase()
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper (and its clock: the import paces its detail requests) until [done]. */
    private fun runUntil(done: () -> Boolean) {
        // A twenty-second wall-clock cap: if done never turns true, the loop just stops and the
        // next assertions report the failure instead of the test hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock forward 100 ms and runs whatever became due, so
            // delayed posts fire without real waiting; the short real sleep lets other threads
            // progress between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** Logs in behind the panel check and waits until the import has opened the dashboard. */
    private fun loginAndImport(kind: String = LoginActivity.KIND_XTREAM): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The server address sends the login to the local server, and kind picks the panel type,
        // which is Xtream unless a test passes OneStream.
        activity.proceedBehindPanelCheck(server.address(), "alice", "alice-pass", kind)
        runUntil { activity.isFinishing }
        // nextStartedActivity is null if nothing was started, so the safe calls turn that case
        // into a failed assertion rather than an exception.
        assertEquals(DashboardTVActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        return activity
    }

    /**
     * The text the login screen shows once the import ends, compared with import_done or
     * import_failed.
     */
    private fun message(activity: LoginActivity) = activity.findViewById<TextView>(R.id.tv_login_message).text.toString()

    /** The recently added movies' details, as the import stored them. */
    private fun movieGenres() = repo.getLastAddedMoviesSeriesFromDB("movie").map { it.name to it.genre }

    /**
     * Keys each status by its part type for the current user; if two rows shared a type, associate
     * would keep the last one.
     */
    private fun status() = repo.getDateDBStatus(Common.getUserID(RuntimeEnvironment.getApplication()))
        .associate { it.type to it.status }

    @Test
    fun xtreamImportFillsTheDatabase() {
        val activity = loginAndImport()
        assertEquals(activity.getString(R.string.import_done), message(activity))
        // Each live category's counter is the number of channels in it, one each in the served
        // catalogue.
        assertEquals(listOf("News" to 1, "Sport" to 1), repo.allLiveCategories!!.map { it.liveStreamCategoryName to it.liveStreamCounter })
        assertEquals(listOf("Drama"), repo.allMovieCategoriesHavingParentIdZero!!.map { it.liveStreamCategoryName })
        assertEquals(listOf("Office Days"), repo.getSearchRecordsSeries("office")!!.map { it.name })
        assertEquals(2, repo.getEPGCountWithSourceRef("1"))
        val statuses = status()
        // The part name is the assertion message, so a failure says which part was not downloaded.
        for (part in listOf("live", "movies", "series", "epg")) assertEquals(part, AppConst.DOWNLOADED_STATUS, statuses[part])
        // the details come from the info requests' answers (the series' seasons from its episodes)
        assertEquals(listOf("Night Train" to "Thriller", "The Long Road" to "Drama"), movieGenres())
        assertEquals(listOf("Office Days" to 1), repo.getLastAddedMoviesSeriesFromDB("series").map { it.name to it.seasons })
    }

    @Test
    fun oneStreamImportFillsTheDatabase() {
        loginAndImport(LoginActivity.KIND_ONESTREAM)
        assertEquals(listOf("News" to 1, "Sport" to 1), repo.allLiveCategories!!.map { it.liveStreamCategoryName to it.liveStreamCounter })
        assertEquals(listOf("The Long Road"), repo.getSearchRecords("long")!!.map { it.name })
        assertEquals(listOf("Office Days"), repo.getSearchRecordsSeries("office")!!.map { it.name })
        val statuses = status()
        // Only three parts are checked for OneStream; no EPG status is asserted here.
        for (part in listOf("live", "movies", "series")) assertEquals(part, AppConst.DOWNLOADED_STATUS, statuses[part])
        assertEquals(listOf("Night Train" to "Thriller", "The Long Road" to "Drama"), movieGenres())
    }

    @Test
    fun oneStreamAutoUpdateGetsItsTokenFirst() {
        loginAndImport(LoginActivity.KIND_ONESTREAM)
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val userID = Common.getUserID(RuntimeEnvironment.getApplication())
        // Sets every status row's date to two days (2 × 86,400,000 ms) before now, in the same
        // dd/MM/yyyy form, and stores the rows back so the next launch sees a stale import.
        repo.importDataStatusArrayList(repo.getDateDBStatus(userID).onEach { it.date = day.format(Date(System.currentTimeMillis() - 2 * 86_400_000L)) }, "")
        // the launcher started again with the last import two days old: no login in this screen, so no token yet
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Nothing is called on this activity; any import it runs has to start on its own from the
        // stale dates.
        runUntil { again.isFinishing }
        val rows = repo.getDateDBStatus(userID).associate { it.type to (it.status to it.date) }
        // Every part must be downloaded again and carry today's date, which only holds if the
        // automatic update ran.
        for (part in listOf("live", "movies", "series")) assertEquals(part, AppConst.DOWNLOADED_STATUS to day.format(Date()), rows[part])
    }

    /** Serves the catalogue with [list] replaced by [items] from now on. */
    private fun serve(list: String, items: String) {
        val file = Files.createTempFile("catalogue", ".json")
        Files.writeString(file, Files.readString(IptvServer.DEFAULT_CATALOGUE)
            .replace(Regex("\"$list\": \\[[^]]*]"), "\"$list\": $items"))
        // The old server is stopped before the new one starts, and the new one may have another
        // address, which is why the test below stores it in the preferences.
        server.stop()
        server = IptvServer.start(0, file)
        // The file is deleted only when the JVM exits, so the running server can keep reading it.
        file.toFile().deleteOnExit()
    }

    @Test
    fun secondImportKeepsTheCustomOrderAndDropsCategoriesTheServerNoLongerHas() {
        fun category(id: Int, name: String) = """{"category_id": "$id", "category_name": "$name", "parent_id": 0}"""
        serve("live_categories", "[${category(1, "News")}, ${category(2, "Sport")}, ${category(9, "Old")}]")
        val activity = loginAndImport()
        // Clears the sorting table, then stores the order Sport, News, Old for user "1" and live
        // streams, with positions 1 to 3 taken from the list index plus one.
        repo.makeEmptySortingTable(true)
        repo.addSortingCategories(arrayListOf("2" to "Sport", "1" to "News", "9" to "Old").mapIndexedTo(ArrayList()) { i, (id, name) ->
            SortingModelClass().apply { sortingCategoryID = id; sortingCategoryName = name; sortingUserID = "1"; sortingStreamType = "live"; sortingPos = i + 1 }
        })
        serve("live_categories", "[${category(1, "News")}, ${category(2, "Sport")}, ${category(3, "Kids")}]")
        // The stored server URL still points at the stopped server, so it is replaced before
        // runImport reads it.
        activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server.address()).commit()
        val again = activity.runImport()
        runUntil { again.isCompleted }
        // Sport and News keep their custom order, Old is dropped because the server no longer
        // lists it, and Kids, which has no sorting entry, comes last.
        assertEquals(listOf("Sport", "News", "Kids"), repo.allLiveCategories!!.map { it.liveStreamCategoryName })
        // the details are imported anew, not added to the earlier ones
        assertEquals(listOf("Night Train", "The Long Road"), movieGenres().map { it.first })
    }

    @Test
    fun failingPartIsMarkedFailedAndTheImportStillEnds() {
        // An empty VOD category list makes the movies part fail, while the other parts are served
        // as before.
        serve("vod_categories", "[]")
        val activity = loginAndImport()
        assertEquals(activity.getString(R.string.import_failed), message(activity))
        val statuses = status()
        assertEquals(AppConst.FAILED_STATUS, statuses["movies"])
        assertEquals(AppConst.DOWNLOADED_STATUS, statuses["live"])
    }
}
