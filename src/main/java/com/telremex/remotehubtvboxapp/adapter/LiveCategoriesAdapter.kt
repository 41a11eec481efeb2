/*
 * Shows each live category as its name and stream count, formatted by a string resource, and marks
 * the row at selectedPosition. A click moves the mark to the clicked row, redraws the old and new
 * rows, and then reports the new position to onChosen.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ItemLiveCategoryBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

/** The live categories list (Live section and the live player's left side): "Name (count)", the chosen one selected. */
class LiveCategoriesAdapter(
    val categories: ArrayList<LiveStreamCategoryIdDBModel>,
    var selectedPosition: Int,
    private val onChosen: (Int) -> Unit
) : RecyclerView.Adapter<LiveCategoriesAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemLiveCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemLiveCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        val name = holder.binding.tvCategoryName
        name.text = name.context.getString(R.string.live_category_count, category.liveStreamCategoryName.orEmpty(),
            category.liveStreamCounter)
        name.isSelected = position == selectedPosition
        name.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, so a row
            // that has moved reports where it stands now. NO_POSITION, for a row being removed or
            // not yet laid out, ignores the click.
            val chosen = holder.bindingAdapterPosition
            if (chosen == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = chosen
            // Both rows are redrawn so the mark moves. Clicking the row that is already selected
            // redraws it twice and still calls onChosen.
            notifyItemChanged(previous)
            notifyItemChanged(chosen)
            onChosen(chosen)
        }
    }
}
