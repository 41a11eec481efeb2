/*
 * Refills the fragment's category list from Common.repo and appends an uncategorised entry when
 * needed. It then records the total and builds the content list through traverseDataAndReturnList.
 * In local storage mode it also loads favourites from the database. Any exception silently aborts
 * the remaining steps, so tempSeriesList may stay unfilled.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SeriesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/** Loads the series categories and fills [tempSeriesList] for the main content list. */
internal fun loadSeriesCategories(
    f: SeriesFragment,
    tempSeriesList: ArrayList<SeriesModelClass>,
) {
        try {
            f.seriesCategoryList.clear()
            // A null repo leaves the list empty rather than failing.
            f.seriesCategoryList.addAll(Common.repo?.allSeriesCategoriesMain ?: java.util.ArrayList())
            if (!f.isUncatCategoryAlreadyExists()) {
                // The count is looked up with ID "-5", while the appended entry carries ID "-6". A
                // null contextt throws here, and the outer catch swallows it.
                val unCategoriesCount =
                    Common.repo?.getUncatCountSeries(
                        "-5",
                        false,
                        Common.getCurrentAPPType(
                            f.contextt!!
                        )
                    ) ?: 0
                if (unCategoriesCount > 0) {
                    val liveStreamCategoryIdDBModel = LiveStreamCategoryIdDBModel()
                    liveStreamCategoryIdDBModel.liveStreamCategoryID = "-6"
                    liveStreamCategoryIdDBModel.liveStreamCategoryName =
                        f.resources.getString(
                            R.string.uncategories
                        )
                    liveStreamCategoryIdDBModel.liveStreamCounter = unCategoriesCount
                    // Set to the list size before adding, which is its own final position. With 10
                    // categories, it gets 10.
                    liveStreamCategoryIdDBModel.currentIndexPosition = f.seriesCategoryList.size
                    f.seriesCategoryList.add(liveStreamCategoryIdDBModel)
                }
            }

            // This total includes the uncategorised entry when one was added.
            f.totalCount = f.seriesCategoryList.size

            tempSeriesList.addAll(f.traverseDataAndReturnList())

            if (Common.getAppStoragePreferenceMode(f.contextt) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {

                    f.getFavouritesFromDB()

            }
        } catch (ignored: Exception) {
        }
}
