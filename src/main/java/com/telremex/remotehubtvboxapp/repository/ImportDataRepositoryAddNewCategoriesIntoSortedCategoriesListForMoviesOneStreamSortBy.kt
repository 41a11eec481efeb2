/*
 * Orders category rows ascending by sortingPos, so sorting a list with it follows stored
 * positions.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesOneStreamSortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // compareValues puts null positions first; two nulls, or two equal positions, return 0.
        return compareValues(
            o1.sortingPos,
            o2.sortingPos
        )
    }
}
