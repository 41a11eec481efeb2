package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.fragment.EPGEvent
import kotlin.jvm.internal.Ref

internal fun fetchEpgIntoMap(map: Ref.ObjectRef<HashMap<String?, MutableList<EPGEvent?>?>?>, activity: LiveTVChannelPlayerActivityIJK, currentEpgChannelId: String) {
  // Any Exception from the EPG call leaves map.element set to an empty map instead.
  try {
    map.element = activity.readChannelEpg(currentEpgChannelId)
  } catch (_: Exception) {
    map.element = hashMapOf()
  }
}
