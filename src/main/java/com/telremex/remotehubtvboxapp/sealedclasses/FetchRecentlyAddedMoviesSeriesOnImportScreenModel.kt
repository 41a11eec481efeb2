/*
 * Sealed result type with one case, so a when over it needs no else branch.
 */
package com.telremex.remotehubtvboxapp.sealedclasses

import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream

/** The recently added movies and series the import screen shows. */
sealed class FetchRecentlyAddedMoviesSeriesOnImportScreenModel {
    /**
     * Holds the caller's two lists by reference; data-class equality compares both by content.
     */
    data class OnFetchedRecentlyAddedMovieSeriesOneStreamAPI(
        val movies: ArrayList<VodStreamDBModelOneStream>,
        val series: ArrayList<SeriesDBModelOneStream>
    ) : FetchRecentlyAddedMoviesSeriesOnImportScreenModel()
}
