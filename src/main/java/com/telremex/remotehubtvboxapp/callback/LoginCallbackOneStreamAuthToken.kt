package com.telremex.remotehubtvboxapp.callback

/** The OneStream token answer; the token goes with every OneStream call. */
class LoginCallbackOneStreamAuthToken {
    var token: String? = null
}
