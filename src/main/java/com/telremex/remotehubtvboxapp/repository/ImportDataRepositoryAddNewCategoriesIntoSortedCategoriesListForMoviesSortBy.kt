/*
 * Orders category rows ascending by sortingPos, substituting 0 for a missing position.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesSortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // Example: comparing null with 3 returns a negative value, since null is read as 0.
        return compareValues(
            o1.sortingPos ?: 0,
            o2.sortingPos ?: 0
        )
    }
}
