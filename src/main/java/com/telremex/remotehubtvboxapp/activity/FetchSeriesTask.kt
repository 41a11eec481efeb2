/*
 * Chooses the series list for the activity's selected category. Category "-1" yields favourites,
 * from the database in local storage mode and from the shared series list otherwise; other
 * categories come from the repository.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

class FetchSeriesTask(private val activity: ViewAllVODActivity) {

    fun fetch(): ArrayList<SeriesDBModel> {
        return if (activity.currentlySelectedCategoryID == "-1") {
            if (Common.getAppStoragePreferenceMode(activity.context) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                activity.getFavouriteSeriesFromDB()
            } else {
                // Returned by reference, not copied.
                AppConst.seriesFavouritesList
            }
        } else {
            Common.repo?.getAllSeriesStreamsWithCategoryId(activity.currentlySelectedCategoryID, false)!!
        }
    }

}
