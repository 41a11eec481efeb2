/*
 * Sets the caller's shared flag to true when any series category ID contains "custom", stopping at
 * the first match; it never resets the flag.
 */
package com.telremex.remotehubtvboxapp.activity

import kotlin.jvm.internal.Ref

fun currentFocusSeriesTab(activity: DragAndDropActivity, isCustomCategoryAvailable: Ref.BooleanRef){
if (activity.seriesCategoryList.isNotEmpty()) {
            for (category in activity.seriesCategoryList) {
                val categoryID = category.liveStreamCategoryID
                if (categoryID != null && categoryID.contains("custom")) {
                    isCustomCategoryAvailable.element = true
                    break
                }
            }
        }
}
