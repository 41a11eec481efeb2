package com.telremex.remotehubtvboxapp.model

/** A parental PIN row. */
class PasswordDBModel {
    var userId: Int = -1
    var userDetail: String = ""
    var userPassword: String? = null
}
