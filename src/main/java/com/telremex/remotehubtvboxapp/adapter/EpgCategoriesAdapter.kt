/*
 * Lists the TV guide's categories as text rows and marks the row whose id equals
 * selectedCategoryID. A click only passes that category's id and name to the guide screen. The
 * adapter never moves the mark itself, so a caller that changes selectedCategoryID must notify the
 * adapter before the marks change.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.activity.TVGuideActivity
import com.telremex.remotehubtvboxapp.databinding.ItemEpgCategoryBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

/** The TV guide's category list; a click hands the category to TVGuideActivity.handleCategoryClick. */
class EpgCategoriesAdapter(
    private val categories: List<LiveStreamCategoryIdDBModel>,
    var selectedCategoryID: String?,
) : RecyclerView.Adapter<EpgCategoriesAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemEpgCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemEpgCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.tvCategory.text = category.liveStreamCategoryName
        // The mark needs an exact id match. It is set or cleared on every bind, so a recycled row
        // never keeps another category's mark.
        holder.binding.tvCategory.isSelected = category.liveStreamCategoryID == selectedCategoryID
        // The safe cast finds the guide screen through the view's context. If that context is not
        // a TVGuideActivity, the click does nothing.
        holder.binding.tvCategory.setOnClickListener {
            (it.context as? TVGuideActivity)?.handleCategoryClick(
                category.liveStreamCategoryID, category.liveStreamCategoryName,
            )
        }
    }
}
