/*
 * Validates playlist logins against remote portals and turns each API outcome into a result object
 * the caller can act on. Each login flow (MAG-style, Xtream-style and OneStream) runs its network
 * call on Dispatchers.IO. It then passes the APIResult to a handler that maps Success, Redirect,
 * Error and Exception to a PlaylistValidationResult or OneStreamAuthTokenResult. When the account
 * is authorised and "Active", the success path writes account and server fields into
 * loginSharedPrefs and fills empty defaults in settingsSharedPrefs. It then looks up or registers
 * the playlist through repo to get its userAutoID. Other helpers fetch a signed DNS list from a
 * panel, match a server URL against it and decide from stored import status whether an import is
 * due.
 */
package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.GetAppDNSCallback
import com.telremex.remotehubtvboxapp.callback.LoginCallback
import com.telremex.remotehubtvboxapp.callback.LoginCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.layerresponses.DNSAvailabilityResultFromPanelResponse
import com.telremex.remotehubtvboxapp.layerresponses.DNSResponseFromSBPPanel
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistAutoImportStatusResult
import com.telremex.remotehubtvboxapp.layerresponses.PlaylistValidationResult
import com.telremex.remotehubtvboxapp.model.ImportStatusModel
import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import com.telremex.remotehubtvboxapp.model.PlaylistValidationSuccessParams
import com.telremex.remotehubtvboxapp.sealedclasses.OneStreamAuthTokenResult
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.telremex.remotehubtvboxapp.utils.SmartersLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no per-login state apart from activationCode. Every result is returned to the caller, and
 * the only side effects are SharedPreferences writes and repo calls.
 */
class LoginValidationRepository(
    internal val repo: MyCustomRepositoryClass,
    internal val authRepo: AuthRepositoryInterface,
    private val context: Context,
    private val loginSharedPrefs: SharedPreferences,
    private val settingsSharedPrefs: SharedPreferences
) {
  /**
   * Written under LOGIN_PREF_ACTIVE_CODE and copied into new playlist records on the success
   * paths. It starts as an empty string.
   */
  private var activationCode = ""

  /**
   * Sends a MAG login where loginModel.password is passed as the MAC address. The same device
   * token fills both device ids and the port is fixed at 80. A null loginModel sends empty
   * strings. The result is handled with requestedFrom "login", which sends the success path to the
   * duplicate-check and registration branch instead of the existing-user lookup.
   */
  suspend fun validateLogin(
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>
  ): PlaylistValidationResult {
    val apiResult: APIResult<LoginCallback> =
        withContext(Dispatchers.IO) {
          // Spaces are stripped from the portal, so a portal typed as "my host:8080" is sent as
          // "myhost:8080".
          authRepo.magLogin(
              magPortalWithPort = loginModel?.magportal?.replace(" ", "") ?: "",
              endPoint = Endpoints.authMagLogin(),
              macAddress = loginModel?.password ?: "",
              deviceId1 = AppConst.deviceIdToken,
              deviceId2 = AppConst.deviceIdToken,
              port = 80,
          )
        }
    // isSendingToMultiDNS and multiDNS only change which failure result comes back, never the
    // success path.
    return handleXtreamAPILoginResponse(
        apiResult, "login", loginModel, isSendingToMultiDNS, multiDNS)
  }

  /**
   * Builds a signed request to the panel and returns either the DNS string or an error string
   * resource. The signature ties the request to the configured username, a salt, a random number
   * and the current month.
   */
  suspend fun fetchDNSFromSBPPanel(deviceId: String?): DNSResponseFromSBPPanel {
    var apiResult: APIResult<GetAppDNSCallback>? = null
    // Its return value is discarded. Both the md5 input and the "r" field below read
    // Common.getRandomNumber(), so they carry the same value.
    Common.GetRandomNumber()
    // Uses the default locale. A request made in the third month yields a four-digit year, a dash
    // and "03".
    val substringMONTH = SimpleDateFormat("yyyy-MM").format(Date())
    // The four parts are joined with "*" before hashing. The "sc" field carries this hash
    // alongside the plain "r" and "d" values it was built from.
    val md =
        Common.md5(
            AppConst.SBP_PANEL_API_USERNAME +
                "*" +
                AppConst.SBP_PANEL_SALT +
                "*" +
                Common.getRandomNumber() +
                "*" +
                substringMONTH)
    val params = JsonObject()
    params.addProperty("a", AppConst.SBP_PANEL_API_USERNAME)
    params.addProperty("s", AppConst.SBP_PANEL_API_PASSWORD)
    params.addProperty("r", Common.getRandomNumber())
    params.addProperty("d", substringMONTH)
    params.addProperty("sc", md)
    params.addProperty("action", AppConst.ACTION_GET_APP_DNS)
    params.addProperty("deviceid", deviceId)
    // apiResult is assigned inside the IO block. If it is still null afterwards, the handler falls
    // to its else branch.
    withContext(Dispatchers.IO) {
      apiResult =
          authRepo.getAppDNS(
              endPoint = Endpoints.getAppDNS(),
              params = params,
          )
    }
    return handleDNSResponseFromPanel(apiResult)
  }

  /**
   * Every outcome except Success, including a null result, maps to the same something_wrong error,
   * so callers cannot tell a redirect from a failure here.
   */
  private fun handleDNSResponseFromPanel(
    apiResult: APIResult<GetAppDNSCallback>?
  ): DNSResponseFromSBPPanel {
    return when (apiResult) {
      is APIResult.Error -> dnsResponseError(R.string.something_wrong)
      is APIResult.Exception -> dnsResponseError(R.string.something_wrong)
      is APIResult.Redirect -> dnsResponseError(R.string.something_wrong)
      is APIResult.Success -> dnsResponseSuccess(apiResult as APIResult.Success<GetAppDNSCallback>)
      else -> dnsResponseError(R.string.something_wrong)
    }
  }

  /**
   * Accepts the panel reply only if its "sc" equals an md5 built the same way as the request's,
   * but with FIREBASE_SALT_RETURNED as the salt. A missing body or empty dns list gives
   * status_suspend, a signature mismatch gives could_not_connect, and any exception thrown inside
   * is also turned into could_not_connect.
   */
  private fun dnsResponseSuccess(apiSuccessResult: APIResult.Success<GetAppDNSCallback>): DNSResponseFromSBPPanel =
    try {
      val result = apiSuccessResult.data
      if (result == null || result.dns.isNullOrEmpty()) {
        dnsResponseError(R.string.status_suspend)
      } else {
        val s = result.sc ?: ""
        val formatter = SimpleDateFormat("yyyy-MM")
        // The month is formatted again here rather than reused from the request.
        val substringMONTH = formatter.format(Date())
        val md =
          Common.md5(
            AppConst.SBP_PANEL_API_USERNAME +
              "*" +
              AppConst.FIREBASE_SALT_RETURNED +
              "*" +
              Common.getRandomNumber() +
              "*" +
              substringMONTH
          )
        if (s == md) {
          val urls = result.dns
          // With multi-user or multi-DNS mode on and two or more entries, all are joined. For
          // example, ["a.tv","b.tv"] becomes "a.tv,b.tv". Otherwise only the first entry is kept.
          val onePortalURL =
            if (AppConst.MULTIUSER_ACTIVE || AppConst.MULTIDNS_ACTIVE) {
              if (urls != null && urls.size > 1) {
                urls.joinToString(",")
              } else {
                // dns was checked non-empty above, so index 0 exists here.
                urls?.get(0)
              }
            } else {
              urls?.get(0)
            }
          DNSResponseFromSBPPanel.OnDNSReceivedFromPanelSuccess(onePortalURL ?: "")
        } else {
          dnsResponseError(R.string.could_not_connect)
        }
      }
    } catch (e: Exception) {
      dnsResponseError(R.string.could_not_connect)
    }

  private fun dnsResponseError(strError: Int): DNSResponseFromSBPPanel =
    DNSResponseFromSBPPanel.ONDNSResponseErrorFromPanel(strError)

  fun checkDNSAvailableInClientArea(
    urls: String,
    portalURLFirebase: String?,
    serverURL: String,
    requestedFrom: String,
    playlistModel: MultiUserDBModel
  ): DNSAvailabilityResultFromPanelResponse {
    var dnsList: ArrayList<String> = ArrayList<String>()
    if (urls != "") {
      if (urls.isNotEmpty()) {
        dnsList =
          ArrayList(
            listOf(
              *urls
                .lowercase(Locale.getDefault())
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()))
      }
    }
    if (dnsList.isNotEmpty()) {
      dnsList.forEach {
        if (serverURL.contains(it)) {
          // The matched entry is stored under LOGIN_PREF_SERVER_URL_MAG. This is the key the
          // Redirect branches read as the server to retry against.
          loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, it).apply()
          return DNSAvailabilityResultFromPanelResponse.OnDNSVerifiedFromPanelResponseSuccess(
            portalURLFirebase ?: "", requestedFrom, playlistModel)
        }
      }
    }
    // Reached when urls is empty or no entry occurs in serverURL.
    return DNSAvailabilityResultFromPanelResponse.OnDNSVerifiedFromPanelResponseFailed(
      R.string.invalid_playlist_credentials)
  }

  /**
   * Maps an Xtream or MAG login result to a PlaylistValidationResult. In multi-DNS mode every
   * failure returns magFailedToLoginMultiDNS with the list and could_not_connect. Otherwise each
   * failure kind picks its own message.
   */
  private suspend fun handleXtreamAPILoginResponse(
    apiResult: APIResult<LoginCallback>,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>
  ): PlaylistValidationResult {
    return when (apiResult) {
      is APIResult.Success -> {
        validateLoginResponseSuccess(
            apiResult.data, requestedFrom, loginModel, isSendingToMultiDNS, multiDNS)
      }

      is APIResult.Redirect -> {
        // Only the Xtream login reports a redirect, after storing the server it points to: the
        // login is asked there, unless that is the server just asked.
        val movedTo = loginSharedPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: ""
        // A null loginModel, an empty stored URL, or a stored URL equal to the current portal
        // stops the retry. This also ends the loop if the retried server redirects to itself.
        if (loginModel != null && movedTo.isNotEmpty() && movedTo != loginModel.magportal) {
          loginModel.magportal = movedTo
          // magportal is overwritten on the caller's model before retrying, so the retry and any
          // stored values use the new server. The retry always runs with isSendingToMultiDNS
          // false.
          proceedToValidateXtreamLogin(requestedFrom, loginModel)
        } else {
          loginFailedOnSuccessRsponse(R.string.invalid_server_response)
        }
      }

      is APIResult.Error -> {
        val errorCode = apiResult.code
        val errorMessage = apiResult.message
        // Log the error code and message
        SmartersLog.e("API", "Error $errorCode: $errorMessage")

        // Handle the error
        if (isSendingToMultiDNS) {
          // The multi-DNS list is handed back unchanged with the error.
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponse(R.string.invalid_playlist_credentials)
        }
      }

      is APIResult.Exception -> {
        // Log the exception message
        val exceptionMessage = apiResult.throwable.message
        SmartersLog.e("API", "Exception: $exceptionMessage")

        // Handle the exception
        if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponse(R.string.something_wrong)
        }
      }

      else -> {
        if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponse(R.string.something_wrong)
        }
      }
    }
  }

  /**
   * Succeeds only if the body, userLoginInfo and serverInfo are all present and auth equals 1. A
   * missing part gives invalid_server_response, and any other auth value, including null, gives
   * invalid_details. In multi-DNS mode both become magFailedToLoginMultiDNS.
   */
  private suspend fun validateLoginResponseSuccess(
    apiSuccessResult: LoginCallback?,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>
  ): PlaylistValidationResult {
    return if (apiSuccessResult?.userLoginInfo != null && apiSuccessResult.serverInfo != null) {
      if (apiSuccessResult.userLoginInfo != null) {
        val isAuth = apiSuccessResult.userLoginInfo?.auth
        if (isAuth == null || isAuth != 1) {
          return if (isSendingToMultiDNS) {
            PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
          } else {
            loginFailedOnSuccessRsponse(R.string.invalid_details)
          }
        } else {
          handleValidAuthResponse(
              apiSuccessResult, requestedFrom, loginModel, isSendingToMultiDNS, multiDNS)
        }
      } else {
        return if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponse(R.string.invalid_server_response)
        }
      }
    } else {
      return if (isSendingToMultiDNS) {
        PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
      } else {
        loginFailedOnSuccessRsponse(R.string.invalid_server_response)
      }
    }
  }

  /**
   * Persists an authorised account and picks the destination. The status must equal "Active"
   * exactly (case-sensitive). Any other status, such as "Expired", is returned as
   * ShowPlaylistStatusExpiresStatus with that text, or "" when null, and nothing is stored. The
   * account and server fields are then written to prefs. After that, requestedFrom decides between
   * looking up an existing playlist and the duplicate-check-or-register branch.
   */
  private suspend fun handleValidAuthResponse(
    apiSuccessResult: LoginCallback,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>
  ): PlaylistValidationResult {
    val isStatus = apiSuccessResult.userLoginInfo?.status
    if (isStatus != "Active") {
      return if (isSendingToMultiDNS) {
        PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
      } else {
        PlaylistValidationResult.ShowPlaylistStatusExpiresStatus(isStatus ?: "")
      }
    }
    val username = apiSuccessResult.userLoginInfo?.username
    val password = apiSuccessResult.userLoginInfo?.password ?: ""
    val serverPort = apiSuccessResult.serverInfo?.port
    val serverURL = apiSuccessResult.serverInfo?.url
    val expiration = apiSuccessResult.userLoginInfo?.expDate
    val isTrial = apiSuccessResult.userLoginInfo?.isTrial
    val activeConnections = apiSuccessResult.userLoginInfo?.activeCons
    val created = apiSuccessResult.userLoginInfo?.createdAt
    val max = apiSuccessResult.userLoginInfo?.maxConnections
    val allowedFormats = apiSuccessResult.userLoginInfo?.allowedOutputFormats
    val serverProtocol = apiSuccessResult.serverInfo?.serverProtocal
    val httpsPort = apiSuccessResult.serverInfo?.httpsPort
    val rtmpPort = apiSuccessResult.serverInfo?.rtmpPort
    val timezone = apiSuccessResult.serverInfo?.timezone
    // Each value is committed with its own edit().apply(). The change is visible in memory at
    // once, and the disk write happens in the background.
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, password).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_PORT, serverPort).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL, serverURL).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_EXP_DATE, expiration).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_IS_TRIAL, isTrial).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeConnections).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_CREATE_AT, created).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, max).apply()
    loginSharedPrefs.edit()
        .putString(AppConst.LOGIN_PREF_SERVER_PROTOCOL, serverProtocol)
        .apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, timezone).apply()
    // "ts" is filled in only when the allowed format is missing or empty, so a format the user
    // already chose is kept.
    if (settingsSharedPrefs
        .getString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "") == "") {
      settingsSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts")
          .apply()
    }
    // Because the default passed to getString is defaultTimeFormat, a missing key never compares
    // equal to "". Only an explicitly stored empty string is replaced.
    if (settingsSharedPrefs
        .getString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat) == "") {
      settingsSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat)
          .apply()
    }
    // Remains -1 whenever no matching playlist row is found.
    var userAutoID = -1
    // Any caller other than validateLogin, such as proceedToValidateXtreamLogin with its own
    // requestedFrom, only looks up an existing row and never inserts one. The result carries true
    // as the third parameter and 0 as the string id.
    if (requestedFrom != "login") {
      val multiUserDBModel = MultiUserDBModel()
      multiUserDBModel.name = loginModel?.name
      multiUserDBModel.username = username
      multiUserDBModel.password = password
      multiUserDBModel.magportal = serverURL
      multiUserDBModel.magportal2 = serverURL
      multiUserDBModel.loggedInUsing = loginModel?.loggedInUsing
      var multiUserDBModelLocalCopy = MultiUserDBModel()
      withContext(Dispatchers.IO) {
        // If the user does not exist, userAutoID stays -1 and the stored icon comes from a freshly
        // constructed model.
        if (repo.checkWhetherUserExists(multiUserDBModel)) {
          multiUserDBModelLocalCopy = repo.loggedInUser(multiUserDBModel)
          userAutoID = multiUserDBModelLocalCopy.userAutoID
        }
      }
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, password).apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode).apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs
          .edit()
          .putString(
              AppConst.LOGIN_PREF_PLAYLIST_ICON, multiUserDBModelLocalCopy.playlistIcon)
          .apply()
      return PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(userAutoID, AppConst.TYPE_API, true, 0))
    }
    // From here on is the "login" path: check for a duplicate, then either reuse the row or
    // register a new one.
    val playlistIcon = Common.getPlaylistIconForCurrentUser(context)
    var checkUserAvailable = false
    val duplicateCheck = MultiUserDBModel()
    duplicateCheck.name = loginModel?.name
    duplicateCheck.username = username
    duplicateCheck.password = password
    duplicateCheck.magportal = serverURL
    // The duplicate check uses SERVER_URL_FOR_MULTI_USER as magportal2, while the id lookup below
    // uses serverURL for both portal fields.
    duplicateCheck.magportal2 = AppConst.SERVER_URL_FOR_MULTI_USER
    duplicateCheck.loggedInUsing = loginModel?.loggedInUsing
    withContext(Dispatchers.IO) {
      if (repo.checkRegistration(duplicateCheck)) {
        checkUserAvailable = true
      }
    }
    return if (checkUserAvailable) {
      val multiUserDBModel = MultiUserDBModel()
      multiUserDBModel.name = loginModel?.name
      multiUserDBModel.username = username
      multiUserDBModel.password = password
      multiUserDBModel.magportal = serverURL
      multiUserDBModel.magportal2 = serverURL
      multiUserDBModel.loggedInUsing = loginModel?.loggedInUsing
      var multiUserDBModelLocalCopy = MultiUserDBModel()
      withContext(Dispatchers.IO) {
        // A null lookup keeps userAutoID at -1, and the icon falls back to the current user's
        // icon.
        repo.getRegisterUserAutoID(multiUserDBModel)?.let {
          multiUserDBModelLocalCopy = it
          userAutoID = it.userAutoID
        }
      }
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PASSWORD, password)
          .apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode)
          .apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs
          .edit()
          .putString(
            AppConst.LOGIN_PREF_PLAYLIST_ICON,
            multiUserDBModelLocalCopy.playlistIcon ?: playlistIcon)
          .apply()
      // An existing registration sends the caller to "dashboard" with the logged_in message.
      PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(
              userAutoID, AppConst.TYPE_API, false, R.string.logged_in, "dashboard"))
    } else {
      val apiUser = MultiUserDBModel()
      apiUser.name = loginModel?.name
      apiUser.username = username
      apiUser.password = password
      apiUser.magportal = serverURL
      apiUser.magportal2 = AppConst.SERVER_URL_FOR_MULTI_USER
      apiUser.loggedInUsing = loginModel?.loggedInUsing
      apiUser.playlistIcon = playlistIcon
      apiUser.activationCode = activationCode
      // The row is inserted with magportal2 set to SERVER_URL_FOR_MULTI_USER. magportal2 is then
      // switched to serverURL before the auto id is read, so the insert and the lookup see
      // different values for that field.
      withContext(Dispatchers.IO) {
        repo.addMultiUser(apiUser)
        apiUser.magportal2 = serverURL
        userAutoID = repo.getLoggedInUserAutoID(apiUser)
      }
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PASSWORD, password)
          .apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode)
          .apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_ICON, playlistIcon ?: "")
          .apply()
      // A new registration sends the caller to "import" with the user_added message.
      PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(
              userAutoID, AppConst.TYPE_API, false, R.string.user_added, "import"))
    }
  }

  private fun loginFailedOnSuccessRsponse(whichStringID: Int): PlaylistValidationResult {
    return PlaylistValidationResult.OnError(whichStringID)
  }

  /**
   * Decides whether a downloaded playlist should be imported again. It takes the first
   * import-status row whose status is DOWNLOADED_STATUS. "day"/"days" compare that row's date and
   * "hour"/"hours" compare its time against period. Any other type, no rows, or no downloaded row
   * returns NoContentDownloadedInPlaylist. With shouldImportFile false, a downloaded playlist
   * always goes to the dashboard.
   */
  suspend fun checkPlaylistImportStatus(
    userAutoID: Int,
    type: String,
    period: Int,
    shouldImportFile: Boolean
  ): PlaylistAutoImportStatusResult {
    var date = ""
    var time = ""
    var isFound = false
    // Rows are scanned in the order the repository returns them, and the first downloaded row
    // wins.
    val list = getDateDBStatus(userAutoID)
    if (list.isNotEmpty()) {
      for (dateStatus in list) {
        if (dateStatus.status == AppConst.DOWNLOADED_STATUS) {
          date = dateStatus.date ?: ""
          time = dateStatus.time ?: ""
          isFound = true
          break
        }
      }
      if (isFound) {
        return when (type) {
          "day" -> {
            verifyLastUpdatedDate(date, period, shouldImportFile)
          }
          "days" -> {
            verifyLastUpdatedDate(date, period, shouldImportFile)
          }
          "hour" -> {
            verifyLastUpdatedTime(time, period, shouldImportFile)
          }
          "hours" -> {
            verifyLastUpdatedTime(time, period, shouldImportFile)
          }
          else -> {
            noContentDownloadedInPlaylist()
          }
        }
      }
      // Reached when rows exist but none has the downloaded status.
      return noContentDownloadedInPlaylist()
    }
    return noContentDownloadedInPlaylist()
  }

  suspend fun getDateDBStatus(playlistID: Int): ArrayList<ImportStatusModel> {
    return withContext(Dispatchers.IO) { repo.getDateDBStatus(playlistID) }
  }

  private fun noContentDownloadedInPlaylist(): PlaylistAutoImportStatusResult {
    return PlaylistAutoImportStatusResult.NoContentDownloadedInPlaylist
  }

  /**
   * lastDate must be in dd/MM/yyyy form. If getDateDifference returns 3 and diff is 3, then 3 >= 3
   * gives ProceedToImport, while a result of 2 gives ProceedToDashboard.
   */
  private fun verifyLastUpdatedDate(
    lastDate: String,
    diff: Int,
    shouldImportFile: Boolean
  ): PlaylistAutoImportStatusResult {
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    val result = Common.getDateDifference(dateFormat, lastDate, Common.currentDateValue())
    return if (shouldImportFile && result >= diff) {
      PlaylistAutoImportStatusResult.ProceedToImport
    } else {
      PlaylistAutoImportStatusResult.ProceedToDashboard
    }
  }

  /**
   * lastTime must hold a numeric timestamp. An empty or non-numeric string, for example a null
   * time stored as "", makes toLong throw NumberFormatException to the caller.
   */
  private fun verifyLastUpdatedTime(
    lastTime: String,
    diff: Int,
    shouldImportFile: Boolean
  ): PlaylistAutoImportStatusResult {
    val first = Common.convertTimeStampValue(lastTime.toLong(), true)
    val second = Common.currentTimeValue()
    val time = Common.getTimeDifferenceBetweenTwoDates(first, second)
    return if (shouldImportFile && time >= diff) {
      PlaylistAutoImportStatusResult.ProceedToImport
    } else {
      PlaylistAutoImportStatusResult.ProceedToDashboard
    }
  }

  /**
   * Sends an Xtream login with the model's portal (spaces stripped), username and password. A null
   * result gives invalid_playlist_credentials. The response is handled with multi-DNS off and an
   * empty list. This is also the retry target of the Xtream Redirect branch, which has already
   * updated loginModel.magportal.
   */
  suspend fun proceedToValidateXtreamLogin(requestedFrom: String, loginModel: MultiUserDBModel): PlaylistValidationResult {
    val apiResult: APIResult<LoginCallback>? =
      withContext(Dispatchers.IO) {
          authRepo.xtreamLogin(
            magPortalWithPort = loginModel.magportal?.replace(" ", "") ?: "",
            endPoint = Endpoints.authXtreamCodes(),
            userName = loginModel.username ?: "",
            password = loginModel.password ?: "",
          )

      }
    if (apiResult == null) {
      return PlaylistValidationResult.OnError(R.string.invalid_playlist_credentials)
    }
    val multiDNS = ArrayList<String>()
    return handleXtreamAPILoginResponse(
        apiResult, requestedFrom, loginModel, false, multiDNS)
  }

  /**
   * Logs in to a OneStream portal given explicitly as mPortal rather than taken from loginModel,
   * so a redirect can retry with another portal. The auth token is always sent as "0".
   */
  suspend fun validateLoginOneStream(
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>,
    mPortal: String,
    requestedFrom: String
  ): PlaylistValidationResult {
    val apiResult: APIResult<LoginCallbackOneStream> =
        withContext(Dispatchers.IO) {
          authRepo.xtreamLoginOneStream(
              magPortalWithPort = mPortal.replace(" ", ""),
              endPoint = Endpoints.authXtreamCodesOneStream(),
              userName = loginModel?.username ?: "",
              password = loginModel?.password ?: "",
              authToken = "0")
        }

    return handleOneStreamAPILoginResponse(
        apiResult,
        requestedFrom,
        loginModel,
        isSendingToMultiDNS,
        multiDNS,
        mPortal)
  }

  /**
   * Same mapping as the Xtream handler, but a Redirect retries validateLoginOneStream with the
   * stored server as the new mPortal, leaving loginModel unchanged. The retry chain stops once the
   * stored server equals the portal just asked.
   */
  private suspend fun handleOneStreamAPILoginResponse(
    apiResult: APIResult<LoginCallbackOneStream>,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>,
    mPortal: String
  ): PlaylistValidationResult {
    return when (apiResult) {
      is APIResult.Success -> {
        validateOneStreamLoginResponseSuccess(
            apiResult.data,
            requestedFrom,
            loginModel,
            isSendingToMultiDNS,
            multiDNS,
        )
      }

      is APIResult.Redirect -> {
        // The login check stored the server the redirect points to: the login is asked there,
        // unless that is the server just asked.
        val movedTo = loginSharedPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: ""
        if (movedTo.isNotEmpty() && movedTo != mPortal) {
          validateLoginOneStream(loginModel, isSendingToMultiDNS, multiDNS, movedTo, requestedFrom)
        } else {
          loginFailedOnSuccessRsponseOneStream(R.string.invalid_server_response)
        }
      }

      is APIResult.Error -> {
        val errorCode = apiResult.code
        val errorMessage = apiResult.message

        // Log the error code and message
        SmartersLog.e("API", "Error $errorCode: $errorMessage")

        // Handle the error
        if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponseOneStream(R.string.invalid_playlist_credentials)
        }
      }

      is APIResult.Exception -> {
        // Log the exception message
        val exceptionMessage = apiResult.throwable.message
        SmartersLog.e("API", "Exception: $exceptionMessage")

        // Handle the exception
        if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponseOneStream(R.string.something_wrong)
        }
      }

      else -> {
        if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponseOneStream(R.string.something_wrong)
        }
      }
    }
  }

  /**
   * Needs both userInfo and serverInfo and auth equal to 1. A missing part gives
   * invalid_server_response and a failed auth gives invalid_details, or the multi-DNS failure when
   * that mode is on.
   */
  private suspend fun validateOneStreamLoginResponseSuccess(
    apiSuccessResult: LoginCallbackOneStream?,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>,
  ): PlaylistValidationResult {
    return if (apiSuccessResult?.userInfo != null && apiSuccessResult.serverInfo != null) {
      val isAuth = apiSuccessResult.userInfo?.auth
      if (isAuth == null || isAuth != 1) {
        return if (isSendingToMultiDNS) {
          PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          loginFailedOnSuccessRsponse(R.string.invalid_details)
        }
      } else {
        handleOneStreamValidAuthResponse(
            apiSuccessResult,
            requestedFrom,
            loginModel,
            isSendingToMultiDNS,
            multiDNS,
        )
      }
    } else {
      return if (isSendingToMultiDNS) {
        PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
      } else {
        loginFailedOnSuccessRsponse(R.string.invalid_server_response)
      }
    }
  }

  /**
   * OneStream counterpart of handleValidAuthResponse. Password and server URL are taken from
   * loginModel rather than the response, the trial flag is always stored as "N/A", and the
   * creation date is reformatted before it is saved. A status other than "Active" returns
   * ShowPlaylistStatusExpiresStatus without storing anything.
   */
  private suspend fun handleOneStreamValidAuthResponse(
    apiSuccessResult: LoginCallbackOneStream,
    requestedFrom: String,
    loginModel: MultiUserDBModel?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>,
  ): PlaylistValidationResult {
    val isAuth = apiSuccessResult.userInfo?.auth
    if (isAuth != 1) {
      return if (isSendingToMultiDNS) {
        PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
      } else {
        loginFailedOnSuccessRsponse(R.string.invalid_playlist_credentials)
      }
    }
    val isStatus = apiSuccessResult.userInfo?.status
    if (isStatus != "Active") {
      return if (isSendingToMultiDNS) {
        PlaylistValidationResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
      } else {
        PlaylistValidationResult.ShowPlaylistStatusExpiresStatus(isStatus ?: "")
      }
    }
    val username = apiSuccessResult.userInfo?.username
    val message = apiSuccessResult.userInfo?.message
    val expiration = apiSuccessResult.userInfo?.expireAt
    val activeConnections = apiSuccessResult.userInfo?.activeConnections
    var created = apiSuccessResult.userInfo?.createdAt
    val max = apiSuccessResult.userInfo?.maxConnections
    val allowedFormats = apiSuccessResult.userInfo?.allowedOutputFormats
    val timezone = apiSuccessResult.serverInfo?.timeZone
    // When the OneStream date string parses, created becomes a full month name, a two-digit day, a
    // comma and a four-digit year in the default locale. Otherwise the raw string from the
    // response is stored.
    val createdDate = Common.convertOneStreamDateTimeStringToHumanReadableDate(created)
    val sdf: DateFormat = SimpleDateFormat("MMMM dd, yyyy")
    if (createdDate != null) {
      created = sdf.format(createdDate)
    }
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, loginModel?.password).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL, loginModel?.magportal).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_EXP_DATE, expiration).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeConnections).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_CREATE_AT, created).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, max).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, timezone).apply()
    loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_IS_TRIAL, "N/A").apply()
    if (settingsSharedPrefs
            .getString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "") == ""
    ) {
      settingsSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts")
          .apply()
    }
    if (settingsSharedPrefs
            .getString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat) == ""
    ) {
      settingsSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat)
          .apply()
    }
    var userAutoID = -1
    // For callers other than "login", only an existing row is looked up. Unlike the Xtream path,
    // the result carries logged_in and "dashboard" as well as true.
    if (requestedFrom != "login") {
      val multiUserDBModel = MultiUserDBModel()
      multiUserDBModel.name = loginModel?.name
      multiUserDBModel.username = username
      multiUserDBModel.password = loginModel?.password
      multiUserDBModel.magportal = loginModel?.magportal
      multiUserDBModel.magportal2 = loginModel?.magportal
      multiUserDBModel.loggedInUsing = loginModel?.loggedInUsing
      var multiUserDBModelLocalCopy = MultiUserDBModel()
      withContext(Dispatchers.IO) {
        if (repo.checkWhetherUserExists(multiUserDBModel)) {
          multiUserDBModelLocalCopy = repo.loggedInUser(multiUserDBModel)
          userAutoID = multiUserDBModelLocalCopy.userAutoID
        }
      }
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, loginModel?.password).apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode).apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs
          .edit()
          .putString(
              AppConst.LOGIN_PREF_PLAYLIST_ICON, multiUserDBModelLocalCopy.playlistIcon)
          .apply()
      return PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(
              userAutoID, AppConst.TYPE_ONESTREAM_API, true, R.string.logged_in, "dashboard"))
    }
    val playlistIcon = Common.getPlaylistIconForCurrentUser(context)
    // The cached home posters are cleared before a login-path registration, so the next home
    // screen does not show posters from the previous playlist.
    AppConst.homeFragmentPosterList.clear()
    val multiUserDBModel = MultiUserDBModel()
    multiUserDBModel.name = loginModel?.name
    multiUserDBModel.username = username
    multiUserDBModel.password = loginModel?.password
    multiUserDBModel.magportal = loginModel?.magportal
    multiUserDBModel.magportal2 = AppConst.SERVER_URL_FOR_MULTI_USER
    // The duplicate check always uses TYPE_ONESTREAM_API, but the id lookup below uses
    // loginModel.loggedInUsing.
    multiUserDBModel.loggedInUsing = AppConst.TYPE_ONESTREAM_API
    return if (repo.checkRegistration(multiUserDBModel)) {
      val multiUserDBModelCopy = MultiUserDBModel()
      multiUserDBModelCopy.name = loginModel?.name
      multiUserDBModelCopy.username = username
      multiUserDBModelCopy.password = loginModel?.password
      multiUserDBModelCopy.magportal = loginModel?.magportal
      multiUserDBModelCopy.magportal2 = loginModel?.magportal
      multiUserDBModelCopy.loggedInUsing = loginModel?.loggedInUsing
      var multiUserDBModelLocalCopy = MultiUserDBModel()
      withContext(Dispatchers.IO) {
        repo.getRegisterUserAutoID(multiUserDBModelCopy)?.let {
          multiUserDBModelLocalCopy = it
          userAutoID = it.userAutoID
        }
      }
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, loginModel?.password).apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_ACTIVE_CODE, activationCode).apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs
          .edit()
          .putString(
              AppConst.LOGIN_PREF_PLAYLIST_ICON,
              multiUserDBModelLocalCopy.playlistIcon ?: playlistIcon)
          .apply()
      PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(
              userAutoID, AppConst.TYPE_ONESTREAM_API, false, R.string.logged_in, "dashboard"))
    } else {
      val apiUser = MultiUserDBModel()
      apiUser.name = loginModel?.name
      apiUser.username = username
      apiUser.password = loginModel?.password
      apiUser.magportal = loginModel?.magportal
      apiUser.magportal2 = loginModel?.magportal
      apiUser.loggedInUsing = AppConst.TYPE_ONESTREAM_API
      // A null icon is stored in the new row as "".
      apiUser.playlistIcon = playlistIcon ?: ""
      apiUser.activationCode = activationCode
      withContext(Dispatchers.IO) {
        repo.addMultiUser(apiUser)
        userAutoID = repo.getLoggedInUserAutoID(apiUser)
      }
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, loginModel?.name)
          .apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_USERNAME, username).apply()
      loginSharedPrefs.edit().putString(AppConst.LOGIN_PREF_PASSWORD, loginModel?.password).apply()
      loginSharedPrefs
          .edit()
          .putString(AppConst.LOGIN_PREF_PLAYLIST_ICON, playlistIcon)
          .apply()
      PlaylistValidationResult.OnPlaylistValidationSuccess(
          PlaylistValidationSuccessParams(
              userAutoID, AppConst.TYPE_ONESTREAM_API, false, R.string.user_added, "import"))
    }
  }

  private fun loginFailedOnSuccessRsponseOneStream(
    whichStringID: Int
  ): PlaylistValidationResult {
    return PlaylistValidationResult.OnError(whichStringID)
  }

  /**
   * Requests a OneStream auth token through the Xtream-codes endpoint, sending the device token. A
   * null loginModel sends empty portal, username and password.
   */
  suspend fun validateAndGetAuthTokenOneStream(loginModel: MultiUserDBModel?, isSendingToMultiDNS: Boolean, multiDNS: ArrayList<String>): OneStreamAuthTokenResult {
    val apiResult: APIResult<LoginCallbackOneStreamAuthToken>? =
      withContext(Dispatchers.IO) {
          authRepo.validateAndGetAuthTokenOneStream(
              magPortalWithPort = loginModel?.magportal?.replace(" ", "") ?: "",
              endPoint = Endpoints.authXtreamCodes(),
              userName = loginModel?.username ?: "",
              password = loginModel?.password ?: "",
              deviceId = AppConst.deviceToken)

      }
    return handleOneStreamAuthTokenResponse(apiResult, isSendingToMultiDNS, multiDNS, loginModel)
  }

  /**
   * Success passes the data straight to validateOneStreamAuthTokenSuccess. A Redirect repeats the
   * same request with the same arguments. Every failure kind outside multi-DNS mode reports
   * invalid_playlist_credentials.
   */
  private suspend fun handleOneStreamAuthTokenResponse(
    apiResult: APIResult<LoginCallbackOneStreamAuthToken>?,
    isSendingToMultiDNS: Boolean,
    multiDNS: ArrayList<String>,
    loginModel: MultiUserDBModel?
  ): OneStreamAuthTokenResult {
    return when (apiResult) {
      is APIResult.Success -> {
        OneStreamAuthTokenResult.validateOneStreamAuthTokenSuccess(apiResult.data)
      }

      is APIResult.Redirect -> {
        // Nothing changes between attempts, so the repeated call goes to the same portal as
        // before.
        validateAndGetAuthTokenOneStream(loginModel, isSendingToMultiDNS, multiDNS)
      }

      is APIResult.Error -> {
        val errorCode = apiResult.code
        val errorMessage = apiResult.message
        SmartersLog.e("API", "Error $errorCode: $errorMessage")
        if (isSendingToMultiDNS) {
          OneStreamAuthTokenResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          OneStreamAuthTokenResult.validateOneStreamAuthTokenFailed(R.string.invalid_playlist_credentials)
        }
      }

      is APIResult.Exception -> {
        val exceptionMessage = apiResult.throwable.message
        SmartersLog.e("API", "Exception: $exceptionMessage")
        if (isSendingToMultiDNS) {
          OneStreamAuthTokenResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          OneStreamAuthTokenResult.validateOneStreamAuthTokenFailed(R.string.invalid_playlist_credentials)
        }
      }

      else -> {
        if (isSendingToMultiDNS) {
          OneStreamAuthTokenResult.magFailedToLoginMultiDNS(multiDNS, R.string.could_not_connect)
        } else {
          OneStreamAuthTokenResult.validateOneStreamAuthTokenFailed(R.string.invalid_playlist_credentials)
        }
      }
    }
  }
}
