package com.telremex.remotehubtvboxapp.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivityDragAndDropBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reorder categories: a tab per section (its categories in the user's order, with the
 * Uncategorised entry, without the hidden ones). OK picks a category up or puts it down, Up/Down
 * move it; Save writes every section's order to the sorting table the import keeps.
 */
class DragAndDropActivity : BaseActivity() {
    val liveCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    val movieCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    val seriesCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    val hiddenCategoriesListTemp = ArrayList<PasswordStatusDBModel>()
    var binding: ActivityDragAndDropBinding? = null

    /** The section shown, by the sorting table's name: "live", "movies" or "series". */
    var section = "live"
    /** Index of the category picked up, -1 when none. */
    private var picked = -1
    /** The running load or save. */
    var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDragAndDropBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.tvLiveTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && section != "live") showSection("live") }
        binding?.tvMoviesTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && section != "movies") showSection("movies") }
        binding?.tvSeriesTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && section != "series") showSection("series") }
        binding?.btSave?.setOnClickListener { save() }
        job = lifecycleScope.launch {
            withContext(Dispatchers.IO) { loadCategoriesFromDB(this@DragAndDropActivity) }
            showSection(section)
            binding?.tvLiveTab?.requestFocus()
        }
    }

    private fun categories(section: String) = when (section) {
        "live" -> liveCategoryList
        "movies" -> movieCategoryList
        else -> seriesCategoryList
    }

    private fun tab(section: String) = when (section) {
        "live" -> binding?.tvLiveTab
        "movies" -> binding?.tvMoviesTab
        else -> binding?.tvSeriesTab
    }

    private fun uncatId(section: String) = when (section) {
        "live" -> "-2"
        "movies" -> "-3"
        else -> "-5"
    }

    fun isUncatCategoryAlreadyExists(section: String): Boolean =
        categories(section).any { it.liveStreamCategoryID == uncatId(section) }

    /** Hidden categories (parental control) are not listed, so they are not reordered. */
    fun filterSectionWiseCategoriesList() {
        val hidden = hiddenCategoriesListTemp.map { it.passwordStatusCategoryId }.toSet()
        for (list in listOf(liveCategoryList, movieCategoryList, seriesCategoryList)) {
            list.removeAll { it.liveStreamCategoryID in hidden }
        }
    }

    /** The recently added rows read the database each time Home shows them: nothing to rebuild here. */
    fun runRecentlyAddedMoviesSeriesWorker() {
    }

    fun showSection(section: String) {
        this.section = section
        picked = -1
        val isCustomCategoryAvailable = Ref.BooleanRef()
        when (section) {
            "live" -> currentFocusLiveTab(this, isCustomCategoryAvailable)
            "movies" -> currentFocusMoviesTab(this, isCustomCategoryAvailable)
            else -> currentFocusSeriesTab(this, isCustomCategoryAvailable)
        }
        binding?.tvCustomNote?.visibility = if (isCustomCategoryAvailable.element) View.VISIBLE else View.GONE
        binding?.tvLiveTab?.isSelected = section == "live"
        binding?.tvMoviesTab?.isSelected = section == "movies"
        binding?.tvSeriesTab?.isSelected = section == "series"
        showCategories(-1)
    }

    private fun showCategories(focusIndex: Int) {
        val container = binding?.llCategories ?: return
        // Removing the focused item would hand focus to the first tab, whose listener switches the
        // section: the shown section's tab holds focus while the list is rebuilt.
        if (container.hasFocus()) tab(section)?.requestFocus()
        container.removeAllViews()
        categories(section).forEachIndexed { index, category ->
            val item = TextView(this, null, 0, R.style.MenuItem)
            val custom = if (category.liveStreamCategoryID?.contains("custom") == true) " ★" else ""
            item.text = "${category.liveStreamCategoryName}$custom (${category.liveStreamCounter})"
            item.isSelected = index == picked
            item.setOnClickListener {
                picked = if (picked == index) -1 else index
                showCategories(index)
            }
            item.setOnKeyListener { _, keyCode, event ->
                val by = if (keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) 1 else 0
                if (picked != index || by == 0) return@setOnKeyListener false
                if (event.action == KeyEvent.ACTION_DOWN && index + by in categories(section).indices) {
                    Collections.swap(categories(section), index, index + by)
                    picked = index + by
                    showCategories(picked)
                }
                true
            }
            container.addView(item)
        }
        if (focusIndex >= 0) container.getChildAt(focusIndex)?.requestFocus()
    }

    /** Saves the three sections' order, then lists them again as stored; the sections re-sort. */
    fun save() {
        job = lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                for (kind in listOf("live", "movies", "series")) saveOrder(kind)
            }
            AppConst.shouldNotifyLiveSectionForSorting = true
            AppConst.shouldNotifyMoviesSectionForSorting = true
            AppConst.shouldNotifySeriesSectionForSorting = true
            Common.showToast(this@DragAndDropActivity, getString(R.string.saved))
            // the helpers append: empty the lists first
            liveCategoryList.clear()
            movieCategoryList.clear()
            seriesCategoryList.clear()
            hiddenCategoriesListTemp.clear()
                withContext(Dispatchers.IO) { reloadAdapters(this@DragAndDropActivity) }
                showSection(section)
        }
    }

    /**
     * Rewrites a section's rows of the sorting table: the listed categories in their new order, then
     * those not listed (hidden ones, movie sub-categories) as they were. Uncategorised is not stored.
     */
    private suspend fun saveOrder(kind: String) {
        val repo = Common.repo ?: return
        val listed = categories(kind).filter { it.liveStreamCategoryID != uncatId(kind) }
        val stored = when (kind) {
            "live" -> repo.allliveCategoriesForParental.orEmpty() + repo.allLiveCategoriesFromMainTable.orEmpty()
            "movies" -> repo.allMovieCategoriesHavingParentIdZeroForParental.orEmpty() + repo.allMovieCategoriesFromMainTable.orEmpty()
            else -> repo.allSeriesCategoriesForParental.orEmpty() + repo.allSeriesCategoriesFromMainTable.orEmpty()
        }
        val listedIds = listed.map { it.liveStreamCategoryID }.toSet()
        val rest = stored.filter { it.liveStreamCategoryID !in listedIds && it.liveStreamCategoryID != uncatId(kind) }
            .distinctBy { it.liveStreamCategoryID }
        val createdAt = repo.getCustomCategoriesByTimeStamp(kind).orEmpty().associate { it.sortingCategoryID to it.sortingTimeStamp }
        val rows = ArrayList<SortingModelClass>()
        (listed + rest).forEachIndexed { index, category ->
            rows.add(SortingModelClass().apply {
                sortingCategoryID = category.liveStreamCategoryID
                sortingCategoryName = category.liveStreamCategoryName
                sortingUserID = Common.getUserID(this@DragAndDropActivity).toString()
                sortingStreamType = kind
                sortingType = category.customType ?: ""
                sortingPos = index + 1
                sortingTimeStamp = createdAt[category.liveStreamCategoryID] ?: System.currentTimeMillis()
            })
        }
        repo.makeEmptySortingTable(true, kind)
        repo.addSortingCategories(rows)
    }
}
