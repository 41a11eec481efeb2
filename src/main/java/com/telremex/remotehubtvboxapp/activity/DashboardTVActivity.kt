package com.telremex.remotehubtvboxapp.activity

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivityDashboardBinding
import com.telremex.remotehubtvboxapp.fragment.MasterSearchFragment
import com.telremex.remotehubtvboxapp.utils.AppExitKeyListener
import com.telremex.remotehubtvboxapp.utils.deleteStaleApkA

/** The main screen: a menu of the sections, the chosen section beside it. */
class DashboardTVActivity : BaseActivity() {
    var binding: ActivityDashboardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        deleteStaleApkA(this)
        blockCategoriesAndNotifyAdapters()
        // The sections' menu items (each section's issue adds its line here).
        binding?.tvSearch?.setOnClickListener { showSection(it, MasterSearchFragment()) }
        binding?.tvSettings?.setOnClickListener { startActivity(android.content.Intent(this, SettingsActivity::class.java)) }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = showExitDialog()
        })
    }

    /** Shows the section's fragment and marks its menu item. */
    private fun showSection(item: View, fragment: Fragment) {
        binding?.let {
            for (menuItem in listOf(it.tvHome, it.tvLive, it.tvMovies, it.tvSeries, it.tvSearch)) {
                menuItem.isSelected = menuItem == item
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_dashboard_container, fragment).commit()
    }

    fun hideLoader() {
        binding?.pbLoader?.visibility = View.GONE
    }

    // Called by the Series rows (SeriesCategoriesAdapter). The Home section (issue 6) fills the first
    // four, the Series section (issue 9) the last four.
    fun notifyTopPicksAdapter(snackMessage: String? = null) {
    }

    fun notifyTopPicksAdapterAfterResume(streamIDList: ArrayList<String>) {
    }

    fun notifySeriesContinueWatchingAdapter() {
    }

    fun notifySeriesContinueWatchingAdapterFavorites(snackMessage: String?) {
    }

    fun notifySeriesRowWithCategoryID(categoryID: String) {
    }

    fun favoriteRowInsertedSeriesFirstTime(source: String?) {
    }

    fun notifySubAdapterWithStreamIDAfterResumeSeries(streamIDList: ArrayList<String>) {
    }

    fun favoriteRowRemovedSeries(liveStreamID: Int) {
    }

    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.exit_app)
            .setPositiveButton(R.string.yes) { _, _ -> finishAffinity() }
            .setNegativeButton(R.string.no, null)
            .setOnKeyListener(AppExitKeyListener())
            .show()
    }
}
