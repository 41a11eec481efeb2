/*
 * Tests the Series section over series written straight into the database. importSeries creates
 * categories "c1".."cN" with ids 1..N, and series whose ids join the category id with an index,
 * plus an optional extra series in JSON. openSeries opens the dashboard, clicks Series, and waits
 * for the fragment's adapter and first row. Here waitFor idles the main looper up to 300 times
 * with 10 ms sleeps, and fails on timeout. The tests cover row titles with counts, hidden empty
 * rows, the favourites row from the popup and from Firebase, paging, focus movement and title
 * contrast.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.ViewAllVODActivity
import com.telremex.remotehubtvboxapp.adapter.SeriesCategoriesAdapter
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Series section as the dashboard shows it, over series put straight into the database. */
@RunWith(RobolectricTestRunner::class)
class SeriesFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set by openSeries, which every test calls before using rows or the poster helpers.
     */
    private lateinit var fragment: SeriesFragment

    @Before
    fun setUp() {
        resetDatabase()
        Common.initLiveStreamDBHandler(context)
        // Removes everything in Firebase, so earlier favourites do not reach this test.
        FirebaseDatabase.getInstance().getReference().removeValue(null)
        // AppConst collections live across tests in the same process, so this one is emptied.
        AppConst.seriesStreamIDsToNotify.clear()
        storageMode(AppConst.APP_STORAGE_PREF_MODE_LOCAL)
    }

    /**
     * Writes user 1 and the storage mode together with commit, so both are saved before the
     * dashboard reads them.
     */
    private fun storageMode(mode: String) = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
        .putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).putString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, mode).commit()

    /** Categories "c1".."cN" (id i), each with [perCategory] series "i0", "i1", ... */
    private fun importSeries(categories: Int, perCategory: (Int) -> Int, extraSeries: String = "") {
        val cats = (1..categories).joinToString(",") { """{"category_id":"$it","category_name":"c$it","parent_id":0}""" }
        Common.repo!!.addSeriesCategories(jsonList<GetSeriesStreamCategoriesCallback>("[$cats]"), "user")
        // Example: 2 categories with 2 series each gives ids "10", "11", "20", "21" and names
        // "s10", "s11", "s20", "s21".
        val series = (1..categories).flatMap { c ->
            (0 until perCategory(c)).map { """{"series_id":"$c$it","name":"s$c$it","category_id":"$c"}""" }
        } + listOfNotNull(extraSeries.ifEmpty { null })
        // An empty extraSeries adds nothing, so the array then holds only the generated series.
        Common.repo!!.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>("[${series.joinToString(",")}]"), "user")
    }

    private fun rows() = fragment.seriesRows

    private fun waitFor(what: () -> Boolean) {
        // The condition is checked after each idle, so work queued by the last action runs before
        // the check.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun openSeries() {
        val activity = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        activity.binding!!.tvSeries.performClick()
        waitFor { SeriesFragment.of(activity)?.seriesCategoriesAdapter != null }
        fragment = SeriesFragment.of(activity)!!
        waitFor { fragment.binding!!.rvSeries.findViewHolderForAdapterPosition(0) != null }
    }

    /** Opens the popup of row [row]'s first poster and presses its first button. */
    private fun togglePoster(row: Int) {
        val rv = fragment.binding!!.rvSeries
        rv.scrollToPosition(row)
        // Looked up again on each call, because scrolling can bind the row to another holder.
        fun posters() = rv.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<RecyclerView>(R.id.mainRecyclerView)
        waitFor { (posters()?.childCount ?: 0) > 0 }
        posters()!!.getChildAt(0).performClick()
        // The poster click must show an AlertDialog, whose positive button toggles the favourite.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun firstPoster(row: Int): View {
        val posters = fragment.binding!!.rvSeries.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.mainRecyclerView)
        waitFor { posters.childCount > 0 }
        return posters.getChildAt(0)
    }

    private fun boundRow(position: Int, holder: SeriesCategoriesAdapter.ViewHolder? = null): View {
        val adapter = fragment.seriesCategoriesAdapter!!
        // Binding a fresh holder lets a test read a row the list has not laid out, or reuse one
        // holder for several rows.
        val h = holder ?: adapter.createViewHolder(fragment.binding!!.rvSeries, 0)
        adapter.bindViewHolder(h, position)
        return h.itemView
    }

    /** The focused poster's cover arrives, as the image loader sets it, and the window lays out again; the focus after. */
    private fun coverArrivesOnFocusedPoster(): View? {
        val window = fragment.requireActivity().window
        window.currentFocus!!.findViewById<ImageView>(R.id.iv_poster).setImageBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888))
        // One second of looper time lets layout and any posted focus change run before the focus
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return window.currentFocus
    }

    private fun title(position: Int) = boundRow(position).findViewById<TextView>(R.id.category_name).text.toString()

    @Test
    fun listsCategoriesTitledWithCountsAndHidesEmptyOnes() {
        // Category 2 gets no series, and series "90" names category "77", which does not exist, so
        // it lands in Uncategorised.
        importSeries(3, { if (it == 2) 0 else it }, """{"series_id":"90","name":"lost","category_id":"77"}""")
        openSeries()
        // The empty category still has a row, and Uncategorised comes last as "-6".
        assertEquals(listOf("1", "2", "3", "-6"), rows().map { it.liveStreamCategoryID })
        assertEquals(listOf("c1 (1)", "c3 (3)", "Uncategorised (1)"), listOf(0, 2, 3).map { title(it) })
        assertEquals(listOf("90"), rows()[3].seriesList.map { it.seriesID })
        // the empty category's row is hidden, and a holder it hid shows the next row it gets
        val holder = fragment.seriesCategoriesAdapter!!.createViewHolder(fragment.binding!!.rvSeries, 0)
        assertEquals(View.GONE, boundRow(1, holder).findViewById<View>(R.id.rootContainer).visibility)
        assertEquals(View.VISIBLE, boundRow(2, holder).findViewById<View>(R.id.rootContainer).visibility)
    }

    @Test
    fun favouriteFromPopupIsRowZeroAndRemovingItRemovesTheRow() {
        importSeries(2, { 2 })
        openSeries()
        // Focuses the first poster of row 1, series "20", before favouriting it.
        firstPoster(1).requestFocus()
        togglePoster(1)
        waitFor { rows()[0].liveStreamCategoryID == "-1" }
        // the focus stays on the poster the popup was opened from, its row now below the favourites
        val focused = coverArrivesOnFocusedPoster()!!
        assertEquals("s20", focused.findViewById<TextView>(R.id.tv_series_name)?.text)
        // With Favourites inserted at position 0, the poster's row moves from 1 to 2.
        assertEquals(2, fragment.binding!!.rvSeries.findContainingViewHolder(focused)?.bindingAdapterPosition)
        assertEquals(listOf("20"), rows()[0].seriesList.map { it.seriesID })
        assertEquals("Favourites (1)", title(0))
        assertEquals(listOf("-1", "1", "2"), rows().map { it.liveStreamCategoryID })
        assertEquals(1, Common.repo!!.getAllFavourites("series", 1)!!.size)

        // Row 0 is now Favourites. Toggling its only poster removes the favourite and the row with
        // it.
        togglePoster(0)
        waitFor { rows()[0].liveStreamCategoryID == "1" }
        assertEquals(listOf("1", "2"), rows().map { it.liveStreamCategoryID })
        assertEquals(0, Common.repo!!.getAllFavourites("series", 1)!!.size)
        assertFalse(AppConst.seriesFavoritesRowShowing)
    }

    @Test
    fun firebaseSnapshotBuildsRowZeroWithoutDuplicates() {
        storageMode(AppConst.APP_STORAGE_PREF_MODE_FIREBASE)
        importSeries(1, { 2 })
        val node = FirebaseDatabase.getInstance().getReference()
            .child("users/1/" + AppConst.FIREBASE_SERIES_FAVOURITES)
        for (key in listOf("a", "b")) {
            // Two keys hold the same series. The row must list it once, while the Firebase list
            // keeps both entries.
            node.child(key).setValue(SeriesDBModel().apply { seriesID = "11"; name = "s11"; categoryId = "1" }, null)
        }
        openSeries()
        waitFor { rows()[0].liveStreamCategoryID == "-1" }
        assertEquals(listOf("11"), rows()[0].seriesList.map { it.seriesID })
        assertEquals("Favourites (1)", title(0))
        assertEquals(2, AppConst.seriesFavouritesList.size)

        // Deleting the node must remove the favourites row.
        node.removeValue(null)
        waitFor { rows()[0].liveStreamCategoryID == "1" }
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPage() {
        importSeries(12, { 1 })
        openSeries()
        // The first page holds ten rows. Scrolling to the last one appends the other two.
        assertEquals((1..10).map { "$it" }, rows().map { it.liveStreamCategoryID })
        fragment.binding!!.rvSeries.scrollToPosition(9)
        waitFor { rows().size == 12 }
        assertEquals((1..12).map { "$it" }, rows().map { it.liveStreamCategoryID })
    }

    @Test
    fun rowTitleIsReachedFromItsPostersAndOpensViewAllOfItsCategory() {
        importSeries(1, { 1 }, """{"series_id":"90","name":"lost","category_id":"77"}""")
        openSeries()
        val poster = firstPoster(1)
        poster.requestFocus()
        // Moving focus up from a poster lands on its row's title.
        val title = poster.focusSearch(View.FOCUS_UP)!!
        assertEquals(R.id.category_name, title.id)
        title.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        // the Uncategorised row ("-6") holds the series stored under "-5"
        assertEquals("-5", started.getStringExtra(ViewAllVODActivity.EXTRA_CATEGORY_ID))
        assertEquals(ViewAllVODActivity.TYPE_SERIES, started.getStringExtra(ViewAllVODActivity.EXTRA_TYPE))
    }

    @Test
    fun aWhitePosterLeavesTheRowTitlesReadable() {
        importSeries(1, { 1 })
        openSeries()
        val poster = firstPoster(0)
        // A white cover on the focused poster colours the background. The title must keep a
        // contrast of at least 4.5:1 against it.
        poster.findViewById<ImageView>(R.id.iv_poster).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        poster.requestFocus()
        val title = fragment.binding!!.rvSeries.getChildAt(0).findViewById<TextView>(R.id.category_name)
        val background = (fragment.binding!!.posterBgColorPalleteView.background as ColorDrawable).color
        assertTrue(ColorUtils.calculateContrast(title.currentTextColor, background) >= 4.5)
    }

    @Test
    fun upFromBelowTheEmptyRowReachesTheRowAbove() {
        // Category 3 is empty, so its row at position 2 is hidden.
        importSeries(6, { if (it == 3) 0 else 1 })
        openSeries()
        val rv = fragment.binding!!.rvSeries
        // the empty row (2) at the top, the rows above it scrolled off
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(2, 0)
        waitFor { rv.findViewHolderForAdapterPosition(1) == null && rv.findViewHolderForAdapterPosition(3) != null }
        val title = rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.category_name)
        title.requestFocus()
        // Up from row 3's title must pass over hidden row 2 and reach a poster in row 1, which was
        // not laid out before.
        title.focusSearch(View.FOCUS_UP)!!.requestFocus(View.FOCUS_UP)
        assertEquals(1, rv.findContainingViewHolder(coverArrivesOnFocusedPoster()!!)?.bindingAdapterPosition)
    }
}
