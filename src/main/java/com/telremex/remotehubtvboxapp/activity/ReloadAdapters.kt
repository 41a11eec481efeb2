/*
 * Repeats the category load: it appends repository categories to the live, movie and series lists
 * and adds one synthetic uncategorised entry per section when its count is positive. It then adds
 * the user's hidden categories and asks the activity to filter the lists. The lists are appended
 * to and not cleared here. Loading failures are swallowed, but the recently-added worker always
 * starts afterwards.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel
import com.telremex.remotehubtvboxapp.utils.Common

fun reloadAdapters(activity: DragAndDropActivity){

        try {
            // A null repository gives an empty list, so nothing is appended.
            activity.liveCategoryList.addAll(
                Common.repo?.allliveCategoriesForParental ?: ArrayList<LiveStreamCategoryIdDBModel>()
            )
            //adding fake category
            if (!activity.isUncatCategoryAlreadyExists("live")) {
                // The count for ID "-2" and type "live" falls back to 0 when the repository is
                // null.
                val countuncat =
                    Common.repo?.getUncatCount("-2", "live", Common.getCurrentAPPType(activity), true) ?: 0
                // Only a positive count adds the entry. For example, 3 uncategorised live streams
                // give counter 3.
                if (countuncat != 0 && countuncat > 0) {
                    val modelTemp = LiveStreamCategoryIdDBModel()
                    modelTemp.liveStreamCategoryID = "-2"
                    modelTemp.liveStreamCategoryName = activity.getString(R.string.uncategories)
                    modelTemp.liveStreamCounter = countuncat
                    activity.liveCategoryList.add(modelTemp)
                }
            }

            activity.movieCategoryList.addAll(
                Common.repo?.allMovieCategoriesHavingParentIdZeroForParental
                    ?: ArrayList<LiveStreamCategoryIdDBModel>()
            )
            //adding fake category
            if (!activity.isUncatCategoryAlreadyExists("movies")) {
                // The count query is passed "movie", while the existence check above is passed
                // "movies".
                val countuncat = Common.repo?.getUncatCount(
                    "-3",
                    "movie",
                    Common.getCurrentAPPType(activity),
                    true
                ) ?: 0
                if (countuncat > 0) {
                    val modelTemp = LiveStreamCategoryIdDBModel()
                    // "-3" marks the synthetic movie entry, as "-2" does for live and "-5" for
                    // series.
                    modelTemp.liveStreamCategoryID = "-3"
                    modelTemp.liveStreamCategoryName = activity.getString(R.string.uncategories)
                    modelTemp.liveStreamCounter = countuncat
                    activity.movieCategoryList.add(modelTemp)
                }
            }

            activity.seriesCategoryList.addAll(
                Common.repo?.allSeriesCategoriesForParental ?: ArrayList<LiveStreamCategoryIdDBModel>()
            )
            //adding fake category
            if (!activity.isUncatCategoryAlreadyExists("series")) {
                // Series take the flag second and the app type third, unlike the live and movie
                // count calls.
                val countuncat = Common.repo?.getUncatCountSeries(
                    "-5",
                    true,
                    Common.getCurrentAPPType(activity)
                ) ?: 0
                if (countuncat > 0) {
                    val modelTemp = LiveStreamCategoryIdDBModel()
                    modelTemp.liveStreamCategoryID = "-5"
                    modelTemp.liveStreamCategoryName = activity.getString(R.string.uncategories)
                    modelTemp.liveStreamCounter = countuncat
                    activity.seriesCategoryList.add(modelTemp)
                }
            }

            // Hidden categories are looked up by the current user's ID and added to the temporary
            // hidden list.
            activity.hiddenCategoriesListTemp.addAll(
                Common.repo?.getAllHiddenCategoriesFromDB(Common.getUserID(activity))
                    ?: ArrayList<PasswordStatusDBModel>()
            )
            // Filtering is skipped when any earlier step throws, because every step shares this
            // try block.
            activity.filterSectionWiseCategoriesList()

        } catch (e: Exception) {
        }

        // This call sits outside the try, so the worker starts even when loading failed.
        activity.runRecentlyAddedMoviesSeriesWorker()
}
