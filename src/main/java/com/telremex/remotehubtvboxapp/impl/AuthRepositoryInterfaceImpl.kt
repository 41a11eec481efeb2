/*
 * Wraps each remote call of the login and catalogue API in Common.safeApiCall, so callers get an
 * APIResult rather than a raw Retrofit response. Classic calls pass a content type, the
 * credentials and an action constant that picks what the shared endpoint returns. OneStream calls
 * pass a token and, for stream lists, the selector "all". Portal logins build their full address
 * with portalUrl. Login responses that carry a Location header have the part before the API path
 * saved under LOGIN_PREF_SERVER_URL_MAG in loginSharedPrefs, so whichever login ran last decides
 * the stored server URL.
 */
package com.telremex.remotehubtvboxapp.impl

import android.content.SharedPreferences

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.GetAppDNSCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.telremex.remotehubtvboxapp.callback.LoginCallback
import com.telremex.remotehubtvboxapp.callback.LoginCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.telremex.remotehubtvboxapp.callback.VODSingleStreamInfoCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodInfoCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.network.AuthAPI
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Classic calls send username and password with every request, while the OneStream calls send only
 * a token. apiServiceSBP is used only by getDNSFromPanel and getAppDNS, and every other call goes
 * through apiServiceLogin.
 */
class AuthRepositoryInterfaceImpl(
    private val apiServiceLogin: AuthAPI,
    private val apiServiceSBP: AuthAPI,
    private val loginSharedPrefs: SharedPreferences,
) : AuthRepositoryInterface {

    /**
     * Besides the request, validateLoginResponse is handed to safeApiCall as a response check.
     * Whenever it runs, it may store the server URL as a side effect.
     */
    override suspend fun validateLogin(username: String, password: String): APIResult<LoginCallback> =
        Common.safeApiCall(
            { apiServiceLogin.validateLogin(AppConst.CONTENT_TYPE, username, password) },
            { response -> validateLoginResponse(response) }
        )

    // Stores the server URL taken from the redirect location, if any
    private fun validateLoginResponse(response: Response<*>): Boolean {
        // Without a Location header nothing is stored and the check returns false, as for a
        // response that is not a redirect.
        val loginResponseServerURL = response.headers()["Location"] ?: return false

        val serverURLString = Regex("/player_api.php").split(loginResponseServerURL, 0)
            .dropLastWhile { it.isEmpty() }.toTypedArray()

        // The array is empty only when every piece was empty. For example, a Location of exactly
        // "/player_api.php" splits into two empty strings, so nothing is saved and false is
        // returned.
        return if (serverURLString.isNotEmpty()) {
            // apply() makes the value visible in this SharedPreferences object at once but writes
            // it to disk asynchronously. validateLoginOneStreamResponse writes the same key.
            loginSharedPrefs.edit()?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, serverURLString[0])?.apply()
            true
        } else {
            false
        }
    }

    override suspend fun getLiveCategories(
        username: String, password: String
    ): APIResult<List<LiveStreamCategoriesCallback>> =
        Common.safeApiCall {
            // ACTION_GET_LIVE_CATEGORIES selects which list the endpoint returns. The classic
            // calls below differ mainly in this action constant and in the AuthAPI method they
            // call.
            apiServiceLogin.liveStreamCategories(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_LIVE_CATEGORIES
            )
        }   // Live Steams Api

    override suspend fun getLiveStreams(
        username: String, password: String
    ): APIResult<List<LiveStreamsCallback>> =
        Common.safeApiCall {
            apiServiceLogin.liveStreams(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_LIVE_STREAMS
            )
        }   // vod categories


    // VOD (Movies) categories APIs..
    override suspend fun getVodCategories(
        username: String, password: String
    ): APIResult<List<VodCategoriesCallback>> =
        Common.safeApiCall {
            apiServiceLogin.vodCategories(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_VOD_CATEGORIES
            )
        }   // vod streams

    // Vod streams..
    override suspend fun getVodStreams(
        username: String, password: String
    ): APIResult<List<VodStreamsCallback>> =
        Common.safeApiCall {
            apiServiceLogin.allVODStreams(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_VOD_STREAMS
            )
        }   // vod info

    override suspend fun vodInfo(
        username: String, password: String, streamID: Int
    ): APIResult<VodInfoCallback> =
        Common.safeApiCall {
            // streamID is sent alongside ACTION_GET_VOD_INFO to name the single movie whose
            // details are requested.
            apiServiceLogin.vodInfo(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_VOD_INFO,
                streamID
            )
        }   // Series Categories..

    override suspend fun getSeriesCategories(
        username: String, password: String
    ): APIResult<List<GetSeriesStreamCategoriesCallback>> =
        Common.safeApiCall {
            apiServiceLogin.seriesCategories(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_SERIES_CATEGORIES
            )
        }   // Series Streams

    override suspend fun getSeriesStreams(
        username: String, password: String
    ): APIResult<List<GetSeriesStreamCallback>> =
        Common.safeApiCall {
            apiServiceLogin.allSeriesStreams(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_SERIES_STREAMS
            )
        }   // Series Seasons Episode

    /**
     * The result stays an untyped JsonElement, so the caller has to read seasons and episodes out
     * of the tree itself.
     */
    override suspend fun seasonsEpisode(
        username: String, password: String, seriesID: String
    ): APIResult<JsonElement> =
        Common.safeApiCall {
            apiServiceLogin.seasonsEpisode(
                AppConst.CONTENT_TYPE,
                username,
                password,
                AppConst.ACTION_GET_SERIES_INFO,
                seriesID
            )
        }

    /**
     * One of the two calls made through apiServiceSBP (with getAppDNS); it takes a prebuilt request
     * object rather than credentials.
     */
    override suspend fun getDNSFromPanel(jsonObj: JsonObject): APIResult<GetAppDNSCallback> =
        Common.safeApiCall {
            // Unlike getAppDNS below, no endpoint is passed here; the AuthAPI overload receives
            // only the request object.
            apiServiceSBP.getAppDNS(jsonObj)
        }

    /**
     * Has the same response type as getDNSFromPanel, but here the caller chooses the endpoint,
     * which is sent to apiServiceSBP together with params.
     */
    override suspend fun getAppDNS(endPoint: String, params: JsonObject): APIResult<GetAppDNSCallback> =
        Common.safeApiCall {
            apiServiceSBP.getAppDNS(endPoint, params)
        }

    // The calls below name the playlist's server themselves: portal address + endpoint.
    override suspend fun magLogin(
        magPortalWithPort: String,
        endPoint: String,
        macAddress: String,
        deviceId1: String,
        deviceId2: String,
        port: Int
    ): APIResult<LoginCallback> =
        Common.safeApiCall {
            // Only this login passes port to portalUrl, so only here is a port added to a portal
            // address that lacks one.
            apiServiceLogin.magLogin(portalUrl(magPortalWithPort, endPoint, port), macAddress, deviceId1, deviceId2)
        }

    /**
     * Uses the same response check as validateLogin, so a redirect here also stores the server URL
     * under LOGIN_PREF_SERVER_URL_MAG.
     */
    override suspend fun xtreamLogin(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String
    ): APIResult<LoginCallback> =
        Common.safeApiCall(
            { apiServiceLogin.xtreamLogin(portalUrl(magPortalWithPort, endPoint), AppConst.CONTENT_TYPE, userName, password) },
            { response -> validateLoginResponse(response) }
        )

    /**
     * Uses the OneStream response check, which cuts the Location at /play/b2c/v1/user-info instead
     * of /player_api.php. authToken is sent along with the user name and password.
     */
    override suspend fun xtreamLoginOneStream(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String,
        authToken: String
    ): APIResult<LoginCallbackOneStream> =
        Common.safeApiCall(
            { apiServiceLogin.xtreamLoginOneStream(portalUrl(magPortalWithPort, endPoint), authToken, userName, password) },
            { response -> validateLoginOneStreamResponse(response) }
        )

    /**
     * This overload goes to the address built by portalUrl. The two-argument overload further down
     * passes no address and sends only the user name and password.
     */
    override suspend fun validateAndGetAuthTokenOneStream(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String,
        deviceId: String
    ): APIResult<LoginCallbackOneStreamAuthToken> =
        Common.safeApiCall {
            apiServiceLogin.validateAndGetAuthTokenOneStream(portalUrl(magPortalWithPort, endPoint), userName, password, deviceId)
        }

    // "host:port" or "http://host[:port][/path]"; the port is added when the address has none.
    private fun portalUrl(portal: String, endPoint: String, port: Int? = null): String {
        // Trailing slashes are removed first so that the join below adds exactly one; "host:8080/"
        // becomes "host:8080".
        var base = portal.trimEnd('/')
        if (!base.contains("://")) base = "http://$base"
        if (port != null && !Regex("^\\w+://[^/]+:\\d+").containsMatchIn(base)) {
            base = base.replaceFirst(Regex("^(\\w+://[^/]+)"), "$1:$port")
        }
        return "$base/$endPoint"
    }

    /**
     * Only this call, validateLogin, xtreamLogin, xtreamLoginOneStream and
     * getSeriesCategoriesOneStreamAPI pass a response check as a second lambda.
     */
    override suspend fun validateLoginOneStream(authToken: String): APIResult<LoginCallbackOneStream> =
        Common.safeApiCall(
            { apiServiceLogin.validateLoginOneStream(authToken) },
            { response -> validateLoginOneStreamResponse(response) }
        )

    override suspend fun getLiveCategoriesOneStream(token: String): APIResult<LiveStreamCategoriesCallbackOneStream> =
        Common.safeApiCall {
            apiServiceLogin.liveStreamCategoriesOneStreamAPI(token)
        }

    override suspend fun getLiveStreamsOneStreamAPI(token: String): APIResult<LiveStreamsCallbackOneStreamAPI> =
        Common.safeApiCall {
            // The second argument "all" is sent as is. The VOD and series stream calls below pass
            // the same value.
            apiServiceLogin.liveStreamsOneStreamAPI(token, "all")
        }

    override suspend fun getVodCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream> =
        Common.safeApiCall {
            apiServiceLogin.vodCategoriesOneStreamAPI(token)
        }

    override suspend fun getVodStreamsOneStreamAPI(token: String): APIResult<VodStreamsCallbackOneStream> =
        Common.safeApiCall {
            apiServiceLogin.allVODStreamsOneStreamAPI(token, "all")
        }

    override suspend fun seasonEpisodeOneStream(seriesID: String, oneStreamToken: String): APIResult<JsonElement> =
        Common.safeApiCall {
            // The argument order differs from the classic seasonsEpisode: the series ID comes
            // first and the token second. The result is again a raw JsonElement.
            apiServiceLogin.seasonsEpisodeOneStream(seriesID, oneStreamToken)
        }

    override suspend fun vodInfoOneStream(currentMovieInfoStreamIDOneStream: String, oneStreamToken: String): APIResult<VODSingleStreamInfoCallback> =
        Common.safeApiCall {
            // As with seasonEpisodeOneStream, the movie ID comes first and the token second.
            apiServiceLogin.vodInfoOneStreamAPI(currentMovieInfoStreamIDOneStream, oneStreamToken)
        }

    /**
     * Shares its name with the portal-based version above; Kotlin picks this one from the
     * two-String argument list. No portal URL or device ID is sent.
     */
    override suspend fun validateAndGetAuthTokenOneStream(username: String, password: String): APIResult<LoginCallbackOneStreamAuthToken> =
        Common.safeApiCall {
            apiServiceLogin.validateAndGetAuthTokenOneStream(username, password)
        }

    // Stores the server URL taken from the redirect location, if any
    private fun validateLoginOneStreamResponse(response: Response<*>): Boolean {
        // Works like validateLoginResponse: with no Location header, nothing is stored and false
        // is returned.
        val loginResponseServerURL = response.headers()["Location"] ?: return false

        val serverURLString =
            Regex("/play/b2c/v1/user-info").split(loginResponseServerURL, 0)
                .dropLastWhile { it.isEmpty() }.toTypedArray()

        return if (serverURLString.isNotEmpty()) {
            // Writes the same key as the classic check, so a later login of either kind overwrites
            // the address saved by an earlier one.
            loginSharedPrefs.edit()
                ?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, serverURLString[0])
                ?.apply()
            true
        } else {
            false
        }
    }

    /**
     * Among the OneStream catalogue calls, only series categories gets a response check, and that
     * check stores nothing.
     */
    override suspend fun getSeriesCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream> =
        Common.safeApiCall(
            { apiServiceLogin.seriesCategoriesOneStreamAPI(token) },
            { response -> isSeriesCategoriesRedirect(response) }
        )

    override suspend fun getSeriesStreamsOneStreamAPI(token: String): APIResult<GetSeriesStreamCallbackOneStream> =
        Common.safeApiCall {
            apiServiceLogin.allSeriesStreamsOneStreamAPI(token, "all")
        }

    private fun isSeriesCategoriesRedirect(response: Response<*>): Boolean {
        // With no Location header the check returns false. Otherwise the Location is split on the
        // series categories path, which is written here without a leading slash.
        val responseLocation = response.headers()["Location"] ?: return false

        val seriesArray = Regex("play/b2c/v1/categories/series").split(responseLocation, 0)
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        return seriesArray.isNotEmpty()
    }
}
