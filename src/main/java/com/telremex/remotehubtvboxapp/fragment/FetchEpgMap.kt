package com.telremex.remotehubtvboxapp.fragment

/**
 * Any exception from readChannelEpg yields an empty map instead of propagating.
 */
internal fun LiveFragment.fetchEpgMap(currentEpgChannelID: String): java.util.HashMap<String?, MutableList<EPGEvent?>?>? {
    return try {
        readChannelEpg(currentEpgChannelID)
    } catch (e: Exception) {
        HashMap()
    }
}
