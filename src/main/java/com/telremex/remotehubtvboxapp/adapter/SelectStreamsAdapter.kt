/*
 * Provides a generic tick list built from plain TextViews. items holds the rows now shown, and
 * selected maps each ticked item's key to that item, so ticks survive when items is refilled with
 * another category. A click toggles the row's key and redraws the row. The three subclasses fix
 * the key and title for live, movie and series models and expose items and selected under their
 * own names.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel

/**
 * The streams of one category to tick (AddIntoCustomCategoriesActivity). The ticked ones, keyed by
 * id, stay in [selected] while other categories are shown.
 */
open class SelectStreamsAdapter<T : Any>(private val key: (T) -> String, private val title: (T) -> String?) :
    RecyclerView.Adapter<SelectStreamsAdapter.Holder>() {
    /**
     * Callers fill this list and notify the adapter themselves.
     */
    val items = ArrayList<T?>()
    /**
     * Keyed by key(item), so items with equal keys share one tick, and clicking either one toggles
     * it for both.
     */
    val selected = HashMap<String, T>()

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context, null, 0, R.style.MenuItem).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position] ?: return
        val ticked = selected.containsKey(key(item))
        // Unticked rows get spaces where the check mark goes, so their titles start at about the
        // same place.
        holder.view.text = (if (ticked) "✓ " else "    ") + title(item)
        holder.view.isSelected = ticked
        holder.view.setOnClickListener {
            // remove returns null only when the key was absent, so this one line unticks a ticked
            // item or ticks an unticked one.
            if (selected.remove(key(item)) == null) selected[key(item)] = item
            // The holder's current position is used, so the redraw reaches the row even if it has
            // moved since it was bound.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}

/**
 * Keys come from toString, so a null streamId becomes the key "null", and all such items share one
 * tick.
 */
class LiveStreamsSelectAdapter : SelectStreamsAdapter<LiveStreamsDBModel>({ it.streamId.toString() }, { it.name }) {
    val liveStreamsList get() = items
    val hashMappedOldSelectedData get() = selected
}

class MovieStreamsSelectAdapter : SelectStreamsAdapter<LiveStreamsDBModel>({ it.streamId.toString() }, { it.name }) {
    val movieStreamsList get() = items
    val hashMappedOldSelectedData get() = selected
}

class SeriesStreamsSelectAdapter : SelectStreamsAdapter<SeriesDBModel>({ it.seriesID.toString() }, { it.name }) {
    val seriesStreamsList get() = items
    val hashMappedOldSelectedDataSeries get() = selected
}
