/*
 * Has the same fields as SeriesDBModel except refCatId, plus episodeRunTime. Each is a nullable
 * String that starts null, so moving a row between the two types copies fields one by one.
 */
package com.telremex.remotehubtvboxapp.model

/** A series row as the OneStream import reads it. */
class SeriesDBModelOneStream {
    var seriesID: String? = null
    var num: String? = null
    var name: String? = null
    var categoryId: String? = null
    var tmdbID: String? = null
    var cover: String? = null
    var youTubeTrailer: String? = null
    var genre: String? = null
    var releaseDate: String? = null
    var plot: String? = null
    var cast: String? = null
    var rating: String? = null
    var director: String? = null
    var backdrop: String? = null
    var last_modified: String? = null
    var episodeRunTime: String? = null
}
