/*
 * Hosts the app's sections as fragments in one container, switched from a side menu; TV Guide and
 * Settings open their own activities instead. On creation it runs deleteStaleApkA and fills the
 * blocked-categories map before showing Home. The remaining public methods are called from the
 * section screens to redraw rows of HomeFragment or SeriesFragment after a favourite or watch
 * change, and to keep AppConst's series state in step. Back opens an exit dialog instead of
 * closing the screen.
 */
package com.telremex.remotehubtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivityDashboardBinding
import com.telremex.remotehubtvboxapp.fragment.HomeFragment
import com.telremex.remotehubtvboxapp.fragment.LiveFragment
import com.telremex.remotehubtvboxapp.fragment.MasterSearchFragment
import com.telremex.remotehubtvboxapp.fragment.MoviesFragment
import com.telremex.remotehubtvboxapp.fragment.SeriesFragment
import com.telremex.remotehubtvboxapp.utils.AppConst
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
        // Runs on the main thread during onCreate, before any section is created, so the blocked
        // map is filled when the first section is built.
        blockAdultCategories()
        // The sections' menu items.
        binding?.tvHome?.setOnClickListener { showSection(it, HomeFragment()) }
        binding?.tvLive?.setOnClickListener { showSection(it, LiveFragment()) }
        binding?.tvMovies?.setOnClickListener { showSection(it, MoviesFragment()) }
        binding?.tvSeries?.setOnClickListener { showSection(it, SeriesFragment()) }
        binding?.tvSearch?.setOnClickListener { showSection(it, MasterSearchFragment()) }
        binding?.tvTvGuide?.setOnClickListener { startActivity(Intent(this, TVGuideActivity::class.java)) }
        binding?.tvSettings?.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }

        // Home is the section shown first.
        if (savedInstanceState == null) binding?.tvHome?.let { showSection(it, HomeFragment()) }
        // Focus starts on Home's menu item, matching the section shown.
        binding?.tvHome?.requestFocus()

        // Replaces the default Back, which would just finish this activity, with the exit dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = showExitDialog()
        })
    }

    /** Shows the section's fragment and marks its menu item. */
    private fun showSection(item: View, fragment: Fragment) {
        // Only the item passed in is marked; the others are cleared each time.
        binding?.let {
            for (menuItem in listOf(it.tvHome, it.tvLive, it.tvMovies, it.tvSeries, it.tvSearch)) {
                menuItem.isSelected = menuItem == item
            }
        }
        // Each click builds a new fragment, so choosing the shown section again rebuilds it from
        // scratch.
        supportFragmentManager.beginTransaction().replace(R.id.fl_dashboard_container, fragment).commit()
    }

    /**
     * Called from outside to hide the progress bar.
     */
    fun hideLoader() {
        binding?.pbLoader?.visibility = View.GONE
    }

    /** The Home section, while it is the one shown. */
    private val home get() = supportFragmentManager.findFragmentById(R.id.fl_dashboard_container) as? HomeFragment

    // Called by the Series rows (SeriesCategoriesAdapter) when a series' favourite state changes: the
    // Home rows that show series are redrawn. The message is the caller's note of the change.
    @SuppressLint("NotifyDataSetChanged")
    fun notifyTopPicksAdapter(snackMessage: String? = null) {
        // Does nothing when Home is not the section shown, since home is then null.
        home?.topPicksAdapter?.notifyDataSetChanged()
    }

    /**
     * Redraws only the rows whose id is listed: with item ids "5", "9", "12" and the list ["9"],
     * only position 1 is redrawn.
     */
    fun notifyTopPicksAdapterAfterResume(streamIDList: ArrayList<String>) {
        val adapter = home?.topPicksAdapter ?: return
        adapter.items.forEachIndexed { i, item -> if (item.id in streamIDList) adapter.notifyItemChanged(i) }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifySeriesContinueWatchingAdapter() {
        home?.adapterContinueWatchingSeries?.notifyDataSetChanged()
    }

    /**
     * The message is not used; this only redraws the row.
     */
    fun notifySeriesContinueWatchingAdapterFavorites(snackMessage: String?) {
        notifySeriesContinueWatchingAdapter()
    }

    fun notifySeriesRowWithCategoryID(categoryID: String) {
        // Does nothing when the Series section is not present.
        SeriesFragment.of(this)?.seriesCategoriesAdapter?.notifyRowWithCategoryID(categoryID)
    }

    /**
     * Records that the Series favourites row is now shown.
     */
    fun favoriteRowInsertedSeriesFirstTime(source: String?) {
        AppConst.seriesFavoritesRowShowing = true
        // A favourite added from a poster's popup keeps the user where they are.
        if (source != "popup") SeriesFragment.of(this)?.scrollToFavouritesRow()
    }

    fun notifySubAdapterWithStreamIDAfterResumeSeries(streamIDList: ArrayList<String>) {
        SeriesFragment.of(this)?.notifyRowsWithSeries(streamIDList)
        // The ids just redrawn are taken out of the pending set so they are not redrawn again.
        AppConst.seriesStreamIDsToNotify.removeAll(streamIDList.toSet())
    }

    fun favoriteRowRemovedSeries(seriesID: Int) {
        AppConst.seriesFavoritesRowShowing = false
        // The id is turned into a one-item list, e.g. 42 becomes ["42"], and those rows are
        // redrawn and dropped from the pending set.
        notifySubAdapterWithStreamIDAfterResumeSeries(arrayListOf(seriesID.toString()))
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
