/*
 * Runs DashboardTVActivity under Robolectric over a catalogue written straight into the database.
 * It checks section switching, the Home rows, adult-category filtering and the continue-watching
 * rows fed from Firebase. setUp rebuilds the database, clears the shared maps and the Firebase
 * tree, and stores two movie categories, three movies and one series for user 1. Tests open the
 * dashboard through openHome or LoginActivity and keep the controller so tearDown can run it down.
 * They use waitFor because Home fills its adapters from work that finishes later on the main
 * looper.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.os.Looper
import android.view.View
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.fragment.HomeFragment
import com.telremex.remotehubtvboxapp.fragment.MasterSearchFragment
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.model.ImportStatusModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.waitFor
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The dashboard and its Home section over a catalogue put straight into the database. */
@RunWith(RobolectricTestRunner::class)
class DashboardTVActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
    private var controller: ActivityController<DashboardTVActivity>? = null
    /**
     * The database root; setUp writes null to it, so every test starts from an empty tree.
     */
    private val firebase get() = FirebaseDatabase.getInstance().getReference()

    @Before fun setUp() {
        // The old handlers must be closed and forgotten before initLiveStreamDBHandler, or it
        // would keep them. User auto id 1 matches the sortingUserID rows and gives the Firebase
        // node users/1.
        resetDatabase()
        Common.initLiveStreamDBHandler(app)
        prefs.edit().clear().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).commit()
        AppConst.homeFragmentPosterList.clear()
        AppConst.adultContentMap.clear()
        firebase.setValue(null, null)
        val repo = Common.repo!!
        // "Adult Films" contains the default blocked term "adult", so category 8 is the one the
        // parental test expects marked.
        repo.addMovieCategories(jsonList<VodCategoriesCallback>(
            """[{"category_id":"5","category_name":"Films","parent_id":0},{"category_id":"8","category_name":"Adult Films","parent_id":0}]"""), "user")
        repo.addSortingCategories(arrayListOf("5" to "Films", "8" to "Adult Films").mapIndexedTo(ArrayList()) { i, (id, name) ->
            SortingModelClass().apply { sortingCategoryID = id; sortingCategoryName = name; sortingUserID = "1"; sortingStreamType = "movie"; sortingPos = i }
        })
        // The added values order the Recently Added row: Night (300), Blue (200), Day (100). Blue
        // Film sits in category 8, so it only tests the adult filter.
        repo.addAllAvailableMovies(jsonList<VodStreamsCallback>("""[
            {"name":"Day Film","stream_type":"movie","stream_id":21,"category_id":"5","added":"100"},
            {"name":"Night Film","stream_type":"movie","stream_id":22,"category_id":"5","added":"300"},
            {"name":"Blue Film","stream_type":"movie","stream_id":23,"category_id":"8","added":"200"}]"""), "user")
        repo.addSeriesCategories(jsonList<GetSeriesStreamCategoriesCallback>("""[{"category_id":"7","category_name":"Drama","parent_id":0}]"""), "user")
        repo.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>("""[{"name":"News Series","series_id":31,"category_id":"7","genre":"News"}]"""), "user")
    }

    @After fun tearDown() {
        // Runs the dashboard down so its listeners do not carry into the next test. The controller
        // is null when a test never built one.
        controller?.pause()?.stop()?.destroy()
    }

    private fun openHome(): HomeFragment {
        // setup() creates, starts and resumes the activity. The top picks adapter being set is the
        // sign that Home has loaded its rows.
        controller = Robolectric.buildActivity(DashboardTVActivity::class.java).setup()
        val home = controller!!.get().supportFragmentManager.findFragmentById(R.id.fl_dashboard_container) as HomeFragment
        waitFor { home.topPicksAdapter != null }
        return home
    }

    @Test fun loggedInStartOpensTheDashboardOnHome() {
        val now = Date()
        // With a saved server address and a live import marked downloaded today, LoginActivity is
        // expected to start the dashboard rather than import again.
        prefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "http://localhost:1/").commit()
        Common.repo!!.importDataStatusArrayList(arrayListOf(ImportStatusModel().apply {
            type = "live"
            status = AppConst.DOWNLOADED_STATUS
            // The date uses the dd/MM/yyyy form of Common.currentDateValue, and time holds epoch
            // milliseconds, so the row reads as imported just now.
            date = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now)
            time = now.time.toString()
        }), "")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // nextScreen is set once LoginActivity has decided where to go. The intent it started is
        // then replayed to build the dashboard.
        waitFor { login.nextScreen != null }
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(DashboardTVActivity::class.java.name, intent.component?.className)

        controller = Robolectric.buildActivity(DashboardTVActivity::class.java, intent).setup()
        val dashboard = controller!!.get()
        val first = dashboard.supportFragmentManager.findFragmentById(R.id.fl_dashboard_container)
        assertTrue(first is HomeFragment)
        assertTrue(dashboard.binding!!.tvHome.isSelected)
        val container = { dashboard.supportFragmentManager.findFragmentById(R.id.fl_dashboard_container) }
        dashboard.binding!!.tvSearch.performClick()
        // idle() runs the fragment transaction the click posted before the container is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(container() is MasterSearchFragment && dashboard.binding!!.tvSearch.isSelected)
        dashboard.binding!!.tvHome.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Going back to Home builds a new HomeFragment instead of showing the first one again.
        assertTrue(container() is HomeFragment && container() !== first && !dashboard.binding!!.tvSearch.isSelected)

        dashboard.onBackPressedDispatcher.onBackPressed()
        // Back on the dashboard opens a dialog rather than finishing at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun topPicksSliderAndRecentlyAddedShowImportedItems() {
        // the imported details give a movie's genre, which its stream row has not
        Common.repo!!.addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel().apply { type = "movies"; streamID = "21"; genre = "Comedy" }, "user", 1)
        val home = openHome()
        val b = home.binding!!
        // Top picks list movies and then the series, in stored order, with Blue Film left out.
        assertEquals(listOf("Day Film", "Night Film", "News Series"), home.topPicksAdapter!!.items.map { it.name })
        // Recently Added sorts by added, newest first: Night (300) before Day (100), then the
        // series, which has no added value.
        assertEquals(listOf("Night Film", "Day Film", "News Series"),
            (b.rvRecentlyAdded.adapter as HomeFragment.PosterAdapter).items.map { it.name })
        // the slider starts on the newest item; its image (none here) failed, so its info shows at once
        assertEquals("Night Film", b.tvSliderTitle.text.toString())
        // The first slide's indicator is checked; the test expects its id to be 0.
        assertEquals(0, b.indicatorGroup.checkedRadioButtonId)
        // The first top pick's genre comes from the details row added above.
        assertEquals("Day Film" to "Comedy", b.movieNameTopPics.text.toString() to b.movieGenreTopPics.text.toString())
        // After another second of looper time, the top-picks info is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, b.movieNameTopPics.visibility)
    }

    @Test fun parentalBlockMarksMatchingCategoriesAndHomeLeavesThemOut() {
        // a category without a name, and a blocked-terms setting that ends with a comma
        Common.repo!!.addSortingCategories(arrayListOf(
            SortingModelClass().apply { sortingCategoryID = "9"; sortingUserID = "1"; sortingStreamType = "movie"; sortingPos = -1 },
            SortingModelClass().apply { sortingCategoryID = "77"; sortingCategoryName = "XXX Shows"; sortingUserID = "1"; sortingStreamType = "series"; sortingPos = 1 }))
        val terms = Common.adultBlockCategoryNamesToBlock
        // "adult,xxx,18+," splits into four terms, the last one empty. The expected keys show that
        // the empty term marks nothing extra, so the unnamed category 9 stays unblocked. Category
        // 77 "XXX Shows" matches "xxx" despite the case.
        Common.adultBlockCategoryNamesToBlock = "$terms,"
        // Restoring the setting in finally keeps the trailing comma from reaching other tests when
        // openHome fails.
        val home = try { openHome() } finally { Common.adultBlockCategoryNamesToBlock = terms }
        assertEquals(setOf("8", "77"), AppConst.adultContentMap.keys)
        val shown = home.topPicksAdapter!!.items + (home.binding!!.rvRecentlyAdded.adapter as HomeFragment.PosterAdapter).items
        // Blue Film belongs to category 8, so it appears in neither row.
        assertTrue(shown.none { it.name == "Blue Film" })
    }

    @Test fun firebaseSnapshotsFillAndEmptyTheContinueWatchingRows() {
        // Firebase mode makes Home read continue-watching data from the user's node instead of the
        // local tables.
        prefs.edit().putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val home = openHome()
        val b = home.binding!!
        // 35 days apart: as Int (low 32 bits) the newer of these epoch milliseconds is the smaller
        val older = 1_700_000_000_000L
        // As Int, older is -807,049,216 and newer is -2,078,016,512. A comparison on Int values
        // would therefore reverse them, which the expected order rules out.
        val newer = 1_703_024_000_000L
        val user = firebase.child(Common.getFirebaseRootNode(app))
        user.child(AppConst.FIREBASE_NODE_RECENT_MOVIES).setValue(mapOf(
            "21" to mapOf("timeline" to 30, "duration" to 60, "timestamp" to older),
            "22" to mapOf("timeline" to 10, "duration" to 60, "timestamp" to newer)), null)
        fun episode(name: String, at: Long) = mapOf("name" to name, "timeline" to 5, "duration" to 50, "timestamp" to at)
        // Series 31 has two episodes, and the newer one, e2, is the one expected. Series 33 has
        // showInContinueWatchingList false and must not appear.
        user.child(AppConst.FIREBASE_NODE_RECENT_SERIES).setValue(mapOf(
            "31" to mapOf("timestamp" to older, "showInContinueWatchingList" to true,
                "e1" to episode("Episode 1", older - 9), "e2" to episode("Episode 2", older)),
            "32" to mapOf("timestamp" to newer, "showInContinueWatchingList" to true, "e5" to episode("Other 5", newer)),
            "33" to mapOf("timestamp" to newer, "showInContinueWatchingList" to false, "e1" to episode("Hidden", newer))), null)
        waitFor { (home.adapterContinueWatchingMovies?.itemCount ?: 0) > 0 && (home.adapterContinueWatchingSeries?.itemCount ?: 0) > 0 }
        // Newest first: movie 22 (newer) comes before movie 21.
        assertEquals(listOf("Night Film", "Day Film"), home.adapterContinueWatchingMovies!!.items.map { it.name })
        // Series 31, which is in the catalogue, shows under its catalogue name with episode e2.
        // Series 32, which is not in the catalogue, keeps its episode's name.
        assertEquals(listOf("Other 5" to "e5", "News Series" to "e2"),
            home.adapterContinueWatchingSeries!!.items.map { it.name to it.streamID })
        assertEquals(View.VISIBLE, b.rvMainContent.visibility)
        assertEquals(View.VISIBLE, b.rvContinueWatchingSeries.visibility)

        // a later snapshot (stored order: 21, 22) keeps the newest first too
        user.child(AppConst.FIREBASE_NODE_RECENT_MOVIES).child("21").child("timeline").setValue(40, null)
        // Waiting until timeline 40 shows up as movieElapsedTime proves that the new snapshot
        // reached the adapter before the order is checked.
        waitFor { home.adapterContinueWatchingMovies!!.items.any { it.movieElapsedTime == 40L } }
        assertEquals(listOf("Night Film", "Day Film"), home.adapterContinueWatchingMovies!!.items.map { it.name })

        // Removing both nodes must hide both rows and empty the series adapter.
        user.child(AppConst.FIREBASE_NODE_RECENT_MOVIES).removeValue(null)
        user.child(AppConst.FIREBASE_NODE_RECENT_SERIES).removeValue(null)
        waitFor { b.rvMainContent.visibility == View.GONE && b.rvContinueWatchingSeries.visibility == View.GONE }
        assertEquals(View.GONE, b.rvMainContent.visibility)
        assertEquals(View.GONE, b.rvContinueWatchingSeries.visibility)
        assertEquals(0, home.adapterContinueWatchingSeries!!.itemCount)
    }
}
