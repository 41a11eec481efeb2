/*
 * Runs the login screen. A tap on login reads the form and builds a playlist model. It asks the
 * panel for the allowed DNS through a LoginValidationRepository, checks the server against that
 * DNS, then validates by the chosen kind (Xtream, OneStream or MAG). A success stores the user's
 * auto id and opens the screen the result names. On start, a stored user id skips the form and
 * asks whether a re-import is due; the import fills live, movies and series, then details and the
 * EPG, and records each part's status. Every network step runs in lifecycleScope, on repositories
 * built fresh from the server address and the panel URL setting.
 */
package com.telremex.remotehubtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.impl.AuthRepositoryInterfaceImpl
import com.telremex.remotehubtvboxapp.layerresponses.DNSAvailabilityResultFromPanelResponse
import com.telremex.remotehubtvboxapp.layerresponses.DNSResponseFromSBPPanel
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistAutoImportStatusResult
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistValidationResult
import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import com.telremex.remotehubtvboxapp.network.AuthAPI
import com.telremex.remotehubtvboxapp.repository.ImportDataRepository
import com.telremex.remotehubtvboxapp.repository.LoginValidationRepository
import com.telremex.remotehubtvboxapp.repository.UserRepository
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.OneStreamAuthTokenResult
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.telremex.remotehubtvboxapp.utils.FirebaseUserAgentInterceptor
import com.telremex.remotehubtvboxapp.utils.ProgressLoaderKeyListener
import com.telremex.remotehubtvboxapp.utils.importEpgProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The program's start: the playlist login. The login button asks the app panel for the allowed
 * server DNS, checks the server against it, then validates the playlist by its login kind.
 * A playlist already logged in goes through the auto-update decision instead.
 */
class LoginActivity : BaseActivity() {
    /**
     * Holds the server address, the user auto id and the credentials runImport reads; assigned in
     * onCreate before any click or coroutine can use it.
     */
    private lateinit var loginPrefs: SharedPreferences
    /**
     * Read for the panel address in authRepository and handed to each LoginValidationRepository.
     */
    private lateinit var settingsPrefs: SharedPreferences
    private lateinit var messageView: TextView
    /**
     * Non-null only between showProgress and hideProgress; showResult dismisses it on every
     * branch.
     */
    private var progressDialog: AlertDialog? = null

    /** The screen a result names ("import" or "dashboard"). */
    var nextScreen: String? = null
        /**
         * Written by showResult from the validation params and by checkImportStatus;
         * openNextScreen acts only on "import" and "dashboard", so null or any other value keeps
         * this screen open.
         */
        private set

    /** The OneStream token of the last OneStream login, for the import. */
    var oneStreamToken: String? = null
        /**
         * Null means no token yet, in which case runImport fetches one before a OneStream import.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The data layer first: the database handlers and Common.repo over them.
        Common.initLiveStreamDBHandler(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        loginPrefs = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        settingsPrefs = getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        messageView = findViewById(R.id.tv_login_message)
        // ANDROID_ID can come back null, in which case an empty string is used; both token fields
        // get the same value, and login sends deviceIdToken to the panel.
        @SuppressLint("HardwareIds")
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        AppConst.deviceIdToken = deviceId
        AppConst.deviceToken = deviceId
        // Prefilled from the last saved address; login saves it before the request, so even a
        // failed attempt keeps it for the next start.
        findViewById<EditText>(R.id.et_server_url).setText(loginPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, ""))
        findViewById<EditText>(R.id.et_username).setText(loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, ""))
        findViewById<Button>(R.id.bt_login).setOnClickListener { login() }
        // -1 is treated as no logged-in user; any other id starts the auto-update check at once,
        // while the form stays usable.
        val userID = Common.getUserID(this)
        if (userID != -1) checkImportStatus(userID)
    }

    /**
     * No selection, or any button other than OneStream and MAG, falls back to Xtream.
     */
    private fun loginKind(): String = when (findViewById<RadioGroup>(R.id.rg_login_kind).checkedRadioButtonId) {
        R.id.rb_onestream -> KIND_ONESTREAM
        R.id.rb_mag -> KIND_MAG
        else -> KIND_XTREAM
    }

    /** The login button: the form, the panel's DNS check, then the kind's validation. */
    private fun login(): Job? {
        val server = findViewById<EditText>(R.id.et_server_url).text.toString().trim()
        val username = findViewById<EditText>(R.id.et_username).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        val kind = loginKind()
        // MAG needs only server and password: an empty username passes for mag, but for xtream or
        // onestream it shows fill_all_fields and no request is made.
        if (server.isEmpty() || password.isEmpty() || (kind != KIND_MAG && username.isEmpty())) {
            showMessage(getString(R.string.fill_all_fields))
            return null
        }
        // An address that does not parse as an HTTP URL stops here with could_not_connect, before
        // anything is saved or the dialog appears.
        val repository = loginRepository(server) ?: return null.also { showMessage(getString(R.string.could_not_connect)) }
        loginPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server).apply()
        val playlist = playlistModel(server, username, password, kind)
        showProgress()
        // Panel DNS, then the server check against it, then validation by kind; each failure
        // branch goes through showResult, which also closes the dialog. The validation uses the
        // playlist model the check returns, not the one built above.
        return lifecycleScope.launch {
            when (val dns = repository.fetchDNSFromSBPPanel(AppConst.deviceIdToken)) {
                is DNSResponseFromSBPPanel.ONDNSResponseErrorFromPanel -> showResult(PlaylistValidationResult.OnError(dns.strError))
                is DNSResponseFromSBPPanel.OnDNSReceivedFromPanelSuccess ->
                    when (val checked = repository.checkDNSAvailableInClientArea(dns.url, null, server, "login", playlist)) {
                        is DNSAvailabilityResultFromPanelResponse.OnDNSVerifiedFromPanelResponseFailed ->
                            showResult(PlaylistValidationResult.OnError(checked.strRes))
                        is DNSAvailabilityResultFromPanelResponse.OnDNSVerifiedFromPanelResponseSuccess ->
                            showResult(validatePlaylist(repository, checked.playlistModel, kind))
                    }
            }
        }
    }

    /** The step behind the panel check: validates [playlist] by its kind and shows the result. */
    fun proceedBehindPanelCheck(server: String, username: String, password: String, kind: String): Job? {
        // Same as login without the form checks and the panel steps; an invalid address returns
        // null with no message and no dialog.
        val repository = loginRepository(server) ?: return null
        loginPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server).apply()
        val playlist = playlistModel(server, username, password, kind)
        showProgress()
        return lifecycleScope.launch { showResult(validatePlaylist(repository, playlist, kind)) }
    }

    /**
     * The name falls back to the password when the username is empty (the MAG case); every kind
     * but OneStream is marked TYPE_API.
     */
    private fun playlistModel(server: String, username: String, password: String, kind: String) =
        MultiUserDBModel().apply {
            name = username.ifEmpty { password }
            this.username = username
            this.password = password
            magportal = server
            loggedInUsing = if (kind == KIND_ONESTREAM) AppConst.TYPE_ONESTREAM_API else AppConst.TYPE_API
        }

    /**
     * MAG calls validateLogin directly, OneStream must first obtain a token and only then
     * validates, and any other kind takes the Xtream path; a token failure becomes an OnError
     * without a second call.
     */
    private suspend fun validatePlaylist(
        repository: LoginValidationRepository,
        playlist: MultiUserDBModel,
        kind: String
    ): PlaylistValidationResult = when (kind) {
        KIND_MAG -> repository.validateLogin(playlist, false, ArrayList())
        KIND_ONESTREAM -> when (val token = repository.validateAndGetAuthTokenOneStream(playlist, false, ArrayList())) {
            is OneStreamAuthTokenResult.validateOneStreamAuthTokenSuccess -> {
                // Kept before the validation call, so a later runImport reuses it instead of
                // fetching again.
                oneStreamToken = token.data?.token
                repository.validateLoginOneStream(playlist, false, ArrayList(), playlist.magportal ?: "", "login")
            }
            is OneStreamAuthTokenResult.validateOneStreamAuthTokenFailed -> PlaylistValidationResult.OnError(token.strRes)
            is OneStreamAuthTokenResult.magFailedToLoginMultiDNS -> PlaylistValidationResult.OnError(token.strRes)
        }
        else -> repository.proceedToValidateXtreamLogin("login", playlist)
    }

    /**
     * Every branch closes the dialog first; only success touches the preferences and navigation.
     */
    private fun showResult(result: PlaylistValidationResult) {
        hideProgress()
        when (result) {
            is PlaylistValidationResult.OnError -> showMessage(getString(result.strRes))
            is PlaylistValidationResult.magFailedToLoginMultiDNS -> showMessage(getString(result.strRes))
            is PlaylistValidationResult.ShowPlaylistStatusExpiresStatus ->
                showMessage(getString(R.string.playlist_status, result.status))
            is PlaylistValidationResult.OnPlaylistValidationSuccess -> {
                val params = result.params
                // Saved before openNextScreen, which may start runImport straight away.
                loginPrefs.edit().putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, params.userAutoID).apply()
                nextScreen = params.nextScreen
                // A messageRes of 0 means the result carries no message.
                if (params.messageRes != 0) showMessage(getString(params.messageRes))
                openNextScreen()
            }
        }
    }

    /** A playlist already logged in: import again when due, else the dashboard. */
    private fun checkImportStatus(userID: Int) {
        // Uses the saved address; if it is missing or not a URL the check is skipped and the form
        // stays.
        val repository = loginRepository(loginPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: "") ?: return
        lifecycleScope.launch {
            // Asks whether the last import is older than one day (AUTO_UPDATE_PERIOD in
            // AUTO_UPDATE_TYPE units); only ProceedToDashboard skips the import, and every other
            // status re-imports.
            val status = repository.checkPlaylistImportStatus(userID, AUTO_UPDATE_TYPE, AUTO_UPDATE_PERIOD, true)
            nextScreen = if (status == PlaylistAutoImportStatusResult.ProceedToDashboard) "dashboard" else "import"
            showMessage(getString(if (nextScreen == "dashboard") R.string.next_dashboard else R.string.next_import))
            openNextScreen()
        }
    }

    /** Goes on to the screen the result names: the import first, then the dashboard. */
    private fun openNextScreen() {
        when (nextScreen) {
            "import" -> runImport()
            "dashboard" -> openDashboard()
        }
    }

    /**
     * finish takes the login screen off the back stack, so Back from the dashboard does not return
     * here.
     */
    private fun openDashboard() {
        startActivity(Intent(this, DashboardTVActivity::class.java))
        finish()
    }

    /**
     * Imports the logged-in playlist into the database: live, movies and series with their
     * categories, the details of the recently added movies and series, then the EPG. Each part's
     * status is recorded and a failing part does not stop the others; progress comes from the
     * import's events. Then the dashboard.
     */
    fun runImport(): Job {
        // Credentials and type come from the preferences and Common, not from the form, so this
        // path serves the auto-update start as well as a fresh login.
        val userID = Common.getUserID(this)
        val server = loginPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: ""
        val username = loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, "") ?: ""
        val password = loginPrefs.getString(AppConst.LOGIN_PREF_PASSWORD, "") ?: ""
        val type = Common.getCurrentAPPType(this)
        val oneStream = type == AppConst.TYPE_ONESTREAM_API
        val authRepo = authRepository(server)
        // Common.repo!! throws if the data layer is not set up; onCreate initialises it before
        // anything else.
        val userRepo = UserRepository(Common.repo!!, authRepo, this)
        val import = ImportDataRepository(Common.repo!!, authRepo, userRepo, this)
        showMessage(getString(R.string.importing))
        return lifecycleScope.launch {
            if (oneStream && oneStreamToken == null) {
                // no OneStream login in this screen (an auto-update): the token first
                val fetched = loginRepository(server)?.validateAndGetAuthTokenOneStream(
                    playlistModel(server, username, password, KIND_ONESTREAM), false, ArrayList())
                // A failed fetch or an invalid address leaves the token null, and the import then
                // runs with an empty token.
                oneStreamToken = (fetched as? OneStreamAuthTokenResult.validateOneStreamAuthTokenSuccess)?.data?.token
            }
            val token = oneStreamToken ?: ""
            // A child coroutine that turns import events into progress text alongside the
            // requests; it is cancelled once the detail requests are done, before the EPG step.
            val progress = launch {
                import.events.collect { event ->
                    if (event is ImportDataRepository.RepoEvent.UpdateCurrentStreamTypeResponse) {
                        showMessage(getString(R.string.importing_details, event.streamType, event.requestCount))
                    }
                }
            }
            // A part counts as downloaded only when the categories report SAVED and the streams
            // report importedFromDB; because of &&, failed categories skip the streams call
            // entirely. E.g. categories saved but streams returning any other result give
            // FAILED_STATUS.
            suspend fun part(name: String, categories: GetCategoriesResponseModel?, streams: suspend () -> GetStreamsResponseModel?) {
                val saved = (categories as? GetCategoriesResponseModel.getCategoriesResponse)?.message == SAVED &&
                    (streams() as? GetStreamsResponseModel.onStreamsResponseSavedToDB)?.importedFromDB == true
                userRepo.updateImportStatus(name, if (saved) AppConst.DOWNLOADED_STATUS else AppConst.FAILED_STATUS)
            }
            // Parts run in order live, movies, series; a failed part is recorded and the next one
            // still runs.
            if (oneStream) {
                part("live", import.getLiveCategoriesOneStream(username, password, type, token, userID)) {
                    import.getLiveStreamsOneStreamAPI(username, password, type, token, userID) }
                part("movies", import.getMovieCategoriesOneStreamAPI(username, password, type, token, userID)) {
                    import.getVodStreamsOneStreamAPI(username, password, type, token, userID) }
                part("series", import.getSeriesCategoriesOneStreamAPI(username, password, type, token, userID)) {
                    import.getSeriesStreamsOneStreamAPI(username, password, type, token, userID) }
            } else {
                part("live", import.getLiveCategories(username, password, type, token, userID)) {
                    import.getLiveStreams(username, password, type, token, userID) }
                part("movies", import.getMovieCategories(username, password, type, token, userID)) {
                    import.getVodStreams(username, password, type, token, userID) }
                part("series", import.getSeriesCategories(username, password, type, token, userID)) {
                    import.getSeriesStreams(username, password, type, token, userID) }
            }
            // Detail requests authenticate with the OneStream token for OneStream, else with the
            // password.
            val secret = if (oneStream) token else password
            // Emptied before this import's detail requests run.
            userRepo.clearRecentMoviesInfoTable("user")
            import.initializeMoviesInfoRequestFromImport(type, userID, server, username, secret)
            import.initializeSeriesInfoRequestFromImport(type, userID, server, username, secret)
            progress.cancel()
            showMessage(getString(R.string.importing_epg))
            // The EPG import runs on the IO dispatcher, and its Job is kept in
            // Common.globalScopeJob so other code can reach it while it runs.
            withContext(Dispatchers.IO) {
                Common.globalScopeJob = coroutineContext[Job]
                importEpgProcess(this@LoginActivity, EPG_SOURCE_PLAYLIST)
            }
            // Reads every part status stored for this user; any FAILED_STATUS shows import_failed,
            // but the dashboard opens either way.
            val failed = Common.repo!!.getDateDBStatus(userID).any { it.status == AppConst.FAILED_STATUS }
            showMessage(getString(if (failed) R.string.import_failed else R.string.import_done))
            openDashboard()
        }
    }

    /**
     * The repositories over Retrofit: the playlist's server (the address typed in) and the app panel
     * (its address setting). Null when the server address is not one.
     */
    private fun loginRepository(server: String): LoginValidationRepository? {
        // Checks the same Common.serverUrl form of the input that authRepository uses as the base
        // URL.
        if (Common.serverUrl(server).toHttpUrlOrNull() == null) return null
        return LoginValidationRepository(Common.repo!!, authRepository(server), this, loginPrefs, settingsPrefs)
    }

    /** The network side: the playlist's server and the app panel, over Retrofit. */
    private fun authRepository(server: String): AuthRepositoryInterfaceImpl {
        // The slash is added because Retrofit rejects base URLs that do not end with one.
        val apiServiceLogin = retrofit(Common.serverUrl(server) + "/", Common.iptvHttpClient(this))
        // with no panel address set, the panel's client has no server at all and every call fails
        val panelUrl = settingsPrefs.getString(AppConst.LOGIN_PREF_SBP_PANEL_URL, "")?.toHttpUrlOrNull()?.toString()
        // The panel client carries only the user agent interceptor, not the playlist's
        // Common.iptvHttpClient.
        val sbpClient = OkHttpClient.Builder().addInterceptor(FirebaseUserAgentInterceptor(this)).build()
        val apiServiceSBP = retrofit(panelUrl ?: "http://sbp-panel.invalid/", sbpClient)
        return AuthRepositoryInterfaceImpl(apiServiceLogin, apiServiceSBP, loginPrefs)
    }

    /**
     * A new Retrofit instance and AuthAPI per call, with Gson mapping the JSON bodies.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient): AuthAPI =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthAPI::class.java)

    private fun showMessage(message: String) {
        messageView.text = message
    }

    private fun showProgress() {
        // Not cancelable, so it stays until hideProgress; key presses go to
        // ProgressLoaderKeyListener.
        progressDialog = AlertDialog.Builder(this)
            .setTitle(R.string.please_wait)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .create()
            .apply { setOnKeyListener(ProgressLoaderKeyListener()) }
        progressDialog?.show()
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    companion object {
        /**
         * The kind keys shared by loginKind, playlistModel and validatePlaylist.
         */
        const val KIND_XTREAM = "xtream"
        const val KIND_ONESTREAM = "onestream"
        const val KIND_MAG = "mag"

        // auto-update on start: import again when the last import is a day old
        private const val AUTO_UPDATE_TYPE = "days"
        private const val AUTO_UPDATE_PERIOD = 1

        /**
         * Compared exactly against the categories message in runImport's part.
         */
        private const val SAVED = "successfully saved to DB"

        /** The EPG source of the playlist's own guide (its server's xmltv.php). */
        private const val EPG_SOURCE_PLAYLIST = "1"
    }
}
