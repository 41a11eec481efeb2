package com.telremex.remotehubtvboxapp.activity

import kotlin.jvm.internal.Ref

fun currentFocusSeriesTab(activity: DragAndDropActivity, isCustomCategoryAvailable: Ref.BooleanRef){
if (activity.seriesCategoryList.isNotEmpty()) {
            for (i in activity.seriesCategoryList) {
                var isCustomtypeAvailablecustomtabs: String? = ""
                // Series categories also use liveStreamCategoryID. Sets the flag on the first ID
                // containing "custom" and never clears it; null IDs are skipped.
                isCustomtypeAvailablecustomtabs = i.liveStreamCategoryID
                if (isCustomtypeAvailablecustomtabs != null && isCustomtypeAvailablecustomtabs.contains("custom")) {
                    isCustomCategoryAvailable.element = true
                    break
                }
            }
        }
}
