/*
 * Sets the caller's shared flag to true when any live category ID contains "custom", stopping at
 * the first match; it never resets the flag.
 */
package com.telremex.remotehubtvboxapp.activity

import kotlin.jvm.internal.Ref

fun currentFocusLiveTab(activity: DragAndDropActivity, isCustomCategoryAvailable: Ref.BooleanRef){
if (activity.liveCategoryList.isNotEmpty()) {
            for (category in activity.liveCategoryList) {
                val categoryID = category.liveStreamCategoryID
                if (categoryID != null && categoryID.contains("custom")) {
                    isCustomCategoryAvailable.element = true
                    break
                }
            }
        }
}
