/*
 * Builds the series rows page by page. loadSeriesCategories gets seriesRows on an IO thread. An
 * empty list posted to loadedRows then brings control to showRows on the main thread, which builds
 * SeriesCategoriesAdapter over seriesRows and, in Firebase mode, starts listening for favourites.
 * Scrolling near the end calls loadMoreRows, which builds the next PAGE_SIZE rows off the main
 * thread and posts them the same way for addMoreData, while loadingMore allows one load at a time.
 * onResume picks a favourites refresh from AppConst.isSeriesFragmentResumedFrom, and onDestroyView
 * drops the listeners and the adapter so a new view starts over.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.SeriesRecyclerviewLayoutListener
import com.telremex.remotehubtvboxapp.adapter.SeriesCategoriesAdapter
import com.telremex.remotehubtvboxapp.databinding.FragmentSeriesBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SeriesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Series section: one row per series category (a page of rows at a time), with the
 * favourites row ("-1") first, from the local database or from Firebase by the storage mode.
 */
class SeriesFragment : Fragment() {
    var binding: FragmentSeriesBinding? = null
    var contextt: Context? = null
    var seriesCategoriesAdapter: SeriesCategoriesAdapter? = null

    /** sourceWhereIDofStreamExist for the favourites changes that reach the rows. */
    var rowIndex = 0
    val seriesCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    var totalCount = 0

    /** The rows the adapter shows (the same list). */
    val seriesRows = ArrayList<SeriesModelClass>()
    /**
     * Index in seriesCategoryList of the first category not yet turned into a row; each page
     * consumes up to PAGE_SIZE categories.
     */
    private var nextCategoryIndex = 0
    /**
     * True from the start of a load until showRows receives its result, so scrolling starts no
     * second load in the meantime.
     */
    private var loadingMore = false
    /**
     * Filled with postValue from IO threads; the observer set in onViewCreated receives each value
     * on the main thread while the view is alive.
     */
    private val loadedRows = MutableLiveData<Any?>()
    private val scrollConfig = SeriesRecyclerviewScrollConfig(LinearInterpolator())
    private val layoutListener = SeriesRecyclerviewLayoutListener()
    private var firebaseDBReference: DatabaseReference? = null
    private var favouritesListener: ValueEventListener? = null

    /**
     * Used both to attach and to detach the favourites listener, and passed to the adapter.
     */
    private val rootNode: String
        get() = Common.getFirebaseRootNode(contextt) + "/" + AppConst.FIREBASE_SERIES_FAVOURITES

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contextt = requireContext()
        binding = FragmentSeriesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built from the current category order, so no re-sort is pending for this view.
        AppConst.shouldNotifySeriesSectionForSorting = false
        // The fragment's fields outlive its view, so rows and paging start over for each new view.
        seriesRows.clear()
        nextCategoryIndex = 0
        val rv = binding!!.rvSeries
        rv.setSmoothScrollBehavior(scrollConfig)
        rv.addOnLayoutCompletedListener(layoutListener)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // With 10 rows, a last visible index of 8 reaches 10 - 2 and asks for the next
                // page; loadMoreRows ignores the request until the adapter exists.
                if (last >= seriesRows.size - 2) loadMoreRows()
            }
        })
        // In local mode the reference stays null, so no listener is attached and the adapter
        // receives null.
        if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            firebaseDBReference = FirebaseDatabase.getInstance().getReference()
        }
        @Suppress("UNCHECKED_CAST")
        loadedRows.observe(viewLifecycleOwner, SeriesFragmentObserverAdapter { showRows(it as ArrayList<SeriesModelClass>) })
        showLoader()
        // Set before the first load so scroll callbacks cannot start paging while it runs.
        loadingMore = true
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            loadSeriesCategories(this@SeriesFragment, seriesRows)
            // The empty list only marks the end of the first load: with no adapter yet, showRows
            // builds one over seriesRows and does not read the list.
            loadedRows.postValue(ArrayList<SeriesModelClass>())
        }
    }

    /** The first page is already in seriesRows; later pages arrive as [rows]. */
    private fun showRows(rows: ArrayList<SeriesModelClass>) {
        loadingMore = false
        val adapter = seriesCategoriesAdapter
        if (adapter != null) {
            adapter.addMoreData(rows)
            return
        }
        seriesCategoriesAdapter = SeriesCategoriesAdapter(
            requireActivity(), seriesRows, binding!!.posterBgColorPalleteView,
            viewLifecycleOwner.lifecycleScope, firebaseDBReference, rootNode, Common.repo
        )
        binding!!.rvSeries.adapter = seriesCategoriesAdapter
        (activity as? DashboardTVActivity)?.hideLoader()
        firebaseDBReference?.let { ref ->
            favouritesListener = ref.child(rootNode).addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    viewLifecycleOwner.lifecycleScope.launch { initializeSeriesFavoriteDataChange(this@SeriesFragment, snapshot) }
                }

                override fun onCancelled(error: DatabaseError) {}
            })
        }
    }

    private fun loadMoreRows() {
        // Nothing happens while a load runs, before the adapter exists, or once every category has
        // a row.
        if (loadingMore || seriesCategoriesAdapter == null || nextCategoryIndex >= seriesCategoryList.size) return
        loadingMore = true
        showLoader()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { loadedRows.postValue(traverseDataAndReturnList()) }
    }

    private fun showLoader() {
        (activity as? DashboardTVActivity)?.binding?.pbLoader?.visibility = View.VISIBLE
    }

    fun isUncatCategoryAlreadyExists(): Boolean = seriesCategoryList.any { it.liveStreamCategoryID == "-6" }

    /** The rows of the next page of categories, each with its series. */
    fun traverseDataAndReturnList(): ArrayList<SeriesModelClass> {
        val rows = ArrayList<SeriesModelClass>()
        // With 23 categories and nextCategoryIndex 20, end is 23: rows for categories 20 to 22 are
        // built and the index reaches 23, which stops further paging.
        val end = minOf(nextCategoryIndex + PAGE_SIZE, seriesCategoryList.size)
        for (i in nextCategoryIndex until end) {
            val category = seriesCategoryList[i]
            val row = SeriesModelClass()
            row.liveStreamCategoryID = category.liveStreamCategoryID
            row.liveStreamCategoryName = category.liveStreamCategoryName
            row.liveStreamCounter = category.liveStreamCounter
            row.currentIndexPosition = i
            // The Uncategorised row ("-6") holds the series the database counts under "-5".
            val categoryID = if (category.liveStreamCategoryID == "-6") "-5" else category.liveStreamCategoryID
            row.seriesList = Common.repo?.getAllSeriesStreamsWithCategoryId(categoryID, false) ?: ArrayList()
            rows.add(row)
        }
        nextCategoryIndex = end
        return rows
    }

    fun favouritesRowFromDB(): SeriesModelClass {
        val row = SeriesModelClass()
        row.liveStreamCategoryID = "-1"
        row.liveStreamCategoryName = getString(R.string.favorites_camel_case)
        row.currentIndexPosition = 0
        row.seriesList = Common.repo?.getAllSeriesStreamsWithCategoryId("-1", false) ?: ArrayList()
        row.liveStreamCounter = row.seriesList.size
        return row
    }

    /** The favourites row from the local database: put first, updated, or removed when empty. */
    fun getFavouritesFromDB() {
        val row = favouritesRowFromDB()
        val adapter = seriesCategoriesAdapter
        if (adapter == null) {
            // Before the adapter exists, a non-empty row is put first in seriesRows, which the
            // adapter will be built over; an empty row is left out.
            if (row.seriesList.isNotEmpty()) seriesRows.add(0, row)
        } else if (row.seriesList.isEmpty()) {
            removeFavoriteRowAndNotifyAdapter()
        } else {
            val streamIDs = ArrayList(row.seriesList.mapNotNull { it.seriesID })
            // Passes rowIndex, the last favourite's category id (empty when null) and the ids of
            // all favourites, with null ids dropped.
            adapter.updateAdapterAfterResume(row, rowIndex, row.seriesList.last().categoryId.orEmpty(), streamIDs)
        }
        // Cleared so the next onResume takes the general update path unless something sets it
        // again.
        AppConst.isSeriesFragmentResumedFrom = ""
    }

    fun removeFavoriteRowAndNotifyAdapter() {
        // The flag is cleared only when the adapter reports a removed row; with no adapter it
        // stays as it was. Either way, the activity then gets a copy of
        // AppConst.seriesStreamIDsToNotify.
        if (seriesCategoriesAdapter?.removeFavoriteRow() == true) AppConst.seriesFavoritesRowShowing = false
        (activity as? DashboardTVActivity)?.notifySubAdapterWithStreamIDAfterResumeSeries(ArrayList(AppConst.seriesStreamIDsToNotify))
    }

    /** Redraws the category rows that show any of these series. */
    fun notifyRowsWithSeries(seriesIDs: List<String>) {
        for (i in seriesRows.indices) {
            // The favourites row is skipped. For ids ["42"] and rows [favourites, Drama holding
            // 42, Comedy], only position 1 is redrawn.
            if (seriesRows[i].liveStreamCategoryID != "-1" && seriesRows[i].seriesList.any { it.seriesID in seriesIDs }) {
                seriesCategoriesAdapter?.notifyItemChanged(i)
            }
        }
    }

    /** Shows the favourites row that has just come first: one scroll to the top. */
    fun scrollToFavouritesRow() {
        val rv = binding?.rvSeries ?: return
        // The distance is the current vertical offset, so an offset of 840 scrolls up by 840 to
        // the top. The one-time behaviour is set just for this call, and the regular one is set
        // back afterwards.
        rv.post {
            rv.setSmoothScrollBehavior(SeriesFragmentOneTimeScroll())
            rv.smoothScrollBy(0, -rv.computeVerticalScrollOffset())
            rv.setSmoothScrollBehavior(scrollConfig)
        }
    }

    override fun onResume() {
        super.onResume()
        // The category screens changed the order: the section is built again from it.
        if (AppConst.shouldNotifySeriesSectionForSorting) {
            Common.rebuildSection(this)
        }
        // There is nothing to refresh until the first load has built the adapter, and outside
        // local mode nothing is refreshed here.
        if (seriesCategoriesAdapter == null ||
            Common.getAppStoragePreferenceMode(contextt) != AppConst.APP_STORAGE_PREF_MODE_LOCAL
        ) return
        when (AppConst.isSeriesFragmentResumedFrom) {
            "search" -> updateSeriesAdapterFromMasterSearch(this)
            "Top_Picks_Adapter" -> updateSeriesFavoritesInAdapterFromLocalDB(this)
            else -> updateSeriesAdapterAfterResume(this)
        }
    }

    override fun onDestroyView() {
        favouritesListener?.let { firebaseDBReference?.child(rootNode)?.removeEventListener(it) }
        binding?.rvSeries?.removeOnLayoutCompletedListener(layoutListener)
        // Nulled so showRows builds a fresh adapter for the next view and loadMoreRows stays idle
        // in the meantime.
        seriesCategoriesAdapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val PAGE_SIZE = 10

        /** The Series section when the dashboard shows it. */
        fun of(context: Context?): SeriesFragment? =
            (context as? FragmentActivity)?.supportFragmentManager
                ?.findFragmentById(R.id.fl_dashboard_container) as? SeriesFragment
    }
}
