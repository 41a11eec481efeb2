package com.telremex.remotehubtvboxapp.activity

import m5.v_2

internal fun fetchEpgIntoMap(map: v_2, activity: LiveTVChannelPlayerActivityIJK, currentEpgChannelId: String) {
  // Any Exception from the EPG call leaves map.a set to an empty map instead.
  try {
    map.a = activity.showEPGAsync(currentEpgChannelId)
  } catch (_: Exception) {
    map.a = hashMapOf()
  }
}
