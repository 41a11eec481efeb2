package com.telremex.remotehubtvboxapp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telremex.remotehubtvboxapp.utils.Common

/** Closes and forgets the app's database handlers, so the next start opens a fresh database. */
fun resetDatabase() {
    Common.liveStreamDBHandler?.close()
    Common.multiUserDBHandler?.close()
    Common.liveStreamDBHandler = null
    Common.multiUserDBHandler = null
    Common.repo = null
}

/** A JSON array as the list of API models Gson would give the app. */
inline fun <reified T> jsonList(json: String): ArrayList<T> =
    Gson().fromJson(json, TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
