/*
 * One flat holder shared by all three kinds of hit, with type telling them apart. num starts at 0
 * and epgChannelID at an empty string; every other field starts null.
 */
package com.telremex.remotehubtvboxapp.model

/** One search hit: a live channel, a movie or a series. */
class SearchMoviesSeriesModelClass {
    var cover: String? = null
    var name: String? = null
    var streamID: String? = null
    var customSid: String? = null
    var containerExtension: String? = null
    var categoryID: String? = null
    var num: Int = 0
    var tsLink: String? = null
    var m3u8Link: String? = null
    var url: String? = null
    var links: String? = null
    var rating: String? = null
    var type: String? = null
    var isAdult: String? = null
    var tmdbID: String? = null
    var genre: String? = null
    /**
     * Non-null, unlike its neighbours, so readers get an empty string rather than null when no EPG
     * channel id was set.
     */
    var epgChannelID: String = ""
    var refCatID: String? = null
    var description: String? = null
    var cast: String? = null
    var director: String? = null
    var releaseDate: String? = null
    var lastModified: String? = null
    var youtubeTrailer: String? = null
    var backdropPath: String? = null
}
