/*
 * Binds the live channels in filteredData into rows and turns row events into ChannelListener
 * calls: a click chooses a channel, focus reports it and a long press opens an options popup.
 * Whether a channel is a favourite is worked out off the main thread. In the Firebase storage mode
 * it comes from the favourites list held in AppConst, otherwise through the repository. Changing a
 * favourite writes to Firebase or to the repository and then redraws that row. Only the local path
 * also calls LiveFragment.loadLocalFavourites and onFavouritesChanged. The full guide dialog turns
 * the channel's programmes into lines of text.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.FirebaseCompletionListener1
import com.telremex.remotehubtvboxapp.databinding.DialogLiveChannelOptionsBinding
import com.telremex.remotehubtvboxapp.databinding.ItemLiveChannelBinding
import com.telremex.remotehubtvboxapp.fragment.EPGEvent
import com.telremex.remotehubtvboxapp.fragment.LiveFragment
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Live channel rows: number, logo, name, the programme now on, a favourite mark; long press opens the options popup. */
class LiveTVChannelsAdapter(
    val context: Context?,
    var filteredData: ArrayList<LiveStreamsDBModel>?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val listener: ChannelListener
) : RecyclerView.Adapter<LiveTVChannelsAdapter.ViewHolder>() {

    /**
     * Taken from Common.repo when the adapter is built. If it is null, the local add and delete
     * calls are skipped.
     */
    var repo: MyCustomRepositoryClass? = Common.repo
    /**
     * Read once at construction, so this adapter does not see a storage mode that changes later.
     */
    private val firebaseMode = Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE

    /**
     * Only onChannelChosen must be implemented; the focus and favourite callbacks default to doing
     * nothing.
     */
    interface ChannelListener {
        fun onChannelChosen(channel: LiveStreamsDBModel)
        fun onChannelFocused(channel: LiveStreamsDBModel) {}
        fun onFavouritesChanged() {}
    }

    class ViewHolder(val binding: ItemLiveChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemLiveChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * A null list shows no rows.
     */
    override fun getItemCount() = filteredData?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = filteredData?.get(position) ?: return
        val streamID = model.streamId.orEmpty()
        holder.binding.tvChannelNumber.text = model.num.orEmpty()
        holder.binding.tvChannelName.text = model.name.orEmpty()
        // The now-playing title comes from AppConst.EPGList, keyed by the channel's EPG id.
        // Without an entry the text is empty.
        holder.binding.tvNowPlaying.text = AppConst.EPGList[model.epgChannelId.orEmpty()]?.title.orEmpty()
        // Hidden first, so a recycled holder does not show another channel's mark while the lookup
        // below runs.
        holder.binding.ivFavourite.visibility = View.GONE
        Glide.with(holder.itemView).asBitmap().load(model.streamIcon).placeholder(R.drawable.live_channel_logo_placeholder)
            .listener(OnBindViewHolderImageListener()).into(holder.binding.ivChannelLogo)
        // The lookup finishes after this bind has returned, when the holder may already show
        // another row. The check below applies the mark only if the holder still stands at this
        // position.
        lifecycleScope.launch {
            val isFavorite = Ref.ObjectRef<String>()
            // Anything but "true" leaves the mark hidden, including a lookup that sets nothing.
            isFavorite.element = ""
            OnBindViewHolderFavoriteCoroutine(isFavorite, this@LiveTVChannelsAdapter, holder, streamID, "live",
                model.categoryId.orEmpty()).load()
            if (holder.bindingAdapterPosition == position) {
                holder.binding.ivFavourite.visibility = if (isFavorite.element == "true") View.VISIBLE else View.GONE
            }
        }
        holder.itemView.setOnClickListener { listener.onChannelChosen(model) }
        holder.itemView.setOnLongClickListener {
            // Uses the holder's current position, so the popup reads the channel that is now at
            // that place in filteredData.
            showAddToFavPopup(holder.bindingAdapterPosition)
            true
        }
        holder.itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener.onChannelFocused(model) }
    }

    /** "true" when the channel is a favourite (the favourites table, or in Firebase mode the loaded list). */
    suspend fun checkFavoriteStatus(holder: ViewHolder, streamID: String, streamType: String, catID: String): String? =
        withContext(Dispatchers.IO) {
            // In Firebase mode the answer comes from the favourites list in memory, matched by
            // stream id alone. holder, streamType and catID are not used on this path.
            if (firebaseMode) return@withContext AppConst.liveFavouritesList.any { it.streamId == streamID }.toString()
            val checkFavourite = Ref.ObjectRef<ArrayList<FavouriteDBModel>?>()
            // The lookup fills checkFavourite. A non-empty list gives "true"; a null or empty one
            // gives "false".
            CheckFavoriteStatusCoroutine(checkFavourite, this@LiveTVChannelsAdapter, streamID, catID, streamType).load()
            (checkFavourite.element?.isNotEmpty() == true).toString()
        }

    /** The channel's popup: add to / remove from favourites, and its full programme guide. */
    fun showAddToFavPopup(position: Int) {
        // Does nothing for NO_POSITION (-1), for a position beyond the list, or when there is no
        // context.
        val model = filteredData?.getOrNull(position) ?: return
        val ctx = context ?: return
        val streamID = model.streamId.orEmpty()
        lifecycleScope.launch {
            val checkFavourite = Ref.ObjectRef<Any?>()
            // The lookup runs on the IO dispatcher. Any exception it throws cancels the popup
            // instead of escaping the coroutine.
            val found = try {
                withContext(Dispatchers.IO) { ShowAddToFavPopupFavoriteCoroutine(checkFavourite, this@LiveTVChannelsAdapter, streamID, position).load() }
                true
            } catch (e: Exception) {
                false
            }
            if (!found) return@launch
            // Firebase mode decides from the list in memory. Local mode treats a non-empty list
            // left in checkFavourite as a favourite.
            val isFavourite = if (firebaseMode) AppConst.liveFavouritesList.any { it.streamId == streamID }
            else (checkFavourite.element as? ArrayList<*>)?.isNotEmpty() == true
            val popup = DialogLiveChannelOptionsBinding.inflate(LayoutInflater.from(ctx))
            val dialog = Dialog(ctx)
            dialog.setContentView(popup.root)
            popup.tvChannelName.text = model.name.orEmpty()
            popup.tvChannelNameSecondary.text = model.name.orEmpty()
            Glide.with(ctx).asBitmap().load(model.streamIcon).listener(ShowAddToFavPopupImageListener(popup.tvChannelNameSecondary))
                .into(popup.ivChannelLogo)
            // The label and the button's action both follow isFavourite as it was when the popup
            // opened.
            popup.btnFavourite.setText(if (isFavourite) R.string.remove_from_favourites else R.string.add_to_favourites)
            popup.btnFavourite.setOnClickListener {
                dialog.dismiss()
                changeFavourite(model, !isFavourite, position)
            }
            popup.btnFullEpg.setOnClickListener {
                dialog.dismiss()
                showFullEPGDialog(model)
            }
            dialog.show()
            // Focus starts on the favourite button, so the first confirm press acts on it.
            popup.btnFavourite.requestFocus()
        }
    }

    /** Adds or removes the favourite: the database, or in Firebase mode the playlist's live favourites node. */
    private fun changeFavourite(model: LiveStreamsDBModel, add: Boolean, position: Int) {
        val ctx = context ?: return
        val streamID = model.streamId.orEmpty()
        if (firebaseMode) {
            // The node is the favourites node that LiveFragment.favouritesNode gives for this
            // context, then the stream id. Adding stores the current time in milliseconds as the
            // value.
            val node: DatabaseReference = FirebaseDatabase.getInstance().getReference().child(LiveFragment.favouritesNode(ctx)).child(streamID)
            if (add) node.setValue(System.currentTimeMillis(), FirebaseCompletionListener1()) else node.removeValue(FirebaseCompletionListener1())
            // The row is redrawn at once, before the write has finished. Its mark is read again
            // from the list in memory, which this path does not change, and onFavouritesChanged is
            // not called here.
            notifyItemChanged(position)
            return
        }
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The add or delete and the reload that follows run in this order on the IO
                // dispatcher, so the reload sees the change.
                val userID = Common.getUserID(ctx)
                if (add) {
                    val favourite = FavouriteDBModel()
                    favourite.userID = userID
                    favourite.streamID = streamID
                    favourite.categoryID = model.categoryId
                    favourite.streamType = "live"
                    favourite.name = model.name
                    repo?.addToFavourite(favourite, "")
                } else {
                    repo?.deleteFavourite(streamID, userID)
                }
                LiveFragment.loadLocalFavourites(ctx)
            }
            // Back on the main thread, the row is redrawn, which runs its favourite lookup again,
            // and then the listener is told.
            notifyItemChanged(position)
            listener.onFavouritesChanged()
        }
    }

    /** A dialog listing the channel's whole programme guide. */
    fun showFullEPGDialog(model: LiveStreamsDBModel) {
        val ctx = context ?: return
        lifecycleScope.launch {
            val epgList = Ref.ObjectRef<Any?>()
            val isEPGAvailable = Ref.ObjectRef<String?>()
            withContext(Dispatchers.IO) {
                // Fills epgList and isEPGAvailable. If it sets neither, both stay null and the
                // dialog shows the no-guide text.
                ShowFullEPGDialogCoroutine(epgList, this@LiveTVChannelsAdapter, model.epgChannelId.orEmpty(), isEPGAvailable).load()
            }
            // Keeps only XMLTVProgrammePojo entries. A result that is not a list, or holds other
            // types, gives an empty list.
            val programmes = (epgList.element as? ArrayList<*>)?.filterIsInstance<XMLTVProgrammePojo>().orEmpty()
            // The guide text needs both the flag "true" and at least one programme; otherwise the
            // no_epg string is shown.
            val text = if (isEPGAvailable.element == "true" && programmes.isNotEmpty()) {
                EPGEvent.lines(programmes.map { EPGEvent.of(it) })
            } else {
                ctx.getString(R.string.no_epg)
            }
            // The OK button has no listener, so it only closes the dialog.
            AlertDialog.Builder(ctx).setTitle(model.name).setMessage(text).setPositiveButton(R.string.ok, null).show()
        }
    }
}
