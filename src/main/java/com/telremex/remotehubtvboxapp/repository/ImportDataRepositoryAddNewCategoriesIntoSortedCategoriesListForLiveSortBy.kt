/*
 * Orders category rows ascending by sortingPos, with a missing position counted as 0.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveSortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // Example: positions null, 2 and -1 sort as -1, null, 2, because null compares as 0.
        return compareValues(
            o1.sortingPos ?: 0,
            o2.sortingPos ?: 0
        )
    }
}
