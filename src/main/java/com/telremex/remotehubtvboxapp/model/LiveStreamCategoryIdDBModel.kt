package com.telremex.remotehubtvboxapp.model

/** A live, movie or series category row (main table or sorting table). */
class LiveStreamCategoryIdDBModel {
    var liveStreamCategoryID: String? = null
    var liveStreamCategoryName: String? = null
    var liveStreamCounter: Int = 0
    var currentIndexPosition: Int? = null
    var sortingPos: Int? = null
    var customType: String? = null
}
