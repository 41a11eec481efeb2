/*
 * Mutable favourites row whose userID starts at -1 until set, with every other field starting
 * null.
 */
package com.telremex.remotehubtvboxapp.model

/** A favourites row. */
class FavouriteDBModel {
    var userID: Int = -1
    var streamID: String? = null
    var categoryID: String? = null
    var streamType: String? = null
    var name: String? = null
}
