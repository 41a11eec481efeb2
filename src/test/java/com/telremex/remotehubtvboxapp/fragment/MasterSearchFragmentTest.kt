/*
 * Checks the dashboard's Search section against a catalogue with one channel, one film, one series
 * and one programme whose names contain "Ocean", plus a second channel called Sport One. search
 * types a query, fires the IME search action, and polls until the programme list's adapter is
 * replaced, because results arrive from the background. It returns the names of the four result
 * lists in the order live, movies, series, programmes, so one assertion covers a whole search.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.os.Looper
import android.view.inputmethod.EditorInfo
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.importStandInEpg
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dashboard's Search section over a stored catalogue. */
@RunWith(RobolectricTestRunner::class)
class MasterSearchFragmentTest {
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        resetDatabase()
        Common.initLiveStreamDBHandler(context)
        // commit writes at once, so user 1 is stored before the dashboard starts.
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1).commit()
        val repo = Common.repo!!
        repo.addAllAvailableChannel(jsonList<LiveStreamsCallback>("""[
            {"num":1,"name":"Ocean News","stream_type":"live","stream_id":11,"category_id":"1","epg_channel_id":"ocean.news"},
            {"num":2,"name":"Sport One","stream_type":"live","stream_id":12,"category_id":"1","epg_channel_id":"sport.one"}]"""), "user")
        repo.addAllAvailableMovies(jsonList<VodStreamsCallback>(
            """[{"num":1,"name":"Ocean Film","stream_type":"movie","stream_id":21,"category_id":"5"}]"""), "user")
        repo.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>(
            """[{"num":1,"name":"Ocean Tales","series_id":31,"category_id":"7"}]"""), "user")
        Common.setSourceRefEPG("src")
        // Dated far ahead so it stays in the future whenever the test runs. It sits on Sport One's
        // epg id, yet is found through its own "Ocean" title.
        repo.addEPG(arrayListOf(XMLTVProgrammePojo().apply {
            channel = "sport.one"; start = "20990101100000 +0000"; stop = "20990101110000 +0000"; title = "Ocean Race"
        }))
    }

    /**
     * Lazy, so the dashboard opens only after setUp has seeded the database. Each test reuses one
     * fragment across its searches.
     */
    private val fragment: MasterSearchFragment by lazy {
        val activity = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.tv_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.findFragmentById(R.id.fl_dashboard_container) as MasterSearchFragment
    }

    /** Types the query, presses search and waits until its four lists are shown. */
    private fun search(query: String): List<List<String?>> {
        val binding = fragment.binding!!
        // The old adapter marks completion: the wait ends when the programme list gets a new
        // adapter, or after five seconds.
        val before = binding.rvEpgResults.adapter
        binding.etSearch.setText(query)
        binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val deadline = System.currentTimeMillis() + 5000
        while (binding.rvEpgResults.adapter === before && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The live list's adapter must show exactly the results the fragment holds.
        assertEquals(binding.rvLiveResults.adapter!!.itemCount, fragment.liveSearchResults.size)
        return listOf(fragment.liveSearchResults.map { it.name }, fragment.movieSearchResults.map { it.name },
            fragment.seriesSearchResults.map { it.name }, fragment.epgProgramsSearchResults.map { it.title })
    }

    @Test
    fun queryFindsEachKindInItsOwnList() {
        assertEquals(listOf(listOf("Ocean News"), listOf("Ocean Film"), listOf("Ocean Tales"), listOf("Ocean Race")),
            search("ocean"))
    }

    @Test
    fun laterQueryReplacesResultsAndNoMatchLeavesListsEmpty() {
        search("ocean")
        // A later query replaces every list rather than adding to the earlier results.
        assertEquals(listOf(listOf("Sport One"), emptyList(), emptyList(), emptyList<String>()), search("sport"))
        assertEquals(List(4) { emptyList<String>() }, search("nothing like it"))
    }

    @Test
    fun programmeOnAirUnderTheServersTimeZoneIsFound() {
        // With the guide imported under a server time zone, its programme must still be found.
        importStandInEpg("Asia/Tokyo")
        assertEquals(listOf("Match Day"), search("match")[3])
    }
}
