package com.telremex.remotehubtvboxapp.activity

import kotlin.jvm.internal.Ref

fun currentFocusMoviesTab(activity: DragAndDropActivity, isCustomCategoryAvailable: Ref.BooleanRef){
if (activity.movieCategoryList.isNotEmpty()) {
            for (i in activity.movieCategoryList) {
                var isCustomtypeAvailablecustomtabs: String? = ""
                // Movie categories keep their ID in liveStreamCategoryID too. Sets the flag on the
                // first ID containing "custom" and never clears it.
                isCustomtypeAvailablecustomtabs = i.liveStreamCategoryID
                if (isCustomtypeAvailablecustomtabs != null && isCustomtypeAvailablecustomtabs.contains("custom")) {
                    isCustomCategoryAvailable.element = true
                    break
                }
            }
        }
}
