/*
 * Rewrites the stored contents of openedCustomCategoryID for the adapter that matches adapterType.
 * It first raises that section's sorting-notify flag, then empties the category's stored streams
 * of that type, then adds the values of that adapter's selection map.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/** Replaces the opened custom category's streams with the selected ones of the activity's type. */
fun AddIntoCustomCategoriesActivity.saveDataFromAddIntoCustomPage(): Any? {
        // Any exception is swallowed and yields Unit; otherwise the result is the last repository
        // call's return, or null when Common.repo is null.
        return try {
            if (adapterType == "live") {
                AppConst.shouldNotifyLiveSectionForSorting = true
                Common.repo?.makeEmptyCustomStreams(openedCustomCategoryID, "live")
                // Live selections are saved through the same movies insert that the vod branch
                // uses.
                Common.repo?.addAllAvailableMoviesFromAddIntoCustomPage(liveAdapter?.hashMappedOldSelectedData?.values?.toList(), openedCustomCategoryID)
            } else if (adapterType == "vod") {
                AppConst.shouldNotifyMoviesSectionForSorting = true
                Common.repo?.makeEmptyCustomStreams(openedCustomCategoryID, "vod")
                Common.repo?.addAllAvailableMoviesFromAddIntoCustomPage(moviesAdapter?.hashMappedOldSelectedData?.values?.toList(),openedCustomCategoryID)
            } else {
                AppConst.shouldNotifySeriesSectionForSorting = true
                Common.repo?.makeEmptyCustomStreams(openedCustomCategoryID, "series")
                Common.repo?.addAllAvailableSeriesFromAddIntoCustomPage(seriesAdapter?.hashMappedOldSelectedDataSeries?.values?.toList(),openedCustomCategoryID)
            }
        }catch (_:Exception){ Unit }
    }
