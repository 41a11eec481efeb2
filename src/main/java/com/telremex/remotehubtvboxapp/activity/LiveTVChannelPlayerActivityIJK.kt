/*
 * Plays live channels with a category list and that category's channels on the left and related
 * channels beside the player. loadLeftSideChannels reads the selected category's channels off the
 * main thread and, when a stream id is given, plays it; picking a category reloads the list
 * without playing anything. Both channel adapters call back into onChannelChosen, which checks the
 * account's connection limit, starts the player with an Xtream Codes URL, then in one IO block
 * records the channel as recently watched, reads its guide and related channels, and shows them.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.playback.PlayerDelegate
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.adapter.LiveCategoriesAdapter
import com.telremex.remotehubtvboxapp.adapter.LiveTVChannelsAdapter
import com.telremex.remotehubtvboxapp.databinding.ActivityLiveTvChannelPlayerIjkBinding
import com.telremex.remotehubtvboxapp.fragment.EPGEvent
import com.telremex.remotehubtvboxapp.fragment.LiveFragment
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.PlayerContext

/** The live player: plays the chosen channel, with the categories and their channels on the left. */
class LiveTVChannelPlayerActivityIJK : BaseActivity(), PlayerContext, LiveTVChannelsAdapter.ChannelListener {
    var binding: ActivityLiveTvChannelPlayerIjkBinding? = null
    var playerDelegate: PlayerDelegate? = null
    var playingChannel: LiveStreamsDBModel? = null
    var selectedCategoryID: String? = null
    /**
     * Replaced wholesale by readSelectedCategoryChannels; the left adapter is pointed at the new
     * list after each load.
     */
    private var selectedCategoryChannels = ArrayList<LiveStreamsDBModel>()
    private var channelsAdapter: LiveTVChannelsAdapter? = null
    private var relatedChannelsAdapter: LiveTVChannelsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveTvChannelPlayerIjkBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Without a category extra the id "0" is used.
        selectedCategoryID = intent.getStringExtra(EXTRA_CATEGORY_ID) ?: "0"
        val streamID = intent.getStringExtra(EXTRA_STREAM_ID)
        val categories = Common.liveCategoriesList
        binding?.rvPlayerCategories?.addOnLayoutCompletedListener(CategoriesLayoutListener())
        // The starting position is the index of the selected category, -1 when no category has
        // that id; a click sets the new id and reloads the left list without playing.
        binding?.rvPlayerCategories?.adapter = LiveCategoriesAdapter(categories,
            categories.indexOfFirst { it.liveStreamCategoryID == selectedCategoryID }) { position ->
            selectedCategoryID = categories[position].liveStreamCategoryID
            loadLeftSideChannels(null)
        }
        binding?.rvPlayerChannels?.addOnLayoutCompletedListener(ChannelsLayoutListener())
        binding?.rvPlayerChannels?.setSmoothScrollBehavior(ChannelsSmoothScrollConfig(LinearInterpolator()))
        // Both channel adapters start empty and report choices back to this activity as their
        // listener.
        channelsAdapter = LiveTVChannelsAdapter(this, ArrayList(), lifecycleScope, this)
        binding?.rvPlayerChannels?.adapter = channelsAdapter
        binding?.rvRelatedChannels?.addOnLayoutCompletedListener(RelatedChannelsLayoutListener())
        binding?.rvRelatedChannels?.setSmoothScrollBehavior(RelatedChannelsSmoothScrollConfig(LinearInterpolator()))
        relatedChannelsAdapter = LiveTVChannelsAdapter(this, ArrayList(), lifecycleScope, this)
        binding?.rvRelatedChannels?.adapter = relatedChannelsAdapter
        // The player is created before the first load, which may start playback.
        playerDelegate = PlayerDelegate(this) {}
        loadLeftSideChannels(streamID)
    }

    override fun onDestroy() {
        // Playback is stopped before the activity's own teardown.
        playerDelegate?.stop()
        super.onDestroy()
    }

    /** Lists the selected category's channels on the left; plays the one with this id when given. */
    private fun loadLeftSideChannels(playStreamID: String?) {
        lifecycleScope.launch {
            // The value returned by the IO read is used as the left list's title.
            val categoryName = withContext(Dispatchers.IO) { loadSelectedCategoryChannels(this@LiveTVChannelPlayerActivityIJK) }
            binding?.tvLeftCategoryName?.text = categoryName
            // The adapter is given the list the read just produced.
            channelsAdapter?.filteredData = selectedCategoryChannels
            channelsAdapter?.notifyDataSetChanged()
            // A category change only relists; only a stream id from the intent starts playback.
            if (playStreamID == null) return@launch
            // The channel is looked for in the loaded category first; if absent, e.g. with
            // category "0", the repository's details for the id are used, taking the first match.
            val channel = selectedCategoryChannels.firstOrNull { it.streamId == playStreamID }
                ?: withContext(Dispatchers.IO) { Common.repo?.getChannelDetails(playStreamID, "live")?.firstOrNull() }
            channel?.let { onChannelChosen(it) }
        }
    }

    /** Blocking: reads the selected category's channels; gives the category's name. */
    fun readSelectedCategoryChannels(): String {
        // Assigns a new list instead of filling the old one.
        selectedCategoryChannels = LiveFragment.channelsOf(selectedCategoryID)
        // The title is empty when no category has the selected id.
        return Common.liveCategoriesList.firstOrNull { it.liveStreamCategoryID == selectedCategoryID }?.liveStreamCategoryName.orEmpty()
    }

    fun readChannelEpg(currentEpgChannelId: String): HashMap<String?, MutableList<EPGEvent?>?>? =
        EPGEvent.channelEpg(currentEpgChannelId)

    /** Plays the channel (unless the account has no free connection), records it as recently watched, shows its guide. */
    override fun onChannelChosen(channel: LiveStreamsDBModel) {
        // When the limit is reached nothing changes: the playing channel and the player stay as
        // they were.
        if (maxConnectionsReached()) {
            showMaxConnectionsDialog()
            return
        }
        // A channel without a stream id is ignored.
        val streamID = channel.streamId ?: return
        playingChannel = channel
        // The engine is pointed at the new URL and started; with no engine nothing plays, but the
        // rest still runs.
        playerDelegate?.engine?.run {
            setDataSource(streamUrl(this@LiveTVChannelPlayerActivityIJK, streamID))
            start()
        }
        binding?.tvPlayingChannel?.text = channel.name.orEmpty()
        // A channel without a guide id uses the empty string as its map key.
        val epgChannelId = channel.epgChannelId.orEmpty()
        lifecycleScope.launch {
            // Filled by fetchEpgIntoMap inside the IO block and read after it returns.
            val epg = Ref.ObjectRef<HashMap<String?, MutableList<EPGEvent?>?>?>()
            val related = withContext(Dispatchers.IO) {
                // The recently watched write happens before deleteExtraLiveRecentlyWatched is
                // called.
                Common.repo?.addLiveRecentlyWatched(streamID)
                Common.repo?.deleteExtraLiveRecentlyWatched()
                fetchEpgIntoMap(epg, this@LiveTVChannelPlayerActivityIJK, epgChannelId)
                // The block's result is the related channels of the chosen channel's category,
                // empty without a repository.
                Common.repo?.getRelatedLiveMoviesStreamsWithCategoryIdLimit(channel.categoryId, "live") ?: ArrayList()
            }
            // Only the guide entries under this channel's id are turned into text.
            binding?.tvPlayerEpg?.text = EPGEvent.lines(epg.element?.get(epgChannelId))
            relatedChannelsAdapter?.filteredData = related
            relatedChannelsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both counts come from the login preferences, a missing value being passed as an empty
     * string.
     */
    private fun maxConnectionsReached(): Boolean {
        val prefs = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        val max = Common.parseIntZero(prefs.getString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, "").orEmpty())
        val active = Common.parseIntZero(prefs.getString(AppConst.LOGIN_PREF_ACTIVE_CONS, "").orEmpty())
        // True when a positive limit is at or below the active count: max 2 with 2 active is true,
        // with 1 active false; a max of 0 is never in 1..active, so it never blocks.
        return max in 1..active
    }

    private fun showMaxConnectionsDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.max_connections_reached)
            .setPositiveButton(R.string.ok, null)
            .setOnKeyListener(MaxConnectionsDialogKeyListener())
            .show()
    }

    companion object {
        const val EXTRA_STREAM_ID = "stream_id"
        const val EXTRA_CATEGORY_ID = "category_id"

        /** Xtream Codes form: server/live/username/password/streamId.ts, from the login preferences. */
        fun streamUrl(context: Context, streamID: String): String {
            // With username 'u', password 'p' and stream 123 this gives 'base/live/u/p/123.ts'; a
            // missing username or password leaves its path segment empty.
            val prefs = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            val base = Common.playlistServerUrl(context)
            return "$base/live/${prefs.getString(AppConst.LOGIN_PREF_USERNAME, "")}/${prefs.getString(AppConst.LOGIN_PREF_PASSWORD, "")}/$streamID.ts"
        }
    }
}
