package com.telremex.remotehubtvboxapp.fragment

/**
 * Any exception from showEPGAsync yields an empty map instead of propagating.
 */
internal fun LiveFragment.fetchEpgMap(currentEpgChannelID: String): java.util.HashMap<String?, MutableList<EPGEvent?>?>? {
    return try {
        showEPGAsync(currentEpgChannelID)
    } catch (e: Exception) {
        HashMap()
    }
}
