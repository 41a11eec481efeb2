package com.telremex.remotehubtvboxapp.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.TVGuideActivity
import com.telremex.remotehubtvboxapp.adapter.EpgCategoriesAdapter
import com.telremex.remotehubtvboxapp.adapter.EpgChannelRow
import com.telremex.remotehubtvboxapp.adapter.EpgChannelsAdapter
import com.telremex.remotehubtvboxapp.adapter.GuideProgramme
import com.telremex.remotehubtvboxapp.databinding.FragmentEpgBinding
import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The TV guide of TVGuideActivity: the live categories on top, then the selected category's channels
 * with their programmes (from the imported EPG) of the chosen day and time of day. Its options
 * sidebar hosts TVGuideOptionsFragment.
 */
class EpgFragment : Fragment() {
    private var binding: FragmentEpgBinding? = null
    private var categoryID: String? = null
    private var daysFilterIndex = 0
    private var timeOfDayFilterIndex = 0
    private var categoriesAdapter: EpgCategoriesAdapter? = null
    private val channelsAdapter = EpgChannelsAdapter()
    private var loadJob: Job? = null

    /** The channel grid; Down from a day/time filter moves focus here. */
    val programGuideGrid: View?
        get() = binding?.rvChannels

    companion object {
        private const val DAYS = 7
        private const val HOUR = 3_600_000L

        /** Hours (from, to) of each time of day, in the order of R.array.guide_times_of_day. */
        private val TIMES_OF_DAY = arrayOf(0 to 24, 6 to 12, 12 to 18, 18 to 24, 0 to 6)

        fun newInstance(categoryId: String?, categoryName: String?) = EpgFragment().apply {
            arguments = Bundle().apply {
                putString(TVGuideActivity.SELECTED_CATEGORY_ID, categoryId)
                putString(TVGuideActivity.SELECTED_CATEGORY_NAME, categoryName)
            }
        }

        /** An XMLTV time ("yyyyMMddHHmmss +zzzz", the offset optional) in epoch milliseconds. */
        private fun parseTime(time: String?): Long? {
            if (time == null || time.length < 14) return null
            return try {
                SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(time)?.time
            } catch (e: Exception) {
                try {
                    SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time.substring(0, 14))?.time
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEpgBinding.inflate(inflater, container, false)
        categoryID = arguments?.getString(TVGuideActivity.SELECTED_CATEGORY_ID)
        binding?.rvCategories?.adapter = EpgCategoriesAdapter(
            (activity as? TVGuideActivity)?.liveListDetailAvailable ?: arrayListOf(), categoryID,
        ).also { categoriesAdapter = it }
        binding?.rvChannels?.setSmoothScrollBehavior(ProgramChannelsRecyclerviewScrollConfig(LinearInterpolator()))
        binding?.rvChannels?.adapter = channelsAdapter
        binding?.programguideDayFilter?.setOnClickListener { showEPGDaysDialog() }
        binding?.programguideTimeOfDayFilter?.setOnClickListener { showEPGTimeOfDayDialog() }
        binding?.tvOptions?.setOnClickListener { showOptionsSidebar() }
        updateFilterLabels()
        loadGuide(false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Reads the channels and their programmes of the chosen window off the main thread. */
    private fun loadGuide(scrollToBest: Boolean) {
        binding?.pbLoader?.visibility = View.VISIBLE
        val (from, to) = selectedWindow()
        val id = categoryID
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val rows = withContext(Dispatchers.IO) {
                (Common.repo?.getAllLiveStreasWithCategoryId(id, "live", false) ?: arrayListOf()).map { channel ->
                    val programmes = (channel.epgChannelId?.let { Common.repo?.getEPG(it) } ?: arrayListOf()).mapNotNull {
                        val start = parseTime(it.start)
                        val stop = parseTime(it.stop)
                        if (start == null || stop == null || stop <= from || start >= to) null else GuideProgramme(it.title, start, stop)
                    }
                    EpgChannelRow(channel.name, programmes)
                }
            }
            channelsAdapter.timeZone = timeZone()
            channelsAdapter.windowStart = from
            channelsAdapter.windowEnd = to
            channelsAdapter.setRows(rows, scrollToBest)
            binding?.pbLoader?.visibility = View.GONE
            if (scrollToBest) focusBestProgrammeOnceLaidOut()
        }
    }

    private fun focusBestProgrammeOnceLaidOut() {
        val grid = binding?.rvChannels ?: return
        grid.scrollToPosition(0)
        grid.addOnLayoutCompletedListener(object : DpadRecyclerView.OnLayoutCompletedListener {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                grid.removeOnLayoutCompletedListener(this)
                grid.post { channelsAdapter.focusBestProgramme(grid.findViewHolderForAdapterPosition(0)) }
            }
        })
    }

    /** The chosen day's start plus the chosen time of day, in epoch milliseconds. */
    private fun selectedWindow(): Pair<Long, Long> {
        val day = dayStart(daysFilterIndex)
        val (from, to) = TIMES_OF_DAY[timeOfDayFilterIndex]
        return day + from * HOUR to day + to * HOUR
    }

    /** Days and times are those of the EPG's time zone (the server's, else this device's). */
    private fun timeZone() = TimeZone.getTimeZone(Common.getTimeZoneName(context))

    private fun dayStart(daysFromToday: Int) = Calendar.getInstance(timeZone()).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_YEAR, daysFromToday)
    }.timeInMillis

    private fun dayLabels() = Array(DAYS) {
        when (it) {
            0 -> getString(R.string.today)
            1 -> getString(R.string.tomorrow)
            else -> SimpleDateFormat("EEE d MMM", Locale.getDefault()).apply { timeZone = timeZone() }.format(dayStart(it))
        }
    }

    private fun updateFilterLabels() {
        binding?.programguideDayFilter?.text = getProgramGuideSelectedDate()
        binding?.programguideTimeOfDayFilter?.text = getProgramGuideSelectedTimeOfDay()
    }

    /** A new choice of day or time of day: labels, sidebar closed (it shows the labels anew when reopened), guide reloaded. */
    private fun filterChanged() {
        updateFilterLabels()
        if (checkSidebarIsOpen()) hideOptionsSidebar(true)
        loadGuide(false)
    }

    private fun showOptionsSidebar() {
        binding?.flOptionsSidebar?.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.fl_options_sidebar, TVGuideOptionsFragment()).commitNow()
    }

    fun checkSidebarIsOpen(): Boolean = binding?.flOptionsSidebar?.visibility == View.VISIBLE

    /** Closes the sidebar; with [restoreFocus] focus goes back to the Options button. */
    fun hideOptionsSidebar(restoreFocus: Boolean) {
        childFragmentManager.findFragmentById(R.id.fl_options_sidebar)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNow()
        }
        binding?.flOptionsSidebar?.visibility = View.GONE
        if (restoreFocus) binding?.tvOptions?.requestFocus()
    }

    /** True while focus is in the grid, below the top bar. */
    fun shouldResetFocusToTop(): Boolean = binding?.rvChannels?.hasFocus() == true

    fun resetFocusToTop() {
        binding?.rvChannels?.scrollToPosition(0)
        binding?.rvCategories?.requestFocus()
    }

    /** Jump to live: today, the time of day holding now (all day if the chosen one does not), rows at the programme on now. */
    fun autoScrollToBestProgramme() {
        daysFilterIndex = 0
        val now = System.currentTimeMillis()
        val (from, to) = selectedWindow()
        if (now < from || now >= to) timeOfDayFilterIndex = 0
        updateFilterLabels()
        loadGuide(true)
    }

    fun checkLoaderisVisible(): Boolean = binding?.pbLoader?.visibility == View.VISIBLE

    // The guide plays nothing itself, so it is never in full screen and the activity's
    // full-screen relays (onBackPress, onKeyDown, onKeyUp) have nothing to do.
    fun isPlayerInFullScreen(): Boolean = false

    fun onBackPress() {}

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = false

    fun getCurrentlySelectedEPGDaysFilterIndex(): Int = daysFilterIndex

    fun setCurrentlySelectedEPGDaysFilterIndex(selectedIndex: Int) {
        daysFilterIndex = selectedIndex
        filterChanged()
    }

    fun getCurrentlySelectedEPGTimeOfDayFilterIndex(): Int = timeOfDayFilterIndex

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(selectedIndex: Int) {
        timeOfDayFilterIndex = selectedIndex
        filterChanged()
    }

    fun getProgramGuideSelectedDate(): String = dayLabels()[daysFilterIndex]

    fun getProgramGuideSelectedTimeOfDay(): String =
        resources.getStringArray(R.array.guide_times_of_day)[timeOfDayFilterIndex]

    fun userChangedCategory(id: String?, name: String?) {
        categoryID = id
        categoriesAdapter?.selectedCategoryID = id
        categoriesAdapter?.notifyDataSetChanged()
        binding?.rvChannels?.scrollToPosition(0)
        loadGuide(false)
    }

    fun showShadowBehindDialog() {
        binding?.viewShadow?.visibility = View.VISIBLE
    }

    fun hideShadowBehindDialog() {
        binding?.viewShadow?.visibility = View.GONE
    }

    fun showEPGDaysDialog() = showFilterDialog(dayLabels(), daysFilterIndex) {
        (activity as? TVGuideActivity)?.setCurrentlySelectedEPGDaysFilterIndex(it)
    }

    fun showEPGTimeOfDayDialog() =
        showFilterDialog(resources.getStringArray(R.array.guide_times_of_day), timeOfDayFilterIndex) {
            (activity as? TVGuideActivity)?.setCurrentlySelectedEPGTimeOfDayFilterIndex(it)
        }

    /** A single-choice dialog with the shadow behind it; a choice goes through the activity's setter. */
    private fun showFilterDialog(items: Array<String>, checked: Int, choose: (Int) -> Unit) {
        val host = activity as? TVGuideActivity ?: return
        host.showShadowBehindDialog()
        AlertDialog.Builder(host)
            .setSingleChoiceItems(items, checked) { dialog, which ->
                dialog.dismiss()
                choose(which)
            }
            .setOnDismissListener { host.hideShadowBehindDialog() }
            .show()
    }
}
