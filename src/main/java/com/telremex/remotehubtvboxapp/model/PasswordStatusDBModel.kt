package com.telremex.remotehubtvboxapp.model

/** A hidden category of a user, or the PIN prompt status ("true" = enabled). */
class PasswordStatusDBModel {
    var passwordStatusCategoryId: String? = null
    var passwordStatusUserDetail: String? = null
    var passwordStatus: String? = null
}
