/*
 * Deletes the app-named APK from the app's external files directory and logs whether it was
 * deleted, absent, or an error occurred.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.BaseActivity
import java.io.File

fun deleteStaleApkC(ctx: Context) {
    try {
        // The cast needs ctx to be a BaseActivity; any other context throws here, and the catch
        // below logs it.
        val file = File((ctx as BaseActivity).getExternalFilesDir(null), ctx.getString(
            R.string.app_name) + ".apk")
        if (file.exists()) {
            file.delete()
            SmartersLog.e("apk status: ", "file deleted")
        } else SmartersLog.e("apk status: ", "file not exists")
    } catch (e: Exception) {
        SmartersLog.e("apk status: ", "ex: ${e.message}")
    }
}
