/*
 * Looks up each given series ID in the shared repository and appends the records whose ID matches
 * to the shared series favourites list, which is not cleared first.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

class AddSeriesFavouritesTask(private val list: ArrayList<String>) {

    fun addFavourites() {
        if (list.isNotEmpty()) {
            for (seriesId in list) {
                val series = Common.repo?.getSeriesStreamsWithSeriesId(seriesId)!!
                if (seriesId == series.seriesID.toString()) {
                    AppConst.seriesFavouritesList.add(series)
                }
            }
        }
    }

}
