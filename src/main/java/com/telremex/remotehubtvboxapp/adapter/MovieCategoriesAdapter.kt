package com.telremex.remotehubtvboxapp.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.ViewAllVODActivity
import com.telremex.remotehubtvboxapp.databinding.MovieCategoryRowBinding
import com.telremex.remotehubtvboxapp.model.MoviesModelClass

/**
 * The Movies section's rows: each a category title ("Name (count)") over a horizontal row of its
 * posters. The favourites row ("-1") is kept at the top. Clicking a title opens the category in
 * "view all". The list passed in is changed in place.
 */
class MovieCategoriesAdapter(
    private val context: Context,
    private val categoriesList: ArrayList<MoviesModelClass>,
) : RecyclerView.Adapter<MovieCategoriesAdapter.ViewHolder>() {

    /** Appends category rows. */
    fun addMoreData(newMoviesList: ArrayList<MoviesModelClass>) {
        val previousSize = categoriesList.size
        categoriesList.addAll(newMoviesList)
        notifyItemRangeInserted(previousSize, newMoviesList.size)
    }

    override fun getItemCount(): Int = categoriesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(MovieCategoryRowBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = categoriesList[position]
        // The favourites row counts what it shows; the others show the category's count.
        val count = if (row.liveStreamCategoryID == "-1") row.moviesList.size else row.liveStreamCounter ?: 0
        holder.binding.categoryName.text =
            context.getString(R.string.movies_title_count, row.liveStreamCategoryName, count.toString())
        holder.binding.categoryName.setOnClickListener {
            context.startActivity(
                Intent(context, ViewAllVODActivity::class.java)
                    .putExtra(ViewAllVODActivity.EXTRA_CATEGORY_ID, row.liveStreamCategoryID)
                    .putExtra(ViewAllVODActivity.EXTRA_CATEGORY_NAME, row.liveStreamCategoryName)
                    .putExtra(ViewAllVODActivity.EXTRA_TYPE, ViewAllVODActivity.TYPE_MOVIES)
            )
        }
        holder.binding.mainRecyclerView.adapter = MoviePosterAdapter(context, row.moviesList)
    }

    /**
     * Puts the favourites row at [rowIndex], or updates it there when it is already shown.
     * [source] says who asked ("updateFromfirebase", "local"); [categoryId] and [streamId] name the
     * first favourite. The rows show no favourite mark, so these three change nothing here.
     */
    fun addFavoritesInAdapter(
        favoriteMoviesModelClass: MoviesModelClass,
        rowIndex: Int,
        source: String?,
        categoryId: String?,
        streamId: String?
    ) {
        if (categoriesList.getOrNull(rowIndex)?.liveStreamCategoryID == "-1") {
            categoriesList[rowIndex] = favoriteMoviesModelClass
            notifyItemChanged(rowIndex)
        } else {
            val index = rowIndex.coerceIn(0, categoriesList.size)
            categoriesList.add(index, favoriteMoviesModelClass)
            notifyItemInserted(index)
        }
    }

    /** Removes the favourites row; true when there was one. */
    fun removeFavoriteRow(): Boolean {
        val index = categoriesList.indexOfFirst { it.liveStreamCategoryID == "-1" }
        if (index < 0) return false
        categoriesList.removeAt(index)
        notifyItemRemoved(index)
        return true
    }

    class ViewHolder(val binding: MovieCategoryRowBinding) : RecyclerView.ViewHolder(binding.root)
}
