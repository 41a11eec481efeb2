package com.telremex.remotehubtvboxapp.model

/** One row of the Movies section: a category and its movies ("-1" is the favourites row). */
class MoviesModelClass {
    var currentIndexPosition: Int? = null
    var liveStreamCategoryID: String? = null
    var liveStreamCategoryName: String? = null
    var liveStreamCounter: Int? = null
    var moviesList: ArrayList<LiveStreamsDBModel> = ArrayList()
}
