package com.telremex.remotehubtvboxapp.model

/** A playlist (user) row of the users table. */
class MultiUserDBModel {
    var userAutoID: Int = -1
    var name: String? = null
    var username: String? = null
    var password: String? = null
    var magportal: String? = null
    var magportal2: String? = null
    var loggedInUsing: String? = null
    var playlistIcon: String? = null
    var activationCode: String? = null
}
