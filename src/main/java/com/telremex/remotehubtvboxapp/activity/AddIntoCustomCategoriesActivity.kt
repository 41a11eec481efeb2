/*
 * Builds the list of streams a custom category will hold. onCreate makes the adapter for the
 * section given in EXTRA_TYPE, then one coroutine lists the custom category first and the
 * section's categories after it on the left, opens the custom category and ticks all of its
 * streams. openCategory swaps the right-hand list to another category while the adapter's selected
 * map keeps the ticks between categories. Save asks for confirmation, writes on the IO dispatcher,
 * shows a toast and closes the screen.
 */
package com.telremex.remotehubtvboxapp.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.adapter.LiveStreamsSelectAdapter
import com.telremex.remotehubtvboxapp.adapter.MovieStreamsSelectAdapter
import com.telremex.remotehubtvboxapp.adapter.SelectStreamsAdapter
import com.telremex.remotehubtvboxapp.adapter.SeriesStreamsSelectAdapter
import com.telremex.remotehubtvboxapp.databinding.ActivityAddIntoCustomCategoriesBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Chooses what a custom category holds: it opens on the category's present contents (all ticked);
 * the left list browses the section's categories, whose streams can be ticked one by one or all at
 * once. Save (after a confirmation) replaces the category's contents with the ticked ones.
 */
class AddIntoCustomCategoriesActivity : BaseActivity() {
    /**
     * Keys of the extras AddEditCategoriesActivity sends when a category row is clicked.
     */
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_CATEGORY_ID = "category_id"
        const val EXTRA_CATEGORY_NAME = "category_name"
    }

    var binding: ActivityAddIntoCustomCategoriesBinding? = null
    /** "live", "vod" or "series". */
    var adapterType: String? = null
    /** The category whose streams are shown. */
    var categoryID: String? = null
    /** The custom category being filled. */
    var openedCustomCategoryID: String? = null
    /**
     * Set by selectAll to whether every shown stream was ticked before the click.
     */
    var areAllStreamsSelected = false
    /**
     * Whether the list shown is the custom category itself, as opposed to one of the section's own
     * categories; openCategory sets it.
     */
    var isCustomCategory = true
    /**
     * Only one of the three adapters is ever created, chosen by adapterType in onCreate.
     */
    var liveAdapter: LiveStreamsSelectAdapter? = null
    var moviesAdapter: MovieStreamsSelectAdapter? = null
    var seriesAdapter: SeriesStreamsSelectAdapter? = null
    /** The running load or save. */
    var job: Job? = null

    /**
     * Resolves to whichever adapter onCreate made, so shared code need not know the section.
     */
    private val adapter: SelectStreamsAdapter<*>?
        get() = liveAdapter ?: moviesAdapter ?: seriesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddIntoCustomCategoriesBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // A missing or unknown type falls to the series adapter in the when below.
        adapterType = intent.getStringExtra(EXTRA_TYPE)
        openedCustomCategoryID = intent.getStringExtra(EXTRA_CATEGORY_ID)
        val name = intent.getStringExtra(EXTRA_CATEGORY_NAME)
        binding?.tvTitle?.text = name
        when (adapterType) {
            "live" -> liveAdapter = LiveStreamsSelectAdapter()
            "vod" -> moviesAdapter = MovieStreamsSelectAdapter()
            else -> seriesAdapter = SeriesStreamsSelectAdapter()
        }
        binding?.rvStreams?.layoutManager = LinearLayoutManager(this)
        binding?.rvStreams?.adapter = adapter
        binding?.btSelectAll?.setOnClickListener { selectAll() }
        binding?.btSave?.setOnClickListener { confirmSave() }
        // The lists are filled after the read, so the screen shows empty lists until it completes.
        job = lifecycleScope.launch {
            // Null from the repository, or no repository, becomes an empty list.
            val categories = withContext(Dispatchers.IO) {
                when (adapterType) {
                    "live" -> Common.repo?.allLiveCategoriesFromMainTable
                    "vod" -> Common.repo?.allMovieCategoriesFromMainTable
                    else -> Common.repo?.allSeriesCategoriesFromMainTable
                } ?: ArrayList()
            }
            // The custom category is listed first and opened with custom = true; the section's own
            // categories follow with custom = false.
            addCategoryItem(name, openedCustomCategoryID, true)
            for (category in categories) addCategoryItem(category.liveStreamCategoryName, category.liveStreamCategoryID, false)
            // Must come before the ticking below, which copies the items this call has just placed
            // in the adapter.
            openCategory(openedCustomCategoryID, true)
            // the present contents start ticked
            liveAdapter?.let { it.selected.putAll(it.items.filterNotNull().associateBy { s -> s.streamId.toString() }) }
            // Keys are the ids as strings, and associateBy keeps the last of any duplicates; null
            // entries are dropped first.
            moviesAdapter?.let { it.selected.putAll(it.items.filterNotNull().associateBy { s -> s.streamId.toString() }) }
            seriesAdapter?.let { it.selected.putAll(it.items.filterNotNull().associateBy { s -> s.seriesID.toString() }) }
            // The ticks were put into the selected map directly, so the list is redrawn to show
            // them.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun addCategoryItem(name: String?, id: String?, custom: Boolean) {
        val item = TextView(this, null, 0, R.style.MenuItem)
        item.text = name
        // Each click starts a new load in lifecycleScope and stores it in job.
        item.setOnClickListener { job = lifecycleScope.launch { openCategory(id, custom) } }
        binding?.llCategories?.addView(item)
    }

    /** Shows a category's streams; the ticks stay. */
    suspend fun openCategory(id: String?, custom: Boolean) {
        // The category id and kind are set before the IO call, which takes no id of its own.
        categoryID = id
        isCustomCategory = custom
        val live = ArrayList<LiveStreamsDBModel?>()
        val movies = ArrayList<LiveStreamsDBModel?>()
        val series = ArrayList<SeriesDBModel?>()
        withContext(Dispatchers.IO) { loadCategoryContentsInto(live, movies, series) }
        // Only the items are replaced; the selected map is left as it is.
        liveAdapter?.items?.apply { clear(); addAll(live) }
        moviesAdapter?.items?.apply { clear(); addAll(movies) }
        seriesAdapter?.items?.apply { clear(); addAll(series) }
        adapter?.notifyDataSetChanged()
    }

    /** Ticks every stream shown, or unticks them when all are ticked already. */
    fun selectAll() {
        val shown = adapter ?: return
        // True only when the list is not empty and each item's id is a key of selected; an item of
        // another type counts as unticked, so the flag stays false.
        areAllStreamsSelected = shown.items.isNotEmpty() && shown.items.all { item ->
            when (item) {
                is LiveStreamsDBModel -> shown.selected.containsKey(item.streamId.toString())
                is SeriesDBModel -> shown.selected.containsKey(item.seriesID.toString())
                else -> false
            }
        }
        // Called after the flag is set; the shown adapter is then redrawn.
        selectAllStreamsInAdapters()
        shown.notifyDataSetChanged()
    }

    private fun confirmSave() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.save_selection_confirm, adapter?.selected?.size ?: 0))
            .setPositiveButton(R.string.yes) { _, _ ->
                job = lifecycleScope.launch {
                    // The toast and finish wait for the write to complete.
                    withContext(Dispatchers.IO) { saveDataFromAddIntoCustomPage() }
                    Common.showToast(this@AddIntoCustomCategoriesActivity, getString(R.string.saved))
                    finish()
                }
            }
            .setNegativeButton(R.string.no, null)
            .setOnKeyListener(ConfirmationDialogKeyListener())
            .show()
    }
}
