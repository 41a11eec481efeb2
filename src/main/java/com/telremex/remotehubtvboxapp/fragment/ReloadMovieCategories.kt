/*
 * Refills the fragment's movie category list from the repository's top-level categories. If the
 * repository reports uncategorized movies and no such entry exists yet, an uncategorized entry
 * with id "-3" is appended. The traversed rows are then added to the caller's list. In local
 * storage mode, favorites are also loaded from the database. Any exception silently skips the
 * remaining steps.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.MoviesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

internal suspend fun MoviesFragment.reloadMovieCategories(tempMoviesList: ArrayList<MoviesModelClass>) {
    var uncategoriesCount: Int?
    try {
        movieCategoryList.clear()
        movieCategoryList.addAll(Common.repo?.allMovieCategoriesHavingParentIdZero ?: ArrayList())
        if (!isUncatCategoryAlreadyExists()) {
            var uNCategoriesCounter = 0
            Common.repo?.let { repository ->
                requireContext().let { context ->
                    Common.getCurrentAPPType(context).let {
                        uncategoriesCount = repository.getUncatCount("-3", "movie", it, false)
                        uncategoriesCount?.let {
                            uNCategoriesCounter = it
                        }
                    }
                }
            }
            // A null repository or a null count leaves the counter at 0, so the entry is added
            // only when the count is positive.
            if (uNCategoriesCounter > 0) {
                LiveStreamCategoryIdDBModel().apply {
                    liveStreamCategoryID = "-3"
                    liveStreamCategoryName = resources.getString(R.string.uncategories)
                    liveStreamCounter = uNCategoriesCounter
                    // The position is taken before the add, so it equals the entry's final index
                    // at the end of the list.
                    currentIndexPosition = movieCategoryList.size
                    movieCategoryList.add(this)
                }
            }
        }
        // This count is set after the optional append, so it includes the uncategorized entry.
        totalCount = movieCategoryList.size
        tempMoviesList.addAll(traverseDataAndReturnList())
        if (Common.getAppStoragePreferenceMode(contextt).equals(AppConst.APP_STORAGE_PREF_MODE_LOCAL)) {
            getFavouritesFromDB()
        }
    } catch (_: Exception) {
    }
}
