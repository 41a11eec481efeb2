/*
 * Orders movie categories by sortingPos with the same logic as the live and series comparators.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesResortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    /**
     * Equal positions, including two nulls, return 0, so a stable sort such as sortWith keeps
     * their earlier relative order.
     */
    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // Ascending order. Null becomes 0, so positions null, 2, 1 sort as null, 1, 2.
        return compareValues(
            o1.sortingPos ?: 0,
            o2.sortingPos ?: 0
        )
    }
}
