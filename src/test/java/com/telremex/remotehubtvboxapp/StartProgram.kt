package com.telremex.remotehubtvboxapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.telremex.remotehubtvboxapp.activity.LoginActivity
import com.telremex.remotehubtvboxapp.utils.AppConst
import iptvserver.IptvServer
import iptvserver.PanelServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of a start (not a test; the README's start command runs it): starts the IPTV
 * stand-in server and the app panel stand-in on free ports of this machine, points the app's server
 * address and panel settings at them, starts the launcher activity as Android would, logs in with a
 * catalogue account and saves a picture of the screen it reaches to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class StartProgram {
    @Test
    fun start() {
        val server = IptvServer.start(0)
        val panel = PanelServer.start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server.address())
                .putString(AppConst.LOGIN_PREF_USERNAME, "alice").commit()
            app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(AppConst.LOGIN_PREF_SBP_PANEL_URL, panel.address()).commit()
            println("IPTV stand-in server at ${server.address()}, app panel stand-in at ${panel.address()}")
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            activity.findViewById<EditText>(R.id.et_password).setText("alice-pass")
            activity.findViewById<TextView>(R.id.bt_login).performClick()
            val message = activity.findViewById<TextView>(R.id.tv_login_message)
            val end = System.currentTimeMillis() + 10_000
            while (message.text.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idle()
            println("login: ${message.text}")
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen saved to target/screen.png (${activity.javaClass.simpleName})")
        } finally {
            server.stop()
            panel.stop()
        }
    }
}
