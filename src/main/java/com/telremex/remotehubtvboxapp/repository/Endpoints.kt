package com.telremex.remotehubtvboxapp.repository

/** Paths on a playlist's server (after its address) and on the app panel. */
object Endpoints {
    fun authMagLogin(): String = "portal.php"

    fun getAppDNS(): String = "api.php"

    fun authXtreamCodes(): String = "player_api.php"

    fun authXtreamCodesOneStream(): String = "play/b2c/v1/user-info"
}
