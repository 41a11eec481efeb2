/*
 * Looks up each favourite stream ID in the repository as a "live" stream and appends the returned
 * record to the caller's tempFavList. An ID is skipped when the record's streamId differs from it,
 * and a null repository or result is swapped for a blank model before that check.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.utils.Common

internal fun addFavoriteLiveStreams(
    favoriteLiveArrayList: ArrayList<String>,
    tempFavList: ArrayList<LiveStreamsDBModel>
) {
    if (!favoriteLiveArrayList.isEmpty()) {
        for (stringStreamID in favoriteLiveArrayList) {
            if (stringStreamID != null) {
                var model: LiveStreamsDBModel = LiveStreamsDBModel()
                run {
                    model = Common.repo?.getSingleLiveMovieInfoFromDB(
                        stringStreamID,
                        "live"
                    ) ?: LiveStreamsDBModel()
                    if (model.streamId == stringStreamID) {
                        tempFavList.add(model)
                    }
                }
            }
        }
    }
}
