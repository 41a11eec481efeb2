/*
 * Each test first builds a logged-in state directly in the database. User 1 gets three live
 * categories, five live channels and a saved live order; channel 15 sits in category 99, which has
 * no category row. The tests then drive SettingsActivity and the screens it leads to
 * (DragAndDropActivity, AddEditCategoriesActivity and AddIntoCustomCategoriesActivity) through
 * their views. Coroutine work is awaited by pumping the main looper until an activity's job
 * completes or a condition holds. Results are checked in views, toasts, dialogs, started
 * activities, preferences and Common.repo.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.model.PasswordDBModel
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings from a logged-in start: user agent, the PIN before reordering, reorder, custom categories. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The application context, so the preferences survive the activities each test builds.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs get() = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    /**
     * resetDatabase followed by initLiveStreamDBHandler gives a new database and repository before
     * any row below is written.
     */
    @Before fun loggedIn() {
        resetDatabase()
        Common.initLiveStreamDBHandler(context)
        prefs.edit().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).putString(AppConst.LOGIN_PREF_USERNAME, "alice").commit()
        val repo = Common.repo!!
        // Category 3 is the one the reorder test later hides with a password status.
        repo.addLiveCategories(jsonList<LiveStreamCategoriesCallback>("""[{"category_id":"1","category_name":"News"},
            {"category_id":"2","category_name":"Sport"},{"category_id":"3","category_name":"Adult"}]"""), "user")
        // Channel 15 points at category 99, which has no row; the reorder list later counts it
        // under Uncategorised (1).
        repo.addAllAvailableChannel(jsonList<LiveStreamsCallback>("""[{"name":"N1","stream_type":"live","stream_id":11,"category_id":"1"},
            {"name":"N2","stream_type":"live","stream_id":12,"category_id":"1"},{"name":"S1","stream_type":"live","stream_id":13,"category_id":"2"},
            {"name":"A1","stream_type":"live","stream_id":14,"category_id":"3"},{"name":"L1","stream_type":"live","stream_id":15,"category_id":"99"}]"""), "user")
        // the order the import keeps
        repo.addSortingCategories(arrayListOf("1" to "News", "2" to "Sport", "3" to "Adult").mapIndexedTo(ArrayList()) { i, (id, name) ->
            SortingModelClass().apply { sortingCategoryID = id; sortingCategoryName = name; sortingUserID = "1"; sortingStreamType = "live"; sortingType = ""; sortingPos = i + 1 }
        })
    }

    /**
     * Uses idleFor to move the looper's clock forward 20 ms per step, so delayed posts also run.
     * It stops early once done() is true and always ends with one more step.
     */
    private fun idleFor(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * The job is read through a lambda on each step, so a job the activity starts after a click is
     * the one awaited.
     */
    private fun await(job: () -> Job?) = idleFor(10_000) { job()?.isCompleted == true }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * An empty user agent must be refused with invalid_input and nothing saved. A valid agent must
     * be saved and shown, then carried on both login and import requests.
     */
    @Test fun savedUserAgentGoesOnTheNextServerRequest() {
        val activity = settings()
        activity.binding!!.tvUserAgent.performClick()
        val page = activity.userAgentFragment.binding!!
        page.etUserAgent.setText("")
        page.btnSave.performClick()
        assertEquals(activity.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getString(AppConst.LOGIN_PREF_USER_AGENT, null))

        page.etUserAgent.setText("MyBox/2.0")
        page.btnSave.performClick()
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        assertEquals("MyBox/2.0", prefs.getString(AppConst.LOGIN_PREF_USER_AGENT, null))
        assertEquals("MyBox/2.0", activity.binding!!.tvUserAgentValue.text.toString())

        // The queue dispatcher's fail-fast response answers every request with an empty JSON
        // object, so the login and all import requests get a reply without a queue being set up.
        val server = MockWebServer()
        (server.dispatcher as QueueDispatcher).setFailFast(MockResponse().setBody("{}"))
        server.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The returned Job is ignored; takeRequest waits up to 10 s for the login request.
        login.proceedBehindPanelCheck(server.url("/").toString(), "alice", "pw", LoginActivity.KIND_XTREAM)
        assertEquals("MyBox/2.0", server.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("User-Agent"))
        // and on each request of an import, the series-info one too
        prefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, "pw").commit()
        // A single series row gives the import a series to fetch info for; the get_series_info
        // check below looks for that request.
        Common.repo!!.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>("""[{"name":"S","series_id":31,"category_id":"7"}]"""), "user")
        val import = login.runImport()
        await { import }
        // The count is requestCount - 1 because the login request was already taken; everything
        // left belongs to the import.
        val requests = List(server.requestCount - 1) { server.takeRequest()!! }
        assertTrue(requests.any { it.body.readUtf8().contains("action=get_series_info") })
        // Turning the headers into a set checks that every import request carried the same agent.
        assertEquals(setOf("MyBox/2.0"), requests.map { it.getHeader("User-Agent") }.toSet())
        server.shutdown()
    }

    /**
     * Waits for either result of the click: the PIN dialog, or a started activity when no PIN is
     * needed.
     */
    private fun clickReorder(activity: SettingsActivity) {
        activity.customizeFragment.view!!.findViewById<android.view.View>(R.id.container_reorder_categories).performClick()
        idleFor(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true || shadowOf(activity).peekNextStartedActivity() != null }
    }

    /**
     * No parental password is stored, so reorder opens DragAndDropActivity at once.
     */
    @Test fun reorderOpensDirectlyWithoutPin() {
        val activity = settings()
        clickReorder(activity)
        assertEquals(DragAndDropActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun reorderAsksForTheSetPin() {
        // beside the user's own PIN: an entry with no password, and another user's whose name holds "alice"
        Common.repo!!.addParentalPassword(PasswordDBModel().apply { userId = 1; userDetail = "bob" })
        Common.repo!!.addParentalPassword(PasswordDBModel().apply { userId = 1; userDetail = "alice"; userPassword = "1234" })
        Common.repo!!.addParentalPassword(PasswordDBModel().apply { userId = 1; userDetail = "malice"; userPassword = "0000" })
        // This turns the PIN on for the logged-in user. The first attempt below uses the other
        // entry's 0000 and must be refused.
        Common.repo!!.updateParentalPasswordStatus("alice", "true", 1)
        val activity = settings()
        clickReorder(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as Common.CustomDialogAskParentalPin
        // CustomDialogAskParentalPin inflates against the content view and passes the layout's own
        // params, so the container around the submit button is expected to be 320 dp wide, in
        // pixels.
        assertEquals(Common.convertDpToPixel(320, activity), (dialog.findViewById<TextView>(R.id.bt_submit).parent.parent as android.view.View).width)
        dialog.findViewById<TextView>(R.id.et_parental_pin).text = "0000"
        dialog.findViewById<TextView>(R.id.bt_submit).performClick()
        idleFor(5_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        // A wrong PIN shows incorrect_pin, starts nothing and leaves the dialog open for another
        // try.
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.et_parental_pin).text = "1234"
        dialog.findViewById<TextView>(R.id.bt_submit).performClick()
        idleFor(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(DragAndDropActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The right PIN starts DragAndDropActivity and closes the dialog.
        assertFalse(dialog.isShowing)
    }

    /**
     * With Common.repo null, the stored password cannot be read, yet the dialog must still appear
     * and a submit must be refused. The finally block puts the repository back even if an
     * assertion fails.
     */
    @Test fun aFailedPasswordLookupKeepsTheReorderLocked() {
        val activity = settings()
        val repo = Common.repo
        Common.repo = null
        try {
            clickReorder(activity)
            assertNull(shadowOf(activity).nextStartedActivity)
            val dialog = ShadowDialog.getLatestDialog() as Common.CustomDialogAskParentalPin
            dialog.findViewById<TextView>(R.id.bt_submit).performClick()
            idleFor(5_000) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            Common.repo = repo
        }
    }

    /**
     * Returns the text of each listed category row in order, in the form "name (count)".
     */
    private fun DragAndDropActivity.shown() = (0 until binding!!.llCategories.childCount)
        .map { (binding!!.llCategories.getChildAt(it) as TextView).text.toString() }

    /**
     * A password status of true on category 3 keeps it out of the reorder list. The last assertion
     * shows it still keeps its place in the parental list after the save.
     */
    @Test fun reorderListsSectionsAndSavesTheNewOrder() {
        Common.repo!!.addPasswordStatus(arrayListOf(PasswordStatusDBModel().apply { passwordStatusCategoryId = "3"; passwordStatus = "true" }))
        val activity = Robolectric.buildActivity(DragAndDropActivity::class.java).setup().get()
        await { activity.job }
        // The counts come from the setup channels: News holds 11 and 12, Sport holds 13, and
        // channel 15's missing category 99 gives Uncategorised (1).
        assertEquals(listOf("News (2)", "Sport (1)", "Uncategorised (1)"), activity.shown())
        // The click picks the Sport row, then DPAD_UP moves it one place up.
        activity.binding!!.llCategories.getChildAt(1).performClick()
        activity.binding!!.llCategories.getChildAt(1).dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(listOf("Sport (1)", "News (2)", "Uncategorised (1)"), activity.shown())
        // The flag is cleared here so the assertion after saving proves that the save set it
        // again.
        AppConst.shouldNotifyLiveSectionForSorting = false
        activity.binding!!.btSave.performClick()
        await { activity.job }
        // listed again from the database, once
        assertEquals(listOf("Sport (1)", "News (2)", "Uncategorised (1)"), activity.shown())
        assertTrue(AppConst.shouldNotifyLiveSectionForSorting)
        // allLiveCategories reads back the saved order 2, 1 and does not list the hidden category
        // 3.
        assertEquals(listOf("2", "1"), Common.repo!!.allLiveCategories!!.map { it.liveStreamCategoryID })
        // the hidden category keeps its row
        assertEquals(listOf("2", "1", "3"), Common.repo!!.allliveCategoriesForParental!!.map { it.liveStreamCategoryID })
    }

    /**
     * Movie categories with parent id 0 keep their own saved order. The movies tab is focused
     * first, so the move and the save apply to movies.
     */
    @Test fun moviesReorderIsSavedAndSeenInTheMoviesSection() {
        Common.repo!!.addMovieCategories(jsonList<VodCategoriesCallback>(
            """[{"category_id":"5","category_name":"Films","parent_id":0},{"category_id":"6","category_name":"Docs","parent_id":0}]"""), "user")
        Common.repo!!.addSortingCategories(arrayListOf("5" to "Films", "6" to "Docs").mapIndexedTo(ArrayList()) { i, (id, name) ->
            SortingModelClass().apply { sortingCategoryID = id; sortingCategoryName = name; sortingUserID = "1"; sortingStreamType = "movies"; sortingType = ""; sortingPos = i + 1 }
        })
        val activity = Robolectric.buildActivity(DragAndDropActivity::class.java).setup().get()
        await { activity.job }
        activity.binding!!.tvMoviesTab.requestFocus()
        val docs = activity.binding!!.llCategories.getChildAt(1)
        docs.requestFocus()
        docs.performClick()
        activity.binding!!.llCategories.getChildAt(1).dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP))
        // No movie streams were added, so both counts are 0.
        assertEquals(listOf("Docs (0)", "Films (0)"), activity.shown())
        activity.binding!!.btSave.performClick()
        await { activity.job }
        assertEquals(listOf("Docs (0)", "Films (0)"), activity.shown())
        // allMovieCategoriesHavingParentIdZero must return the new order, 6 before 5.
        assertEquals(listOf("6", "5"), Common.repo!!.allMovieCategoriesHavingParentIdZero!!.map { it.liveStreamCategoryID })
    }

    /**
     * A custom movies category is added and then deleted through its row and the confirm dialog.
     * Afterwards no vod custom categories may remain, and the screen must still be on vod with the
     * movies tab selected.
     */
    @Test fun deletingAMoviesCustomCategoryStaysOnMovies() {
        val edit = Robolectric.buildActivity(AddEditCategoriesActivity::class.java).setup().get()
        edit.binding!!.tvMoviesTab.requestFocus()
        edit.addCategory("Mine")
        idleFor(5_000) { edit.binding!!.llCategories.childCount > 0 }
        // The row's second child is clicked as the delete control.
        val delete = (edit.binding!!.llCategories.getChildAt(0) as android.view.ViewGroup).getChildAt(1)
        delete.requestFocus()
        delete.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(5_000) { edit.binding!!.llCategories.childCount == 0 }
        assertTrue(Common.repo!!.getCustomCategories("vod")!!.isEmpty())
        assertEquals("vod", edit.streamType)
        assertTrue(edit.binding!!.tvMoviesTab.isSelected)
    }

    /**
     * A live custom category is added, then AddIntoCustomCategoriesActivity is opened for it with
     * the stream type and the category id passed as extras.
     */
    @Test fun customCategorySavesExactlyTheTickedStreams() {
        val edit = Robolectric.buildActivity(AddEditCategoriesActivity::class.java).setup().get()
        edit.addCategory("Mine")
        idleFor(5_000) { edit.binding!!.llCategories.childCount > 0 }
        val custom = Common.repo!!.getCustomCategories("live")!!.single()
        val activity = Robolectric.buildActivity(AddIntoCustomCategoriesActivity::class.java, android.content.Intent()
            .putExtra(AddIntoCustomCategoriesActivity.EXTRA_TYPE, "live")
            .putExtra(AddIntoCustomCategoriesActivity.EXTRA_CATEGORY_ID, custom.liveStreamCategoryID)).setup().get()
        await { activity.job }
        // The second row of the category list is opened; its streams are expected to be News's 11
        // and 12.
        activity.binding!!.llCategories.getChildAt(1).performClick()
        await { activity.job }
        val adapter = activity.liveAdapter!!
        assertEquals(2, adapter.itemCount)
        // Select-all toggles: the first press ticks both streams, the second clears them, and the
        // third ticks both again.
        activity.binding!!.btSelectAll.performClick()
        assertEquals(setOf("11", "12"), adapter.selected.keys)
        activity.binding!!.btSelectAll.performClick()
        assertTrue(adapter.selected.isEmpty())
        activity.binding!!.btSelectAll.performClick()
        // A short idle lets the RecyclerView lay out its rows before the holder at position 0 is
        // requested.
        idleFor(100)
        // Clicking row 0 unticks stream 11, so only 12 stays selected.
        activity.binding!!.rvStreams.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Save asks for confirmation, and the positive button confirms it.
        activity.binding!!.btSave.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        await { activity.job }
        // Exactly the ticked stream, 12, must be stored under the custom category, and the screen
        // must finish after saving.
        assertEquals(listOf("12"), Common.repo!!.getAllLiveStreasWithCategoryId(custom.liveStreamCategoryID, "live", false)!!.map { it.streamId })
        assertTrue(activity.isFinishing)
    }
}
