/*
 * Gson reads the login answer into two nested parts: the account under user_info and the server
 * under server_info. Either part is null when its key is absent. A field without SerializedName
 * uses its own Kotlin name as the JSON key, for example auth, status and url.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** player_api.php's (and the MAG portal's) login answer. */
class LoginCallback {
    @SerializedName("user_info")
    var userLoginInfo: UserLoginInfo? = null

    @SerializedName("server_info")
    var serverInfo: ServerInfo? = null

    class UserLoginInfo {
        var auth: Int? = null
        var status: String? = null
        var username: String? = null
        var password: String? = null
        @SerializedName("exp_date") var expDate: String? = null
        @SerializedName("is_trial") var isTrial: String? = null
        @SerializedName("active_cons") var activeCons: String? = null
        @SerializedName("created_at") var createdAt: String? = null
        @SerializedName("max_connections") var maxConnections: String? = null
        /**
         * A JSON array of strings; the other account values, dates and counts included, are kept
         * as text.
         */
        @SerializedName("allowed_output_formats") var allowedOutputFormats: List<String>? = null
    }

    class ServerInfo {
        var url: String? = null
        var port: String? = null
        @SerializedName("https_port") var httpsPort: String? = null
        @SerializedName("rtmp_port") var rtmpPort: String? = null
        /**
         * Read from the server_protocol key.
         */
        @SerializedName("server_protocol") var serverProtocal: String? = null
        var timezone: String? = null
    }
}
