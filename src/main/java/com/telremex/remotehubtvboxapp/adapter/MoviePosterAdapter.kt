package com.telremex.remotehubtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.databinding.MoviePosterItemBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel

/**
 * One row (or the "view all" grid) of posters: a placeholder with the name of each movie
 * ([LiveStreamsDBModel]) or series ([SeriesDBModel]). It keeps the list it is given, so a caller
 * that changes that list only has to notify. [onPosterFocus] is told when a poster gains or loses focus.
 */
class MoviePosterAdapter(
    private val context: Context,
    private val list: List<Any?>,
    private val onPosterFocus: ((View, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<MoviePosterAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(MoviePosterItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvPosterName.text = when (val item = list[position]) {
            is LiveStreamsDBModel -> item.name
            is SeriesDBModel -> item.name
            else -> ""
        }
        holder.binding.root.onFocusChangeListener =
            onPosterFocus?.let { listener -> View.OnFocusChangeListener { v, hasFocus -> listener(v, hasFocus) } }
    }

    class ViewHolder(val binding: MoviePosterItemBinding) : RecyclerView.ViewHolder(binding.root)
}
