/*
 * Declares the suspending server calls a repository must provide, each wrapping its response type
 * in APIResult. Two families sit side by side: calls keyed by username and password or portal
 * details, and OneStream calls keyed by a token string. The DNS calls take JSON parameters
 * instead. Being suspend functions, they must be called from a coroutine.
 */
package com.telremex.remotehubtvboxapp.interfaces

import com.google.gson.JsonElement
import com.google.gson.JsonObject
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

/** The servers' calls as the repositories see them. */
interface AuthRepositoryInterface {
    suspend fun validateLogin(username: String, password: String): APIResult<LoginCallback>

    /**
     * Returns the same LoginCallback result type as validateLogin, so callers handle either login
     * route with one type.
     */
    suspend fun magLogin(
        magPortalWithPort: String,
        endPoint: String,
        macAddress: String,
        deviceId1: String,
        deviceId2: String,
        port: Int
    ): APIResult<LoginCallback>

    /**
     * One of two calls here whose result itself may be null, so callers must handle null as well
     * as a failed APIResult.
     */
    suspend fun xtreamLogin(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String
    ): APIResult<LoginCallback>?

    suspend fun getLiveCategories(username: String, password: String): APIResult<List<LiveStreamCategoriesCallback>>

    suspend fun getLiveStreams(username: String, password: String): APIResult<List<LiveStreamsCallback>>

    suspend fun getVodCategories(username: String, password: String): APIResult<List<VodCategoriesCallback>>

    suspend fun getVodStreams(username: String, password: String): APIResult<List<VodStreamsCallback>>

    /**
     * streamID is an Int here, while vodInfoOneStream takes its id as a String.
     */
    suspend fun vodInfo(username: String, password: String, streamID: Int): APIResult<VodInfoCallback>

    suspend fun getSeriesCategories(username: String, password: String): APIResult<List<GetSeriesStreamCategoriesCallback>>

    suspend fun getSeriesStreams(username: String, password: String): APIResult<List<GetSeriesStreamCallback>>

    /**
     * Returns raw JSON, leaving the caller to parse the seasons and episodes;
     * seasonEpisodeOneStream does the same.
     */
    suspend fun seasonsEpisode(username: String, password: String, seriesID: String): APIResult<JsonElement>

    /**
     * Both DNS calls yield GetAppDNSCallback: this one sends only a JSON body, while getAppDNS
     * also takes the endpoint to call.
     */
    suspend fun getDNSFromPanel(jsonObj: JsonObject): APIResult<GetAppDNSCallback>

    suspend fun getAppDNS(endPoint: String, params: JsonObject): APIResult<GetAppDNSCallback>

    suspend fun validateLoginOneStream(authToken: String): APIResult<LoginCallbackOneStream>

    suspend fun xtreamLoginOneStream(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String,
        authToken: String
    ): APIResult<LoginCallbackOneStream>

    suspend fun getLiveCategoriesOneStream(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getLiveStreamsOneStreamAPI(token: String): APIResult<LiveStreamsCallbackOneStreamAPI>

    /**
     * Movie categories come back in the same type as live categories,
     * LiveStreamCategoriesCallbackOneStream; series categories do too.
     */
    suspend fun getVodCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getVodStreamsOneStreamAPI(token: String): APIResult<VodStreamsCallbackOneStream>

    suspend fun seasonEpisodeOneStream(seriesID: String, oneStreamToken: String): APIResult<JsonElement>

    suspend fun vodInfoOneStream(currentMovieInfoStreamIDOneStream: String, oneStreamToken: String): APIResult<VODSingleStreamInfoCallback>

    /**
     * Overloaded: this form takes only a username and password, and its result is never null.
     */
    suspend fun validateAndGetAuthTokenOneStream(username: String, password: String): APIResult<LoginCallbackOneStreamAuthToken>

    /**
     * This form adds the portal, endpoint and device id, and its result may be null.
     */
    suspend fun validateAndGetAuthTokenOneStream(
        magPortalWithPort: String,
        endPoint: String,
        userName: String,
        password: String,
        deviceId: String
    ): APIResult<LoginCallbackOneStreamAuthToken>?

    suspend fun getSeriesCategoriesOneStreamAPI(token: String): APIResult<LiveStreamCategoriesCallbackOneStream>

    suspend fun getSeriesStreamsOneStreamAPI(token: String): APIResult<GetSeriesStreamCallbackOneStream>
}
