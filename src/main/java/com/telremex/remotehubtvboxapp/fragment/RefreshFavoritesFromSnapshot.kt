/*
 * Rebuilds the movie favorites row from a database snapshot. Favorites are collected on the IO
 * dispatcher and copied into the shared AppConst list. They are then wrapped in a MoviesModelClass
 * row with category id "-1", de-duplicated by stream id, and passed to the categories adapter at
 * rowIndex. When nothing is collected, the favorites row is removed instead. All exceptions are
 * swallowed, so a failure can leave the shared list cleared or only partly refilled.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.google.firebase.database.DataSnapshot
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.MoviesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MoviesFragment.refreshFavoritesFromSnapshot(rootSnapshot: DataSnapshot) {
    val movieFavorites = ArrayList<LiveStreamsDBModel>()
    val allStreamIds = ArrayList<String>()
    val favoriteStatusMap = HashMap<String, Long>()
    withContext(Dispatchers.IO) {
        collectFavoriteStreams(rootSnapshot, favoriteStatusMap, allStreamIds, movieFavorites)
    }
    // The shared list is cleared once collection is done, next to its refill, so it stays empty if
    // nothing is collected and never gets a second copy from another listener.
    AppConst.movieFavouritesList.clear()
    try {
        if (movieFavorites.isNotEmpty()) {
            AppConst.movieFavouritesList.addAll(movieFavorites)
            AppConst.movieFavoritesRowShowing = true
            val moviesModelClass = MoviesModelClass()
            moviesModelClass.currentIndexPosition = 0
            moviesModelClass.liveStreamCategoryID = "-1"
            moviesModelClass.liveStreamCategoryName = getString(R.string.favorites_camel_case)
            // Keep only one entry per stream id
            val uniqueList = ArrayList<LiveStreamsDBModel>()
            // This nested scan keeps the first model seen for each stream id. For example, ids A,
            // B, A yield A and B with a counter of 2, while the shared list keeps all three.
            for (dbModel in movieFavorites) {
                var isFound = false
                for (kept in uniqueList) {
                    if (kept.streamId == dbModel.streamId) {
                        isFound = true
                    }
                }
                if (!isFound) {
                    uniqueList.add(dbModel)
                }
            }
            moviesModelClass.moviesList.addAll(uniqueList)
            moviesModelClass.liveStreamCounter = uniqueList.size
            try {
                // The list is known to be non-empty here, so index 0 exists. The first collected
                // favorite's category and stream ids are passed along.
                movieCategoriesAdapter?.addFavoritesInAdapter(
                    moviesModelClass,
                    rowIndex,
                    "updateFromfirebase",
                    movieFavorites[0].categoryId,
                    movieFavorites[0].streamId
                )
                return
            } catch (_: Exception) {
                return
            }
        }
        // This step is reached only when the snapshot yielded no favorites.
        removeFavoriteRowAndNotifyAdapter()
    } catch (_: Exception) {
    }
}
