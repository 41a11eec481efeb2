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
}
