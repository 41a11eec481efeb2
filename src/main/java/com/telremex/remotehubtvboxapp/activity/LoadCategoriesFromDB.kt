/*
 * Fills the activity's live, movie and series category lists from the repository and its
 * hidden-category list for the current user, then asks the activity to filter them. For each
 * section it may also append one synthetic uncategorised entry. The lists are appended to and
 * never cleared here, so any reset belongs to the caller. All steps share one try block, so an
 * exception leaves the lists partly filled and skips the filtering.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel
import com.telremex.remotehubtvboxapp.utils.Common

fun loadCategoriesFromDB(activity: DragAndDropActivity){
try {
            // A null repository gives an empty list, so nothing is added.
            activity.liveCategoryList.addAll(
                Common.repo?.allliveCategoriesForParental ?: ArrayList<LiveStreamCategoryIdDBModel>()
            )
            //adding fake category
            if (!activity.isUncatCategoryAlreadyExists("live")) {
                // The count is looked up for ID "-2" and type "live"; a null repository gives 0,
                // which adds no entry.
                val countuncat = Common.repo?.getUncatCount("-2", "live", Common.getCurrentAPPType(activity), true) ?: 0
                if (countuncat != 0 && countuncat > 0) {
                    // For example, a count of 7 gives an entry with ID "-2", the localized
                    // uncategorised name and counter 7.
                    val modelTemp = LiveStreamCategoryIdDBModel()
                    modelTemp.liveStreamCategoryID = "-2"
                    modelTemp.liveStreamCategoryName = activity.getString(R.string.uncategories)
                    modelTemp.liveStreamCounter = countuncat
                    activity.liveCategoryList.add(modelTemp)
                }
            }

            activity.movieCategoryList.addAll(
                Common.repo?.allMovieCategoriesHavingParentIdZeroForParental ?: ArrayList<LiveStreamCategoryIdDBModel>()
            )
            //adding fake category
            if (!activity.isUncatCategoryAlreadyExists("movies")) {
                // The existence check is passed "movies", but the count query is passed "movie".
                val countuncat = Common.repo?.getUncatCount("-3", "movie", Common.getCurrentAPPType(activity), true) ?: 0
                if (countuncat > 0) {
                    val modelTemp = LiveStreamCategoryIdDBModel()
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
                // Series use their own count query, which takes the flag as its second argument
                // and the app type as its third.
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

            // Hidden categories are looked up by the current user's ID.
            activity.hiddenCategoriesListTemp.addAll(
                Common.repo?.getAllHiddenCategoriesFromDB(Common.getUserID(activity))
                    ?: ArrayList<PasswordStatusDBModel>()
            )
            // Filtering runs last, after all four lists are filled.
            activity.filterSectionWiseCategoriesList()

        } catch (ex: Exception) {
        }
}
