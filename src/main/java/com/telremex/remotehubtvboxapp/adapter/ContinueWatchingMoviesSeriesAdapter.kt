package com.telremex.remotehubtvboxapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telremex.remotehubtvboxapp.databinding.ItemHomePosterBinding
import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass

/**
 * A continue-watching row of Home ([type] "movies" or "series"): each item's poster, name and
 * how far it was watched. It keeps its own copy of the list, so the shared lists the Home updaters
 * clear and refill never change the items under it.
 * Parameters 3 to 14, 16 and 18 are what the Home screen hands on; this row shows the items only.
 */
class ContinueWatchingMoviesSeriesAdapter(
    private val context: Context,
    list: ArrayList<ContinueWatchingMoviesSeriesClass>,
    posterBGColorPalleteView: View,
    lifecycleScope: LifecycleCoroutineScope,
    rq: Any?, fr: Any?, dt: Any?, df: Any?, elv: Any?, fmw: Any?, ukd: Any?, unad: Any?, uk: Any?, una: Any?,
    val rowIndex: Int,
    loginPreferencesSharedPref: SharedPreferences?,
    val type: String,
    repo: MyCustomRepositoryClass?
) : RecyclerView.Adapter<ContinueWatchingMoviesSeriesAdapter.ViewHolder>() {
    val items = ArrayList(list)

    class ViewHolder(val binding: ItemHomePosterBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(list: ArrayList<ContinueWatchingMoviesSeriesClass>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemHomePosterBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvName.text = item.name
        holder.binding.pbProgress.visibility = if (item.movieDuration > 0) View.VISIBLE else View.GONE
        if (item.movieDuration > 0) {
            holder.binding.pbProgress.progress = (item.movieElapsedTime * 100 / item.movieDuration).toInt()
        }
        Glide.with(context).load(item.streamIcon).into(holder.binding.ivPoster)
    }
}
