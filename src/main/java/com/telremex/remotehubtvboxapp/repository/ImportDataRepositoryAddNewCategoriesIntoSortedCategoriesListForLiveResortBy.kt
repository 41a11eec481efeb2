/*
 * Orders category rows ascending by sortingPos, treating a missing position as position 0.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveResortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // Thus null and 0 compare equal, while -1 sorts ahead of null and 1 after it.
        return compareValues(
            o1.sortingPos ?: 0,
            o2.sortingPos ?: 0
        )
    }
}
