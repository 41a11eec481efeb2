/*
 * Exercises the Movies section of the dashboard and the view-all screen over two categories, one
 * of them empty, and three films, one of which has no category. texts measures and lays out a list
 * at a fixed size so its items exist as children, then reads one text view from each. Favourites
 * come from the local table or, in Firebase storage mode, from a Firebase node keyed by stream id.
 * The tests check the favourites row, its count and the view-all grid for both modes. openViewAll
 * waits until the grid holds the expected count, because loaders fill it in the background.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.ViewAllVODActivity
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.waitFor
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The dashboard's Movies section and "view all" over a catalogue put into the database. */
@RunWith(RobolectricTestRunner::class)
class MoviesFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the current login preferences after setUp or a test has changed
     * them.
     */
    private val prefs get() = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    @Before fun setUp() {
        resetDatabase()
        Common.initLiveStreamDBHandler(context)
        // Clears Firebase, so favourites written there by another test do not reach this one.
        FirebaseDatabase.getInstance().getReference().setValue(null, null)
        // Clears every login preference, storage mode included, then sets user 1. commit saves
        // them before the activity reads them.
        prefs.edit().clear().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).commit()
        val repo = Common.repo!!
        repo.addMovieCategories(jsonList<VodCategoriesCallback>(
            """[{"category_id":"5","category_name":"Films","parent_id":0},{"category_id":"8","category_name":"Empty","parent_id":0}]"""), "user")
        // Film 22 has a null category, so it alone is counted under Uncategorised.
        repo.addAllAvailableMovies(jsonList<VodStreamsCallback>("""[
            {"num":1,"name":"News Film","stream_type":"movie","stream_id":21,"category_id":"5"},
            {"num":2,"name":"Other Film","stream_type":"movie","stream_id":22,"category_id":null},
            {"num":3,"name":"Second Film","stream_type":"movie","stream_id":23,"category_id":"5"}]"""), "user")
    }

    /** The texts of [id] in each laid-out item of the list (rows' titles or posters' names). */
    private fun texts(rv: RecyclerView, id: Int): List<String> {
        // Lays the list out at an exact 960 by 4000 so its items are attached as children. Only
        // laid-out children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 960, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun openMovies(): Pair<ActivityController<DashboardTVActivity>, RecyclerView> {
        val controller = Robolectric.buildActivity(DashboardTVActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tv_movies).performClick()
        // Waits on the categories list because it fills after the click. A list not yet found
        // counts as zero items.
        waitFor { controller.get().findViewById<RecyclerView>(R.id.rv_movie_categories)?.adapter?.itemCount ?: 0 > 0 }
        return controller to controller.get().findViewById(R.id.rv_movie_categories)
    }

    /** "View all" once it shows [count] (the Firebase loaders fill it in the background). */
    private fun openViewAll(categoryId: String, count: Int, type: String = ViewAllVODActivity.TYPE_MOVIES): ViewAllVODActivity {
        val intent = android.content.Intent(context, ViewAllVODActivity::class.java)
            .putExtra(ViewAllVODActivity.EXTRA_CATEGORY_ID, categoryId).putExtra(ViewAllVODActivity.EXTRA_TYPE, type)
        val activity = Robolectric.buildActivity(ViewAllVODActivity::class.java, intent).setup().get()
        // Polls until the adapter holds exactly count items. A grid that never reaches that count
        // fails through waitFor.
        waitFor { activity.allMoviesAdapter?.itemCount == count }
        return activity
    }

    /** The names "view all" shows once it shows [count]. */
    private fun viewAll(categoryId: String, count: Int, type: String = ViewAllVODActivity.TYPE_MOVIES): List<String> =
        texts(openViewAll(categoryId, count, type).findViewById(R.id.rv_all_movies), R.id.tv_poster_name)

    @Test fun moviesListsCategoriesWithCountsAndUncategorised() {
        val (_, rows) = openMovies()
        // Empty category "8" is absent, the uncategorised film forms its own row, and counts are
        // shown in brackets.
        assertEquals(listOf("Films (2)", "Uncategorised (1)"), texts(rows, R.id.category_name))
    }

    @Test fun favouriteShowsInTheRowAndInViewAllAndGoesOnResume() {
        // A local favourite added before the section opens puts a Favourites row first.
        Common.repo!!.addToFavourite(FavouriteDBModel().apply { userID = 1; streamID = "23"; categoryID = "5"; streamType = "movie" }, "")
        val (controller, rows) = openMovies()
        waitFor { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("Favourites (1)", "Films (2)", "Uncategorised (1)"), texts(rows, R.id.category_name))
        rows.getChildAt(0).findViewById<View>(R.id.category_name).performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        // Clicking the Favourites title starts view all with category "-1".
        assertEquals("-1", started.getStringExtra(ViewAllVODActivity.EXTRA_CATEGORY_ID))
        assertEquals(listOf("Second Film"), viewAll("-1", 1))

        Common.repo!!.deleteFavourite("23", 1)
        // After the favourite is deleted, a pause and resume must drop the row.
        controller.pause().resume()
        waitFor { rows.adapter!!.itemCount == 2 }
        assertEquals(listOf("Films (2)", "Uncategorised (1)"), texts(rows, R.id.category_name))
    }

    @Test fun firebaseSnapshotFillsTheRowSkippingUnknownIds() {
        prefs.edit().putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        FirebaseDatabase.getInstance().getReference().child("users/1/" + AppConst.FIREBASE_MOVIE_FAVOURITES)
            .setValue(mapOf("23" to 1_700_000_000_000L, "21" to 1_600_000_000_000L, "999" to 1_650_000_000_000L), null)
        val (_, rows) = openMovies()
        waitFor { rows.adapter!!.itemCount == 3 }
        assertEquals("Favourites (2)", texts(rows, R.id.category_name)[0])
        assertEquals(listOf("News Film", "Second Film"),
            texts(rows.getChildAt(0).findViewById(R.id.mainRecyclerView), R.id.tv_poster_name))
        assertEquals(listOf("News Film", "Second Film"), viewAll("-1", 2))
    }

    @Test fun viewAllListsExactlyTheCategorysMovies() {
        assertEquals(listOf("News Film", "Second Film"), viewAll("5", 2))
        // Category "-3" gathers the movie that has no category.
        assertEquals(listOf("Other Film"), viewAll("-3", 1))
    }

    @Test fun viewAllOfFirebaseSeriesFavouritesKeepsKnownSeries() {
        Common.repo!!.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>(
            """[{"num":1,"name":"News Series","series_id":31,"category_id":"7"}]"""), "user")
        prefs.edit().putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        // Series "77" is not stored, so only the known series is listed.
        FirebaseDatabase.getInstance().getReference().child("users/1/" + AppConst.FIREBASE_SERIES_FAVOURITES)
            .setValue(mapOf("31" to true, "77" to true), null)
        assertEquals(listOf("News Series"), viewAll("-1", 1, ViewAllVODActivity.TYPE_SERIES))
    }

    @Test fun firebaseFavouritesGridKeepsEachFavouriteOnceWhileTheSectionListensToo() {
        prefs.edit().putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val node = FirebaseDatabase.getInstance().getReference().child("users/1/" + AppConst.FIREBASE_MOVIE_FAVOURITES)
        // Three favourites, watched by both the section and view all. Removing one must leave two,
        // with none duplicated.
        node.setValue(mapOf("21" to 1L, "22" to 2L, "23" to 3L), null)
        openMovies()
        openViewAll("-1", 3)
        node.child("22").removeValue(null)
        waitFor { AppConst.movieFavouritesList.size == 2 }
        // A short sleep and idle let late listener callbacks arrive, so a duplicate added after
        // the change would still be caught.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("News Film", "Second Film"), AppConst.movieFavouritesList.map { it.name })
    }

    @Test fun viewAllKeepsTheTintWhileFocusMovesToTheNextPoster() {
        val activity = openViewAll("5", 2)
        val grid = activity.findViewById<RecyclerView>(R.id.rv_all_movies)
        // Lays the grid out so its children exist and can take focus.
        texts(grid, R.id.tv_poster_name)
        grid.getChildAt(0).requestFocus()
        grid.getChildAt(1).requestFocus()
        // 300 ms of looper time lets delayed focus work run before the background is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertNotNull(activity.binding!!.posterBGColorPalleteView.background)
    }
}
