/*
 * Turns series search hits for a text into search model objects marked "series" and appends each
 * to the fragment's series results. Earlier entries are not cleared.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.SearchMoviesSeriesModelClass
import com.telremex.remotehubtvboxapp.utils.Common

fun searchSeriesRecords(fragment: MasterSearchFragment, text: String) {
    try {
        val seriesRecords = Common.repo?.getSearchRecordsSeries(text) ?: arrayListOf()
        for ((_, v) in seriesRecords.withIndex()) {
            val sms = SearchMoviesSeriesModelClass()
            // If num is null, this throws. The catch then silently stops the loop, keeping only
            // the records added before it.
            sms.num = Common.parseIntZero(v.num!!)
            sms.name = v.name
            // The series id is stored in streamID.
            sms.streamID = v.seriesID
            sms.refCatID = v.refCatId
            sms.cover = v.cover
            sms.description =v.plot
            sms.cast = v.cast
            sms.director = v.director
            sms.genre = v.genre
            sms.releaseDate = v.releaseDate
            sms.lastModified = v.last_modified
            sms.rating = v.rating
            sms.categoryID = v.categoryId
            sms.youtubeTrailer = v.youTubeTrailer
            sms.backdropPath = v.backdrop
            sms.tmdbID = v.tmdbID
            sms.type ="series"
            fragment.seriesSearchResults.add(sms)
        }
    } catch (e: Exception) {}
}
