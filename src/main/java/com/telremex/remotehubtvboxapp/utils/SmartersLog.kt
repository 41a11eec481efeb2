/*
 * Sends an error message to Android's log under the given tag.
 */
package com.telremex.remotehubtvboxapp.utils

import android.util.Log

/** The app's log. */
object SmartersLog {
    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
