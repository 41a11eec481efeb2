/*
 * Orders category rows ascending by sortingPos, so a list sorted with it follows stored positions.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel

class ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveOneStreamSortBy :
    Comparator<LiveStreamCategoryIdDBModel> {

    override fun compare(
        o1: LiveStreamCategoryIdDBModel,
        o2: LiveStreamCategoryIdDBModel
    ): Int {
        // compareValues places a null sortingPos before any non-null one and treats two nulls as
        // equal.
        return compareValues(
            o1.sortingPos,
            o2.sortingPos
        )
    }
}
