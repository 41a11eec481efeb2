package com.telremex.remotehubtvboxapp

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.telremex.remotehubtvboxapp.utils.importEpgProcess
import iptvserver.IptvServer
import java.nio.file.Files
import android.os.Looper
import kotlinx.coroutines.Job
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/** Imports alice's EPG from the IPTV stand-in, its catalogue (edited) set in this server time zone, the zone saved as a login does. */
fun importStandInEpg(zone: String, edit: (String) -> String = { it }) {
    val catalogue = Files.createTempFile("catalogue", ".json")
    Files.writeString(catalogue, edit(Files.readString(IptvServer.DEFAULT_CATALOGUE).replace("Europe/London", zone)))
    val server = IptvServer.start(0, catalogue)
    Files.delete(catalogue)
    val context = RuntimeEnvironment.getApplication()
    context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server.address())
        .putString(AppConst.LOGIN_PREF_USERNAME, "alice").putString(AppConst.LOGIN_PREF_PASSWORD, "alice-pass")
        .putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, zone).commit()
    Common.globalScopeJob = Job()
    importEpgProcess(context, "1")
    server.stop()
}

/** Runs the main looper until [condition] holds or 10 s have passed, then once more. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
