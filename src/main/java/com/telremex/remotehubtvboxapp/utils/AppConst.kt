package com.telremex.remotehubtvboxapp.utils

/** The app's constants and shared values. */
object AppConst {
    /** SharedPreferences file of the logged-in playlist. */
    const val LOGIN_SHARED_PREFERENCE = "loginPrefs"

    /** Auto id (users table) of the logged-in playlist, in [LOGIN_SHARED_PREFERENCE]. */
    const val LOGIN_PREF_USER_AUTO_ID = "userAutoId"
}
