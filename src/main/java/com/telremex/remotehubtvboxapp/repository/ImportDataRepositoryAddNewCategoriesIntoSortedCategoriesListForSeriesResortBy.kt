/*
 * Orders series categories by sortingPos, treating a null position as 0.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForSeriesResortBy() :
    Comparator<LiveStreamCategoryIdDBModel> {

    /**
     * Negative positions sort ahead of null ones, and ties keep their input order under a stable
     * sort.
     */
    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // Example: positions 2, null, -1 sort to -1, null, 2, because null compares as 0.
        return compareValues(
            o1.sortingPos ?: 0,
            o2.sortingPos ?: 0
        )
    }
}
