package com.telremex.remotehubtvboxapp.model

/** One row of the Series section: a category (or the favourites, "-1") and its series. */
class SeriesModelClass {
    var liveStreamCategoryID: String? = null
    var liveStreamCategoryName: String? = null
    var liveStreamCounter: Int? = null
    var currentIndexPosition: Int? = null
    var seriesList: ArrayList<SeriesDBModel> = ArrayList()
}
