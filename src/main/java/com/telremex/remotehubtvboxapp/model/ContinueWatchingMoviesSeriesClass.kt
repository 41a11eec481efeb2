package com.telremex.remotehubtvboxapp.model

/** A continue-watching row (a movie or an episode with its resume point). */
class ContinueWatchingMoviesSeriesClass {
    var streamID: String? = null
    var streamType: String? = null
    var categoryID: String? = null
    var name: String? = null
    var seriesID: String? = null
    var seriesNum: String? = null
    var movieElapsedTime: Long = 0
    var movieDuration: Long = 0
    var timestamp: Long = 0

    // ---- home: the fields a continue-watching item takes from the stream row ----
    var isAdult: String? = null
    var tmdbID: String? = null
    var genre: String? = null
    var url: String? = null
    var num: String? = null
    var refCatID: String? = null
    var containerExtension: String? = null
    var rating: String? = null
    var streamIcon: String? = null
}
