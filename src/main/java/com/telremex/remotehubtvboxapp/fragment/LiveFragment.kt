/*
 * Shows the Live TV section. onViewCreated loads the categories and, in local storage mode, the
 * favourites off the main thread, then fills the category list and opens the current category.
 * Opening a category loads its channels in the background and drops the result if another category
 * was opened meanwhile; a focused channel's guide is loaded the same way, keyed on the stream id.
 * Favourites sit in the shared AppConst.liveFavouritesList, filled from the favourites table or
 * from a Firebase node watched while the view exists. Every change refreshes the counts shown at
 * category positions 1 and 2.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.telremex.remotehubtvboxapp.activity.LiveTVChannelPlayerActivityIJK
import com.telremex.remotehubtvboxapp.activity.PairSecondComparator
import com.telremex.remotehubtvboxapp.adapter.LiveCategoriesAdapter
import com.telremex.remotehubtvboxapp.adapter.LiveTVChannelsAdapter
import com.telremex.remotehubtvboxapp.databinding.FragmentLiveBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Live TV section: the live categories, the chosen category's channels, the focused channel's guide. */
class LiveFragment : Fragment(), LiveTVChannelsAdapter.ChannelListener {
    /**
     * Nulled in onDestroyView; every use is null-safe.
     */
    var binding: FragmentLiveBinding? = null
    var contextt: Context? = null
    /**
     * Both lists are cleared and refilled on the IO thread by onViewCreated; the adapter,
     * openCategory and setFixedCounts index the second one.
     */
    var allLiveCategories = ArrayList<LiveStreamCategoryIdDBModel>()
    var liveListDetailAvailableCategories = ArrayList<LiveStreamCategoryIdDBModel>()
    var isUncatCategoryAlreadyExists = false
    var countUncat = 0
    var currentAPPType: String? = null
    var opened_cat_id = ""
    /**
     * Id of the category opened last; background loads compare against it to drop stale results,
     * and the values "-1" and "-6" make a favourites change reopen it.
     */
    var catID = ""
    var catName = ""
    var selectedCatID: String? = null
    var choosedCatFromLeftList: String? = null
    var firstplayedCatNumber: String? = null
    /**
     * Position in liveListDetailAvailableCategories, starting at 0; onViewCreated opens it, and a
     * favourites change may reopen it.
     */
    var currentCategoryIndex = 0
    /**
     * Stream id of the focused channel, reset to empty when a category opens; the guide load
     * compares against it.
     */
    private var focusedStreamID = ""
    var categoriesAdapter: LiveCategoriesAdapter? = null
    var channelsAdapter: LiveTVChannelsAdapter? = null
    /**
     * Kept so that onDestroyView can remove the favourites listener from the same node.
     */
    private var firebaseRef: DatabaseReference? = null
    private var favouritesListener: ValueEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLiveBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built from the current category order, so no re-sort is pending for this view.
        AppConst.shouldNotifyLiveSectionForSorting = false
        val ctx = requireContext()
        contextt = ctx
        currentAPPType = Common.getCurrentAPPType(ctx)
        binding?.rvLiveChannels?.setSmoothScrollBehavior(LiveRecyclerviewScrollConfig(LinearInterpolator()))
        channelsAdapter = LiveTVChannelsAdapter(ctx, ArrayList(), lifecycleScope, this)
        binding?.rvLiveChannels?.adapter = channelsAdapter
        // The lists are filled before setFixedCounts reads them, and the adapter is set on the
        // main thread afterwards; the Firebase listener is added only after that, so its first
        // change already finds categoriesAdapter.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                allLiveCategories.clear()
                liveListDetailAvailableCategories.clear()
                loadLiveTvCategories()
                // In Firebase mode the favourites come from the listener instead.
                if (!firebaseMode(ctx)) loadLocalFavourites(ctx)
                setFixedCounts()
            }
            categoriesAdapter = LiveCategoriesAdapter(liveListDetailAvailableCategories, currentCategoryIndex) { openCategory(it) }
            binding?.rvLiveCategories?.adapter = categoriesAdapter
            openCategory(currentCategoryIndex)
            if (firebaseMode(ctx)) listenToFirebaseFavourites(ctx)
        }
    }

    override fun onDestroyView() {
        // Removes the listener from the same node path; in local mode none was added, so nothing
        // happens.
        favouritesListener?.let { firebaseRef?.child(favouritesNode(requireContext()))?.removeEventListener(it) }
        binding = null
        super.onDestroyView()
    }

    /** The programme now on each channel, for the channel rows. */
    fun fetchLatestEPGFromDB() {
        loadLatestEpg()
    }

    fun readChannelEpg(channelID: String): HashMap<String?, MutableList<EPGEvent?>?>? = EPGEvent.channelEpg(channelID)

    /**
     * Position 1 gets the favourites count and position 2 the recently watched count; getOrNull
     * skips a list too short to have them, and a missing repository gives 0.
     */
    private fun setFixedCounts() {
        liveListDetailAvailableCategories.getOrNull(1)?.liveStreamCounter = AppConst.liveFavouritesList.size
        liveListDetailAvailableCategories.getOrNull(2)?.liveStreamCounter = Common.repo?.liveRecentlyWatchedCount() ?: 0
    }

    /** Lists the channels of the category at this index of the list. */
    fun openCategory(index: Int) {
        // An index outside the list does nothing.
        val category = liveListDetailAvailableCategories.getOrNull(index) ?: return
        currentCategoryIndex = index
        catID = category.liveStreamCategoryID.orEmpty()
        catName = category.liveStreamCategoryName.orEmpty()
        selectedCatID = catID
        // The id is captured for this call; if another openCategory changes catID while the
        // channels load, this result is dropped, so opening A then B quickly shows only B's
        // channels.
        val id = catID
        lifecycleScope.launch {
            val channels = withContext(Dispatchers.IO) { channelsOf(id) }
            if (id != catID) return@launch
            // The whole list is replaced, so every item is redrawn; the guide text and focus id
            // are reset because nothing in the new list has been focused yet.
            channelsAdapter?.filteredData = channels
            channelsAdapter?.notifyDataSetChanged()
            focusedStreamID = ""
            binding?.tvEpgDetails?.text = ""
        }
    }

    override fun onChannelChosen(channel: LiveStreamsDBModel) {
        // Passes the open category's id, not the channel's own category, along with the stream id.
        startActivity(Intent(requireContext(), LiveTVChannelPlayerActivityIJK::class.java)
            .putExtra(LiveTVChannelPlayerActivityIJK.EXTRA_STREAM_ID, channel.streamId)
            .putExtra(LiveTVChannelPlayerActivityIJK.EXTRA_CATEGORY_ID, catID))
    }

    /** The focused channel's programme guide beside the list. */
    override fun onChannelFocused(channel: LiveStreamsDBModel) {
        val epgChannelId = channel.epgChannelId.orEmpty()
        focusedStreamID = channel.streamId.orEmpty()
        // Applies the same stale-result check as openCategory, keyed on the stream id; the guide
        // map is looked up by the channel's EPG id, which may be empty.
        val id = focusedStreamID
        lifecycleScope.launch {
            val epg = withContext(Dispatchers.IO) { fetchEpgMap(epgChannelId) }
            if (id != focusedStreamID) return@launch
            binding?.tvEpgDetails?.text = EPGEvent.lines(epg?.get(epgChannelId))
        }
    }

    override fun onFavouritesChanged() {
        // Recounts off the main thread, then redraws only items 1 and 2, where the counts sit; the
        // open category is reopened when it is "-1" or "-6", so its channels follow the change.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { setFixedCounts() }
            categoriesAdapter?.notifyItemRangeChanged(1, 2)
            if (catID == "-1" || catID == "-6") openCategory(currentCategoryIndex)
        }
    }

    /** Back from the player: the Favourites and Recently watched entries may have changed. */
    override fun onResume() {
        super.onResume()
        // The category screens changed the order: the section is built again from it.
        if (AppConst.shouldNotifyLiveSectionForSorting) {
            Common.rebuildSection(this)
        }
        // categoriesAdapter is set only once the first load finishes, so a resume before then
        // skips the refresh.
        if (categoriesAdapter != null) onFavouritesChanged()
    }

    /** Firebase mode: the favourites node, oldest first, becomes the favourites list on every change. */
    private fun listenToFirebaseFavourites(ctx: Context) {
        firebaseRef = FirebaseDatabase.getInstance().getReference()
        favouritesListener = firebaseRef?.child(favouritesNode(ctx))?.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Only children whose value is a number are kept, so an entry such as c:"x" is
                // dropped; the rest are sorted with PairSecondComparator and reduced to their
                // keys.
                val ids = snapshot.children.map { Pair(it.key.toString(), it.value) }.filter { it.second is Number }
                    .sortedWith(PairSecondComparator<String>()).map { it.first }
                // The list is rebuilt on IO because it reads the database; onFavouritesChanged
                // then runs back on the main thread.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) { setFavourites(ArrayList(ids)) }
                    onFavouritesChanged()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    companion object {
        fun firebaseMode(ctx: Context?) = Common.getAppStoragePreferenceMode(ctx) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE

        /** Where the playlist's live favourites are kept in Firebase mode: stream id -> time added. */
        fun favouritesNode(ctx: Context) = Common.getFirebaseRootNode(ctx) + "/live_favourites"

        /** Local mode: the favourites table's live channels become the favourites list. */
        fun loadLocalFavourites(ctx: Context) {
            // A missing repository gives an empty list and so clears the favourites; rows without
            // a stream id are skipped.
            val ids = Common.repo?.getAllFavourites("live", Common.getUserID(ctx)).orEmpty().mapNotNull { it.streamID }
            setFavourites(ArrayList(ids))
        }

        fun setFavourites(ids: ArrayList<String>) {
            // Builds the new list outside the lock and swaps the contents inside it, so readers
            // that lock the list, such as channelsOf, never see it half filled.
            val favourites = ArrayList<LiveStreamsDBModel>()
            addFavoriteLiveStreams(ids, favourites)
            synchronized(AppConst.liveFavouritesList) {
                AppConst.liveFavouritesList.clear()
                AppConst.liveFavouritesList.addAll(favourites)
            }
        }

        /** A category's channels: "-1" the favourites list, the rest (All, Recently watched, ...) from the database. */
        fun channelsOf(categoryId: String?): ArrayList<LiveStreamsDBModel> =
            if (categoryId == "-1") synchronized(AppConst.liveFavouritesList) { ArrayList(AppConst.liveFavouritesList) }
            else Common.repo?.getAllLiveStreasWithCategoryId(categoryId, "live", false) ?: ArrayList()
    }
}
