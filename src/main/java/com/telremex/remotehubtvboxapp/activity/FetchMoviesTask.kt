/*
 * Chooses the movie list for the activity's selected category. Category "-1" means favourites,
 * read from the database in local storage mode and from the shared list otherwise; any other
 * category is queried from the repository.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

class FetchMoviesTask(private val activity: ViewAllVODActivity) {

    fun fetch(): ArrayList<LiveStreamsDBModel> {
        return if (activity.currentlySelectedCategoryID == "-1") {
            if (Common.getAppStoragePreferenceMode(activity.context) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                activity.getFavouriteMoviesFromDB()
            } else {
                // The shared list itself is returned, so later refills by MovieFavouritesLoader
                // change what the caller holds.
                AppConst.movieFavouritesList
            }
        } else {
            Common.repo?.getAllLiveStreasWithCategoryId(
                activity.currentlySelectedCategoryID,
                "movie",
                false
            )!!
        }
    }

}
