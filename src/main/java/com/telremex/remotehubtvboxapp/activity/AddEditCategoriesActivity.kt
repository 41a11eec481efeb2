/*
 * Lists the custom categories of one section at a time, chosen by focusing one of three tabs, and
 * lets the user add, open or delete them. showType stores the section in streamType, reads that
 * section's custom categories on the IO dispatcher and rebuilds the rows through showCategories.
 * onResume calls it again, so the list is read afresh on returning from
 * AddIntoCustomCategoriesActivity. Adding and deleting both write through Common.repo off the main
 * thread, then raise the section's AppConst sorting flag with notifySection and reload the list.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivityAddEditCategoriesBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's own (custom) categories of a section ("live", "vod", "series"): make one, open one to
 * choose what it holds (AddIntoCustomCategoriesActivity), delete one after a confirmation.
 */
class AddEditCategoriesActivity : BaseActivity() {
    /**
     * Null until onCreate inflates the layout, which is why every view access goes through ?.
     */
    var binding: ActivityAddEditCategoriesBinding? = null
    /**
     * The section shown, by the values "live", "vod" and "series", which are also the values
     * handed on as EXTRA_TYPE and sortingStreamType.
     */
    var streamType = "live"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddEditCategoriesBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Each listener switches only when the tab's section differs from the one shown, so focus
        // coming back to the current tab does not reload it.
        binding?.tvLiveTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && streamType != "live") showType("live") }
        binding?.tvMoviesTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && streamType != "vod") showType("vod") }
        binding?.tvSeriesTab?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && streamType != "series") showType("series") }
        binding?.btNewCategory?.setOnClickListener { askNewCategoryName() }
        // streamType is already "live" here, so this focus does not trigger a load; the first load
        // comes from onResume.
        binding?.tvLiveTab?.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        showType(streamType)
    }

    /**
     * Any value other than "live" or "vod" raises the series flag.
     */
    private fun notifySection() {
        when (streamType) {
            "live" -> AppConst.shouldNotifyLiveSectionForSorting = true
            "vod" -> AppConst.shouldNotifyMoviesSectionForSorting = true
            else -> AppConst.shouldNotifySeriesSectionForSorting = true
        }
    }

    fun showType(type: String) {
        streamType = type
        binding?.tvLiveTab?.isSelected = type == "live"
        binding?.tvMoviesTab?.isSelected = type == "vod"
        binding?.tvSeriesTab?.isSelected = type == "series"
        lifecycleScope.launch {
            // With Common.repo null the list is empty, which shows no rows.
            val categories = withContext(Dispatchers.IO) { Common.repo?.getCustomCategories(type) ?: ArrayList() }
            // Drops a stale result: if Live's read is still running when the user focuses Movies,
            // streamType has become "vod" by the time it returns, so the Live rows are not drawn.
            if (type == streamType) showCategories(categories)
        }
    }

    private fun showCategories(categories: List<LiveStreamCategoryIdDBModel>) {
        val container = binding?.llCategories ?: return
        // Removing the focused row would hand focus to the first tab, whose listener switches the
        // type: the shown type's tab holds focus instead.
        if (container.hasFocus()) (when (streamType) {
            "live" -> binding?.tvLiveTab
            "vod" -> binding?.tvMoviesTab
            else -> binding?.tvSeriesTab
        })?.requestFocus()
        container.removeAllViews()
        for (category in categories) {
            val row = LinearLayout(this)
            val name = TextView(this, null, 0, R.style.MenuItem)
            // Shows the name and the stream count, e.g. "Sports (12)".
            name.text = "${category.liveStreamCategoryName} (${category.liveStreamCounter})"
            name.setOnClickListener {
                // streamType is read when the row is clicked; the list only holds the shown
                // section's rows, so it matches the category.
                startActivity(Intent(this, AddIntoCustomCategoriesActivity::class.java)
                    .putExtra(AddIntoCustomCategoriesActivity.EXTRA_TYPE, streamType)
                    .putExtra(AddIntoCustomCategoriesActivity.EXTRA_CATEGORY_ID, category.liveStreamCategoryID)
                    .putExtra(AddIntoCustomCategoriesActivity.EXTRA_CATEGORY_NAME, category.liveStreamCategoryName))
            }
            val delete = TextView(this, null, 0, R.style.MenuItem)
            delete.setText(R.string.settings_delete)
            delete.setOnClickListener { confirmDelete(category) }
            // Width 0 with weight 1 lets the name take all the width the delete label leaves.
            row.addView(name, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(delete, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            container.addView(row)
        }
    }

    private fun askNewCategoryName() {
        val input = EditText(this)
        input.setHint(R.string.settings_category_name)
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_new_category)
            .setView(input)
            .setPositiveButton(R.string.settings_save) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed first, so an all-space entry counts as empty and only shows
                // the invalid-input toast.
                if (name.isEmpty()) Common.showToast(this, getString(R.string.invalid_input)) else addCategory(name)
            }
            .setNegativeButton(R.string.settings_cancel, null)
            .show()
    }

    /** A custom category: an id holding "custom", a sorting row marked "true", placed last. */
    fun addCategory(name: String) {
        // The section is captured before the coroutine, so the row is written for, and the list
        // reloaded with, the section where Save was pressed even if the tab changes meanwhile.
        val type = streamType
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // With no repo nothing is written, yet the flag is raised and the list reloaded
                // below.
                val repo = Common.repo ?: return@withContext
                repo.addCustomSortingCategories(SortingModelClass().apply {
                    // The "custom" part of the id is what DragAndDropActivity looks for to star a
                    // category; the millisecond time keeps ids apart.
                    sortingCategoryID = "custom_${System.currentTimeMillis()}"
                    sortingCategoryName = name
                    sortingUserID = Common.getUserID(this@AddEditCategoriesActivity).toString()
                    sortingStreamType = type
                    sortingType = "true"
                    // One past the section's last position, e.g. last 7 gives 8; with no position
                    // stored it becomes 1.
                    sortingPos = (repo.getLastSortedCategoryPosition(type) ?: 0) + 1
                    sortingTimeStamp = System.currentTimeMillis()
                })
            }
            // Runs back on the main thread once the write has finished.
            notifySection()
            showType(type)
        }
    }

    private fun confirmDelete(category: LiveStreamCategoryIdDBModel) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.delete_category_confirm, category.liveStreamCategoryName))
            .setPositiveButton(R.string.yes) { _, _ ->
                lifecycleScope.launch {
                    // Deletes by the category id captured when its row was built.
                    withContext(Dispatchers.IO) { Common.repo?.deleteCustomCategories(category.liveStreamCategoryID) }
                    notifySection()
                    // Reloads whatever section is shown when the delete finishes.
                    showType(streamType)
                }
            }
            .setNegativeButton(R.string.no, null)
            .setOnKeyListener(ConfirmationDialogKeyListener())
            .show()
    }
}
