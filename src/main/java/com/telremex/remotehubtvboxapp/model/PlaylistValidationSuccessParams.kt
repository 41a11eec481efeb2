package com.telremex.remotehubtvboxapp.model

/**
 * A validated playlist. revalidated: the check came from elsewhere than the login screen.
 * messageRes: a string to show (0 = none); nextScreen: "import", "dashboard" or "" (stay).
 */
data class PlaylistValidationSuccessParams(
    val userAutoID: Int,
    val loginType: String,
    val revalidated: Boolean,
    val messageRes: Int,
    val nextScreen: String = ""
)
