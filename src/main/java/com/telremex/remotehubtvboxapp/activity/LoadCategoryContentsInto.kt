/*
 * Appends the repository's streams for categoryID to the one passed list that matches adapterType,
 * and returns the result of addAll. That result is false when nothing was added, including when
 * Common.repo is null.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.utils.Common

/** Adds the shown category's streams to the list for the activity's type: live, vod, otherwise series. */
fun AddIntoCustomCategoriesActivity.loadCategoryContentsInto(allStreamsLive:ArrayList<LiveStreamsDBModel?>, allStreamsMovies:ArrayList<LiveStreamsDBModel?>, allStreamsSeries:ArrayList<SeriesDBModel?>): Boolean = if (adapterType == "live") {
        allStreamsLive.addAll(Common.repo?.getAllLiveStreasWithCategoryId(categoryID, "live", false) ?: ArrayList())
    } else if (adapterType == "vod") {
        // The "vod" adapter type is queried under the repository type "movie", not "vod".
        allStreamsMovies.addAll(Common.repo?.getAllLiveStreasWithCategoryId(categoryID, "movie", false) ?: ArrayList())
    } else {
        allStreamsSeries.addAll(Common.repo?.getAllSeriesStreamsWithCategoryId(categoryID, false) ?: ArrayList())
    }
