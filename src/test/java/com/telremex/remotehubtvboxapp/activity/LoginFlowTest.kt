/*
 * Drives the launcher's login against a local IptvServer and PanelServer and checks three things:
 * the message shown, the next screen chosen, and what lands in the login preferences and the
 * database. The servers start once for the class. Each test begins with resetDatabase and a
 * freshly built activity. proceedBehindPanelCheck returns a Job, and await pumps the main looper
 * until that job completes, so its results reach the views before assertions. The last test calls
 * LoginValidationRepository.checkPlaylistImportStatus directly with one stored import row, to show
 * which age and limit lead to import or to the dashboard.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.impl.AuthRepositoryInterfaceImpl
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistAutoImportStatusResult.NoContentDownloadedInPlaylist
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistAutoImportStatusResult.ProceedToDashboard
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistAutoImportStatusResult.ProceedToImport
import com.telremex.remotehubtvboxapp.model.ImportStatusModel
import com.telremex.remotehubtvboxapp.network.AuthAPI
import com.telremex.remotehubtvboxapp.repository.LoginValidationRepository
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import iptvserver.IptvServer
import iptvserver.PanelServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The launcher's login against the IPTV stand-in server; all but the last start behind the panel check. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Shared by every test: port 0 lets each server take a free port, and tests read the chosen
     * one through address().
     */
    companion object {
        private lateinit var server: IptvServer
        private lateinit var panel: PanelServer

        @BeforeClass @JvmStatic fun startServers() {
            server = IptvServer.start(0)
            panel = PanelServer.start(0)
        }

        @AfterClass @JvmStatic fun stopServers() {
            server.stop()
            panel.stop()
        }
    }

    private lateinit var activity: LoginActivity
    /**
     * These are getters rather than stored values, so they always read from the current activity,
     * which start() replaces before each test.
     */
    private val loginPrefs get() = activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
    private val message get() = activity.findViewById<TextView>(R.id.tv_login_message).text.toString()

    /**
     * resetDatabase runs before the activity is built, so the launcher opens its database handlers
     * anew instead of reusing the previous test's.
     */
    @Before fun start() {
        resetDatabase()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Pumps the main looper every 5 ms until the job completes or 10 s pass, then once more, so
     * main-thread work posted as the job finished runs before the assertions. A null job skips the
     * loop and idles only once.
     */
    private fun await(job: Job?) {
        val end = System.currentTimeMillis() + 10_000
        while (job != null && !job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The address defaults to the shared server; tests pass another one to reach a redirecting
     * server or a closed one.
     */
    private fun login(user: String, password: String, kind: String, address: String = server.address()) =
        await(activity.proceedBehindPanelCheck(address, user, password, kind))

    /**
     * Runs the same login twice. The first must add the playlist and go to import. The second must
     * go to the dashboard and keep the same saved user id, so a repeat login is found rather than
     * added again.
     */
    private fun assertAddedThenLoggedIn(user: String, password: String, kind: String) {
        login(user, password, kind)
        // a new playlist goes on to the import
        assertEquals(activity.getString(R.string.importing), message)
        assertEquals("import", activity.nextScreen)
        assertEquals("alice", loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, null))
        val userID = Common.getUserID(activity)
        // checkUserExists gives 1 for the playlist this login just saved under the stored auto id.
        assertEquals(1, Common.repo!!.checkUserExists(userID))
        login(user, password, kind)
        assertEquals(activity.getString(R.string.logged_in), message)
        assertEquals("dashboard", activity.nextScreen)
        assertEquals(userID, Common.getUserID(activity))
    }

    /**
     * Beyond the shared checks, the Xtream login is expected to save the account's max connections
     * as "2" and its trial flag as "0", both as strings.
     */
    @Test fun xtreamLoginAddsThePlaylistThenFindsIt() {
        assertAddedThenLoggedIn("alice", "alice-pass", LoginActivity.KIND_XTREAM)
        assertEquals("2", loginPrefs.getString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, null))
        assertEquals("0", loginPrefs.getString(AppConst.LOGIN_PREF_IS_TRIAL, null))
    }

    /**
     * A OneStream login must leave a token on the activity, and it saves the trial flag as "N/A"
     * and the creation date in long month-name form.
     */
    @Test fun oneStreamLoginAddsThePlaylistThenFindsIt() {
        assertAddedThenLoggedIn("alice", "alice-pass", LoginActivity.KIND_ONESTREAM)
        assertNotNull(activity.oneStreamToken)
        assertEquals("N/A", loginPrefs.getString(AppConst.LOGIN_PREF_IS_TRIAL, null))
        assertEquals("January 15, 2024", loginPrefs.getString(AppConst.LOGIN_PREF_CREATE_AT, null))
    }

    /**
     * With MAG the username is empty and the password field carries the device address. The shared
     * check still expects the saved username to be alice.
     */
    @Test fun magLoginAddsThePlaylistThenFindsIt() =
        assertAddedThenLoggedIn("", "00:1A:79:00:00:01", LoginActivity.KIND_MAG)

    /**
     * A refused login shows invalid_details and leaves nextScreen null, so neither import nor
     * dashboard is chosen.
     */
    @Test fun wrongPasswordIsRefused() {
        login("alice", "nope", LoginActivity.KIND_XTREAM)
        assertEquals(activity.getString(R.string.invalid_details), message)
        assertEquals(null, activity.nextScreen)
    }

    /**
     * The MockWebServer answers every request with 400 and a Location header, and the login is
     * expected to follow it. At first the Location points at the real server, so the login
     * succeeds there and the followed address, not the typed one, is saved. The variable to is
     * read at dispatch time, so reassigning it later changes the answers that follow.
     */
    @Test fun xtreamLoginFollowsTheServerItIsSentTo() {
        val moved = MockWebServer()
        var to = server.address()
        moved.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setResponseCode(400).setHeader("Location", "$to/player_api.php")
        }
        moved.start()
        login("alice", "alice-pass", LoginActivity.KIND_XTREAM, moved.url("/").toString())
        assertEquals(activity.getString(R.string.importing), message)
        assertEquals(server.address(), loginPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, null))
        // a server that sends the login back to itself is asked once more, not again and again
        to = moved.url("/").toString().trimEnd('/')
        login("alice", "alice-pass", LoginActivity.KIND_XTREAM, moved.url("/").toString())
        moved.shutdown()
        assertEquals(activity.getString(R.string.invalid_server_response), message)
        // Three requests reach the mock: one from the first login, which then moved on to the real
        // server, and two from the second login, whose redirect pointed back at the mock.
        assertEquals(3, moved.requestCount)
    }

    /**
     * This account is expected to come back with status Expired. The message shows it through the
     * playlist_status format, and no user id is saved (-1 is getUserID's value when there is
     * none).
     */
    @Test fun expiredAccountShowsItsStatus() {
        login("bob", "bob-pass", LoginActivity.KIND_ONESTREAM)
        assertEquals(activity.getString(R.string.playlist_status, "Expired"), message)
        assertEquals(-1, Common.getUserID(activity))
    }

    /**
     * Starting and then stopping a server gives an address where nothing listens, so the
     * connection fails and only the generic something_wrong message is expected.
     */
    @Test fun unreachableServerFails() {
        val gone = IptvServer.start(0)
        val address = gone.address()
        gone.stop()
        login("alice", "alice-pass", LoginActivity.KIND_XTREAM, address)
        assertEquals(activity.getString(R.string.something_wrong), message)
    }

    /**
     * The password is left empty, and the click through the real button must ask for all fields.
     */
    @Test fun emptyFieldIsAskedFor() {
        activity.findViewById<EditText>(R.id.et_server_url).setText(server.address())
        activity.findViewById<EditText>(R.id.et_username).setText("alice")
        activity.findViewById<TextView>(R.id.bt_login).performClick()
        assertEquals(activity.getString(R.string.fill_all_fields), message)
    }

    /**
     * Only this test in the class saves a panel URL in the settings preferences, so only here does
     * the click go through the panel check. The expected result is status_suspend with no next
     * screen.
     */
    @Test fun panelRefusalShowsSuspended() {
        activity.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SBP_PANEL_URL, panel.address()).commit()
        activity.findViewById<EditText>(R.id.et_server_url).setText(server.address())
        activity.findViewById<EditText>(R.id.et_username).setText("alice")
        activity.findViewById<EditText>(R.id.et_password).setText("alice-pass")
        activity.findViewById<RadioButton>(R.id.rb_xtream).isChecked = true
        activity.findViewById<TextView>(R.id.bt_login).performClick()
        // A click returns no Job, so the loop waits for the message text to appear instead, for up
        // to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (message.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(activity.getString(R.string.status_suspend), message)
        assertEquals(null, activity.nextScreen)
    }

    /**
     * User id 7 is written straight into the preferences; no import row exists for it yet.
     */
    @Test fun importStatusDecidesImportOrDashboard() {
        loginPrefs.edit().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 7)
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server.address()).commit()
        val api = Retrofit.Builder().baseUrl(server.address()).addConverterFactory(GsonConverterFactory.create())
            .build().create(AuthAPI::class.java)
        // The same loginPrefs object fills both preference parameters, and the same api fills both
        // API parameters.
        val lvr = LoginValidationRepository(Common.repo!!, AuthRepositoryInterfaceImpl(api, api, loginPrefs), activity, loginPrefs, loginPrefs)
        // checkPlaylistImportStatus is a suspend function, so it is called here from the blocking
        // test thread.
        runBlocking {
            // With no import row stored, the answer is NoContentDownloadedInPlaylist.
            assertEquals(NoContentDownloadedInPlaylist, lvr.checkPlaylistImportStatus(7, "days", 1, true))
            // A live row marked downloaded, dated 3 days ago, with its time set to 3 hours ago as
            // epoch milliseconds in a string.
            val row = ImportStatusModel().apply {
                type = "live"
                status = AppConst.DOWNLOADED_STATUS
                date = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
                time = (System.currentTimeMillis() - 3 * 3_600_000L).toString()
            }
            Common.repo!!.importDataStatusArrayList(arrayListOf(row), "")
            // Expected answers against that row: 3 days old with a limit of 2 days gives import, a
            // limit of 4 days gives the dashboard, 3 hours old with a limit of 3 hours gives
            // import, and a limit of 4 gives the dashboard. The "day" call with false and the
            // "weeks" call are pinned to the results shown.
            assertEquals(ProceedToImport, lvr.checkPlaylistImportStatus(7, "days", 2, true))
            assertEquals(ProceedToDashboard, lvr.checkPlaylistImportStatus(7, "day", 2, false))
            assertEquals(ProceedToDashboard, lvr.checkPlaylistImportStatus(7, "days", 4, true))
            assertEquals(ProceedToImport, lvr.checkPlaylistImportStatus(7, "hours", 3, true))
            assertEquals(ProceedToDashboard, lvr.checkPlaylistImportStatus(7, "hour", 4, true))
            assertEquals(NoContentDownloadedInPlaylist, lvr.checkPlaylistImportStatus(7, "weeks", 1, true))
        }
        // the launcher, started again with this playlist logged in: its last import is 3 days old
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Waits up to 10 s for the new launcher to pick a screen on its own.
        val end = System.currentTimeMillis() + 10_000
        while (again.nextScreen == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals("import", again.nextScreen)
    }
}
