/*
 * Orders category rows ascending by sortingPos, so a list sorted with it follows stored positions.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForSeriesOneStreamSortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // compareValues ranks a null sortingPos below every non-null one, so those rows sort
        // first.
        return compareValues(
            o1.sortingPos,
            o2.sortingPos
        )
    }
}
