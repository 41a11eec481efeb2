/*
 * Rebuilds the series favourites row from a Firebase snapshot. Each child is parsed on
 * Dispatchers.IO, so the function must run inside a coroutine. The shared
 * AppConst.seriesFavouritesList is then refilled, and a category with ID "-1" holding the
 * deduplicated series goes to the fragment's categories adapter. If no child parses, the fragment
 * removes the favourites row instead.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.google.firebase.database.DataSnapshot
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Rebuilds the series favorites row from a Firebase favorites snapshot. */
internal suspend fun initializeSeriesFavoriteDataChange(
    f: SeriesFragment,
    rootSnapshot: DataSnapshot,
) {
        // Cleared before parsing, so the shared list stays empty when the snapshot yields nothing
        // usable.
        AppConst.seriesFavouritesList.clear()
        var tempSeriesDbModels = ArrayList<SeriesDBModel>()

        // Process the DataSnapshot objects on a background thread
        withContext(Dispatchers.IO) {
            for (ds in rootSnapshot.children) {
                try {
                    // A child that fails to convert is skipped without affecting the others.
                    val series = ds.getValue(SeriesDBModel::class.java)
                    if (series != null) {
                        tempSeriesDbModels.add(series)
                    }
                } catch (e: Exception) {
                }
            }
        }

        if (tempSeriesDbModels.isNotEmpty()) {

            AppConst.seriesFavouritesList.addAll(tempSeriesDbModels)
            AppConst.seriesFavoritesRowShowing = true
            val smc = SeriesModelClass()
            smc.currentIndexPosition = 0
            smc.liveStreamCategoryID = "-1"
            smc.liveStreamCategoryName = f.getString(R.string.favorites_camel_case)
            // This counts the raw entries, duplicates included. For example, three entries with
            // two distinct IDs give a counter of 3 but only two series in the row.
            smc.liveStreamCounter = tempSeriesDbModels.size

            // Keep only the first entry for each series ID
            val newList = java.util.ArrayList<SeriesDBModel>()
            // The first occurrence of each ID wins, and snapshot order is kept.
            for (item in tempSeriesDbModels) {
                var isContains = false
                for (check in newList) {
                    if (check.seriesID == item.seriesID) {
                        isContains = true
                    }
                }
                if (!isContains) {
                    newList.add(item)
                }
            }
            smc.seriesList.addAll(newList)
            try {
                if (f.seriesCategoriesAdapter != null) {
                    // The category and series IDs come from the first parsed entry. Adapter
                    // failures are swallowed.
                    f.seriesCategoriesAdapter?.addFavoritesInAdapter(
                        smc,
                        f.rowIndex, "updateFromfirebase",
                        tempSeriesDbModels[0].categoryId,
                        tempSeriesDbModels[0].seriesID
                    )
                }
            } catch (_: Exception) {
            }

        }
        else {
            // Reached when every child was null or failed to convert.
            f.removeFavoriteRowAndNotifyAdapter()
        }

}
