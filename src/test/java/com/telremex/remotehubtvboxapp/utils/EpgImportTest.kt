/*
 * Runs importEpgProcess against a local IptvServer and checks what it leaves behind for one source
 * ref. setUp resets the database, builds Common.repo and gives Common.globalScopeJob a fresh Job.
 * importAs writes user 1's server, username and password into the login preferences, then starts
 * the import. The single test uses a wrong password and expects no EPG rows and a failed status
 * row for that source.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import com.telremex.remotehubtvboxapp.resetDatabase
import iptvserver.IptvServer
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** importEpgProcess over XMLHelper against the IPTV stand-in server's xmltv.php. */
@RunWith(RobolectricTestRunner::class)
class EpgImportTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = IptvServer.start(0)
    private lateinit var repo: MyCustomRepositoryClass

    @Before
    fun setUp() {
        resetDatabase()
        Common.initLiveStreamDBHandler(context)
        repo = Common.repo!!
        // Replaced before every test, so each import runs under a new Job.
        Common.globalScopeJob = Job()
    }

    @After
    fun tearDown() = server.stop()

    private fun importAs(password: String, sourceRef: String) {
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, 1)
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server.address())
            .putString(AppConst.LOGIN_PREF_USERNAME, "alice")
            .putString(AppConst.LOGIN_PREF_PASSWORD, password).commit()
        // The tests assert right after this call without pumping a looper or waiting.
        importEpgProcess(context, sourceRef)
    }

    @Test
    fun guideThatCannotBeHadMarksTheSourceFailed() {
        importAs("wrong", "2")
        assertEquals(0, repo.getEPGCountWithSourceRef("2"))
        // The safe call turns a missing status row into null, which fails the comparison.
        assertEquals(AppConst.FAILED_STATUS, repo.getDateDBStatus("1", "2")?.status)
    }
}
