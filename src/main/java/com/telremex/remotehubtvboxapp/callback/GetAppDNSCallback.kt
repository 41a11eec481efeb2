package com.telremex.remotehubtvboxapp.callback

/** The app panel's answer to ACTION_GET_APP_DNS: the allowed server DNS and its signature. */
class GetAppDNSCallback {
    var dns: List<String>? = null
    var sc: String? = null
}
