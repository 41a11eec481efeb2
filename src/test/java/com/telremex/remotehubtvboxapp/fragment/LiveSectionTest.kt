/*
 * Drives the Live section and the live player under Robolectric over a database seeded in
 * loggedInPlaylist. The seed holds three categories, one marked adult, three channels, and one
 * programme spanning the current time. Tests open the dashboard, click Live, and poll with
 * waitFor, because channels, guide look-ups and favourites load in the background. Shared AppConst
 * collections and the Firebase root are cleared before each test because they outlive a single
 * test. The helpers find laid-out rows, and toggleFavourite reads the popup button's label before
 * clicking it, so a test can tell whether the popup offered adding or removing.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.LiveTVChannelPlayerActivityIJK
import com.telremex.remotehubtvboxapp.activity.LoginActivity
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.importStandInEpg
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import iptvserver.IptvServer
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import org.robolectric.shadows.ShadowDialog

/** The Live section and its player over a logged-in playlist's database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class LiveSectionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the application for the login preferences. setUp and several
     * tests write to them before a screen reads them.
     */
    private val prefs get() = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    @Before fun loggedInPlaylist() {
        resetDatabase()
        AppConst.adultContentMap.clear()
        // Category "1" is marked adult, so the first test expects the section to open "2" rather
        // than "1".
        AppConst.adultContentMap["1"] = "Adult Night"
        AppConst.liveFavouritesList.clear()
        // Empties the whole Firebase tree, so favourites stored in Firebase mode by an earlier
        // test do not show up here.
        FirebaseDatabase.getInstance().getReference().setValue(null, null)
        // Stores a logged-in user with id 1, a server, and credentials. The player test expects
        // the stream URL to be built from these values.
        prefs.edit().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "127.0.0.1:8080")
            .putString(AppConst.LOGIN_PREF_USERNAME, "alice").putString(AppConst.LOGIN_PREF_PASSWORD, "pw").apply()
        Common.initLiveStreamDBHandler(app)
        val repo = Common.repo!!
        repo.addLiveCategories(listOf(category("1", "Adult Night"), category("2", "News"), category("3", "Sport")), "")
        repo.addAllAvailableChannel(listOf(stream("101", "News One", "2"), stream("102", "Sport One", "3"),
            stream("103", "Late", "1")), "")
        // Start and stop are written as local time with a numeric offset. The programme therefore
        // runs from one hour before to one hour after the current time, and is on air whenever the
        // test runs.
        val format = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        val now = System.currentTimeMillis()
        repo.addEPG(arrayListOf(XMLTVProgrammePojo().apply {
            channel = "epg101"; title = "Midday News"; start = format.format(now - 3_600_000); stop = format.format(now + 3_600_000)
        }))
    }

    private fun category(id: String, name: String) = LiveStreamCategoriesCallback().apply { categoryId = id; categoryName = name }
    /**
     * epgChannelId is "epg" plus the stream id, so channel "101" is matched by programmes on
     * "epg101". num also takes the id.
     */
    private fun stream(id: String, name: String, cat: String) =
        LiveStreamsCallback().apply { streamId = id; this.name = name; categoryId = cat; epgChannelId = "epg$id"; num = id }

    /**
     * Polls for up to 20 seconds. Each round runs queued main-thread work, then sleeps 5 ms so
     * background threads can progress. The final assert fails the test if the condition never
     * held.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(check())
    }

    /**
     * Returns the fragment only once its channel list has at least one item, because channels load
     * off the main thread.
     */
    private fun openLive(): LiveFragment {
        val dashboard = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        dashboard.binding!!.tvLive.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = dashboard.supportFragmentManager.findFragmentById(R.id.fl_dashboard_container) as LiveFragment
        waitFor { fragment.channelsAdapter!!.itemCount > 0 }
        return fragment
    }

    /**
     * Throws if the position is not laid out, so callers wait for its holder first.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Returns the label read before the click: "add" or "remove" shows the favourite's state
     * before the toggle.
     */
    private fun toggleFavourite(fragment: LiveFragment): String {
        fragment.channelsAdapter!!.showAddToFavPopup(0)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val button = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_favourite)
        val label = button.text.toString()
        button.performClick()
        return label
    }

    @Test fun liveSectionListsFixedEntriesFirstOpensFirstNonAdultAndShowsNowOn() {
        val fragment = openLive()
        // The three fixed entries come before the stored categories in id order. Index 1 is the
        // entry the favourites test counts and opens.
        assertEquals(listOf("0", "-1", "-6", "1", "2", "3"), fragment.liveListDetailAvailableCategories.map { it.liveStreamCategoryID })
        // "1" is adult, so the first non-adult category, "2", is the one opened.
        assertEquals("2", fragment.catID)
        val list = fragment.binding!!.rvLiveChannels
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("News One", row(list, 0).findViewById<TextView>(R.id.tv_channel_name).text.toString())
        assertEquals("Midday News", row(list, 0).findViewById<TextView>(R.id.tv_now_playing).text.toString())
    }

    @Test fun underAServerZoneTheRowShowsTheProgrammeOnAirAndTheFullEpgThePanelsTimes() {
        // The lambda renames the guide's "news.one" channel to News One's epg id. Under the server
        // time zone, the row must still show the programme on air.
        importStandInEpg("Asia/Kolkata") { it.replace("news.one", "epg101") }
        val fragment = openLive()
        val list = fragment.binding!!.rvLiveChannels
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Midday News", row(list, 0).findViewById<TextView>(R.id.tv_now_playing).text.toString())
        val channel = fragment.channelsAdapter!!.filteredData!![0]
        val panel = fragment.binding!!.tvEpgDetails
        // Focusing fills the details panel. The full-guide dialog must then show exactly the same
        // text, so both must format times the same way.
        fragment.onChannelFocused(channel)
        waitFor { panel.text.isNotEmpty() }
        fragment.channelsAdapter!!.showFullEPGDialog(channel)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(panel.text.toString(), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test fun theGuidePanelShowsOnlyTheFocusedChannelsGuideAndClearsWhenTheListChanges() {
        // a long guide for News One, so its look-up ends after Sport One's (which has none)
        Common.repo!!.addEPG(ArrayList(List(3000) { XMLTVProgrammePojo().apply {
            channel = "epg101"; title = "Filler"; start = "20990101100000 +0000"; stop = "20990101110000 +0000" } }))
        // Sport One has no guide at all, so a correct panel for it has an empty first line.
        val fragment = openLive()
        val panel = fragment.binding!!.tvEpgDetails
        val newsOne = fragment.channelsAdapter!!.filteredData!![0]
        fragment.onChannelFocused(newsOne)
        // Focus moves to Sport One before News One's look-up ends. News One's later result must
        // not overwrite the panel.
        fragment.onChannelFocused(LiveFragment.channelsOf("3")[0])
        // Waits until the fragment's lifecycle scope has no running child job, so both look-ups
        // have finished before the panel is read.
        waitFor { fragment.lifecycleScope.coroutineContext.job.children.none() }
        assertEquals("", panel.text.lines().first())
        fragment.onChannelFocused(newsOne)
        waitFor { panel.text.isNotEmpty() }
        // Position 5 follows the order checked in the first test. Switching lists must clear the
        // guide shown for News One.
        fragment.openCategory(5) // Sport
        waitFor { fragment.channelsAdapter!!.filteredData!!.map { it.streamId } == listOf("102") }
        assertEquals("", panel.text.lines().first())
    }

    @Test fun aNewCategoryOrderIsShownWhenTheSectionResumes() {
        val fragment = openLive()
        // Sorting rows put ids in the order 3, 2, 1, at positions 1 to 3, for user "1" and live
        // streams.
        Common.repo!!.addSortingCategories(arrayListOf("3", "2", "1").mapIndexedTo(ArrayList()) { i, id ->
            SortingModelClass().apply { sortingCategoryID = id; sortingUserID = "1"; sortingStreamType = "live"; sortingPos = i + 1 }
        })
        // The test expects this flag, set before onResume, to make the last three categories
        // appear in the new order.
        AppConst.shouldNotifyLiveSectionForSorting = true
        fragment.onPause()
        fragment.onResume()
        waitFor { fragment.liveListDetailAvailableCategories.map { it.liveStreamCategoryID }.takeLast(3) == listOf("3", "2", "1") }
    }

    @Test fun addingAndRemovingAFavouriteChangesTheFavouritesCategory() {
        val fragment = openLive()
        // The first toggle on News One offers adding. Afterwards the favourites entry at index 1
        // counts one channel.
        assertEquals(app.getString(R.string.add_to_favourites), toggleFavourite(fragment))
        waitFor { fragment.liveListDetailAvailableCategories[1].liveStreamCounter == 1 }
        fragment.openCategory(1)
        waitFor { fragment.channelsAdapter!!.filteredData!!.map { it.streamId } == listOf("101") }
        // Inside the favourites list the same popup offers removal. Removing empties both the list
        // and the local favourites table.
        assertEquals(app.getString(R.string.remove_from_favourites), toggleFavourite(fragment))
        waitFor { fragment.channelsAdapter!!.itemCount == 0 }
        assertEquals(0, Common.repo!!.getAllFavourites("live", 1)!!.size)
    }

    @Test fun firebaseModeKeepsFavouritesInFirebase() {
        // In Firebase storage mode the favourite is expected in AppConst.liveFavouritesList, with
        // the local table left empty.
        prefs.edit().putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_FIREBASE).apply()
        val fragment = openLive()
        toggleFavourite(fragment)
        waitFor { AppConst.liveFavouritesList.map { it.streamId } == listOf("101") }
        assertEquals(0, Common.repo!!.getAllFavourites("live", 1)!!.size)
    }

    @Test fun playerPlaysTheChannelRecordsItShowsItsEpgSwitchesAndReleasesOnLeaving() {
        openLive()
        // Category "0" is passed for the player's channel list. Its row at position 1 must be
        // Sport One, since clicking it switches to stream 102.
        val intent = Intent(app, LiveTVChannelPlayerActivityIJK::class.java)
            .putExtra(LiveTVChannelPlayerActivityIJK.EXTRA_STREAM_ID, "101").putExtra(LiveTVChannelPlayerActivityIJK.EXTRA_CATEGORY_ID, "0")
        val controller = Robolectric.buildActivity(LiveTVChannelPlayerActivityIJK::class.java, intent).setup()
        val player = controller.get()
        val engine = player.playerDelegate!!.engine
        waitFor { player.binding!!.tvPlayerEpg.text.contains("Midday News") }
        assertTrue(engine.isPlaying)
        // The URL joins the stored server, username, password and stream id, followed by a .ts
        // suffix.
        assertEquals("http://127.0.0.1:8080/live/alice/pw/101.ts", engine.dataSource)
        // Starting playback also records the channel as recently watched.
        assertEquals(listOf("101"), Common.repo!!.allRecentlyWatchedLiveStreams!!.map { it.streamId })
        val channels = player.binding!!.rvPlayerChannels
        waitFor { channels.findViewHolderForAdapterPosition(1) != null }
        row(channels, 1).performClick()
        assertEquals("http://127.0.0.1:8080/live/alice/pw/102.ts", engine.dataSource)
        // Destroying the activity must release the engine the delegate held.
        controller.destroy()
        assertTrue(engine.isReleased)
    }

    @Test fun aLoginWithEveryConnectionInUseShowsTheDialogInsteadOfPlaying() {
        // Drops the seeded login, so the login flow below stores its own.
        prefs.edit().clear().commit()
        val server = IptvServer.start(0)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().proceedBehindPanelCheck(server.address(), "carol", "carol-pass", LoginActivity.KIND_XTREAM)
        // Waits until the login reaches its import step before the server is stopped.
        waitFor { login.get().nextScreen == "import" }
        login.destroy()
        server.stop()
        val intent = Intent(app, LiveTVChannelPlayerActivityIJK::class.java).putExtra(LiveTVChannelPlayerActivityIJK.EXTRA_STREAM_ID, "101")
        val player = Robolectric.buildActivity(LiveTVChannelPlayerActivityIJK::class.java, intent).setup().get()
        // The player must show an alert instead of starting the engine, and Back must dismiss that
        // alert.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertFalse(player.playerDelegate!!.engine.isPlaying)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
    }
}
