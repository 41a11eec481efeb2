package com.telremex.remotehubtvboxapp.model

/** A movie row as the OneStream import reads it. */
class VodStreamDBModelOneStream {
    var streamId: String? = null
    var num: String? = null
    var name: String? = null
    var categoryId: String? = null
    var links: String? = null
    var movieImage: String? = null
    var tmdbID: String? = null
    var rating: String? = null
    var genre: String? = null
    var adult: String? = null

    fun isAdult(): String? = adult
}
