/*
 * Starts the launcher activity under Robolectric and checks its first state. The login title view
 * should be visible and show the login_title string. Creating the activity should leave Common's
 * live-stream handler and repository set, with an open database that holds no live streams yet.
 */
package com.telremex.remotehubtvboxapp.activity

import android.view.View
import android.widget.TextView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun launcherStartsAndShowsItsLayout() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val title = activity.findViewById<TextView>(R.id.tv_login_title)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(activity.getString(R.string.login_title), title.text.toString())
    }

    @Test
    fun launcherOpensTheDatabaseFirst() {
        // These are cleared first, so the assertions can pass only if starting the launcher sets
        // them again; initLiveStreamDBHandler creates only what is null.
        Common.liveStreamDBHandler = null
        Common.repo = null
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertTrue(Common.liveStreamDBHandler!!.readableDatabase.isOpen)
        assertEquals(0, Common.repo!!.getStreamsCount("live"))
    }
}
