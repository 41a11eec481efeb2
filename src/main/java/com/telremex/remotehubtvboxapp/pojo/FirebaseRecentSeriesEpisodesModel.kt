package com.telremex.remotehubtvboxapp.pojo

/** One watched episode under a series of the Firebase recently-watched-series node. */
class FirebaseRecentSeriesEpisodesModel {
    var seriesID: String? = null
    var episodeID: String? = null
    var name: String? = null
    var thumbnail: String? = null
    var containerExtension: String? = null
    var elapsedTime: Long = 0
    var duration: Long = 0
    var timestamp: Long = 0
}
