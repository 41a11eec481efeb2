/*
 * Sets the caller's shared flag to true when any movie category ID contains "custom", stopping at
 * the first match; it never resets the flag.
 */
package com.telremex.remotehubtvboxapp.activity

import kotlin.jvm.internal.Ref

fun currentFocusMoviesTab(activity: DragAndDropActivity, isCustomCategoryAvailable: Ref.BooleanRef){
if (activity.movieCategoryList.isNotEmpty()) {
            for (category in activity.movieCategoryList) {
                val categoryID = category.liveStreamCategoryID
                if (categoryID != null && categoryID.contains("custom")) {
                    isCustomCategoryAvailable.element = true
                    break
                }
            }
        }
}
