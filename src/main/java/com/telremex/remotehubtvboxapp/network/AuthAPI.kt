/*
 * Retrofit declarations of suspend calls for four server styles: Xtream-style form POSTs to
 * player_api.php, a MAG portal GET, app-panel JSON POSTs, and OneStream REST calls under
 * play/b2c/v1. Every method returns a retrofit2 Response, so a non-2xx status comes back as a
 * value to check with isSuccessful, while network or conversion failures are thrown from the
 * suspend call. The Xtream calls differ mostly in the action field, whose values are the ACTION_
 * constants in AppConst, and in the type Gson maps the reply into. The OneStream data calls, apart
 * from validateAndGetAuthTokenOneStream, need a token string to pass in as their Authorization
 * header.
 */
package com.telremex.remotehubtvboxapp.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The servers' calls. Paths are relative to the client's base URL (the playlist's server, or the app
 * panel); a @Url argument is a whole address built from a portal the user typed.
 * OneStream calls carry their token in the Authorization header.
 */
interface AuthAPI {
    // Xtream Codes player_api.php: a form with username, password and an action
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun validateLogin(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallback>

    @FormUrlEncoded
    @POST
    suspend fun xtreamLogin(
        @Url url: String,
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallback>

    /**
     * AppConst.ACTION_GET_LIVE_CATEGORIES is the matching action. Gson maps the body into a list,
     * so a reply that is not a JSON array fails conversion and the call throws.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun liveStreamCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<LiveStreamCategoriesCallback>>

    /**
     * No category field is sent; the action alone selects the list, here
     * AppConst.ACTION_GET_LIVE_STREAMS.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun liveStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<LiveStreamsCallback>>

    /**
     * Pairs with AppConst.ACTION_GET_VOD_CATEGORIES. It uses its own callback type even though its
     * shape matches the live categories call.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun vodCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<VodCategoriesCallback>>

    /**
     * Pairs with AppConst.ACTION_GET_VOD_STREAMS and expects a JSON array.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun allVODStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<VodStreamsCallback>>

    /**
     * vodId is form-encoded as text, so 123 is sent as vod_id=123. The reply is a single object,
     * not a list.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun vodInfo(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String,
        @Field("vod_id") vodId: Int
    ): Response<VodInfoCallback>

    /**
     * Pairs with AppConst.ACTION_GET_SERIES_CATEGORIES.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun seriesCategories(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<GetSeriesStreamCategoriesCallback>>

    /**
     * Pairs with AppConst.ACTION_GET_SERIES_STREAMS, whose value is "get_series" rather than a
     * name ending in _streams.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun allSeriesStreams(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String
    ): Response<List<GetSeriesStreamCallback>>

    /**
     * Returns a raw JsonElement, so Gson does no typed mapping and the caller must walk the tree
     * and check whether it holds an object or an array.
     */
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun seasonsEpisode(
        @Header("Content-Type") contentType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("action") action: String,
        @Field("series_id") seriesId: String
    ): Response<JsonElement>

    // MAG portal: the device's MAC address and ids
    @GET
    suspend fun magLogin(
        @Url url: String,
        @Query("mac") macAddress: String,
        @Query("device_id") deviceId1: String,
        @Query("device_id2") deviceId2: String
    ): Response<LoginCallback>

    // app panel: a signed JSON request
    @POST("api.php")
    suspend fun getAppDNS(@Body jsonObj: JsonObject): Response<GetAppDNSCallback>

    /**
     * An overload for a panel whose address is a setting: endPoint replaces the base URL, and the
     * JsonObject body is sent exactly as in the api.php version.
     */
    @POST
    suspend fun getAppDNS(@Url endPoint: String, @Body jsonObj: JsonObject): Response<GetAppDNSCallback>

    // OneStream
    @FormUrlEncoded
    @POST("player_api.php")
    suspend fun validateAndGetAuthTokenOneStream(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallbackOneStreamAuthToken>

    /**
     * An overload that posts to a full url and also sends device_id, which AppConst.deviceIdToken
     * supplies. The relative overload sends neither.
     */
    @FormUrlEncoded
    @POST
    suspend fun validateAndGetAuthTokenOneStream(
        @Url url: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("device_id") deviceId: String
    ): Response<LoginCallbackOneStreamAuthToken>

    /**
     * A GET carrying only the token. Endpoints.authXtreamCodesOneStream returns the same path.
     */
    @GET("play/b2c/v1/user-info")
    suspend fun validateLoginOneStream(@Header("Authorization") authToken: String): Response<LoginCallbackOneStream>

    /**
     * Combines the OneStream token header with the Xtream-style username and password form, posted
     * to a caller-built url.
     */
    @FormUrlEncoded
    @POST
    suspend fun xtreamLoginOneStream(
        @Url url: String,
        @Header("Authorization") authToken: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginCallbackOneStream>

    /**
     * Returns one wrapper object rather than the list the Xtream category calls return.
     */
    @GET("play/b2c/v1/categories/live")
    suspend fun liveStreamCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    /**
     * type is sent as a query string, so "live" gives streams/live?type=live.
     */
    @GET("play/b2c/v1/streams/live")
    suspend fun liveStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Query("type") type: String
    ): Response<LiveStreamsCallbackOneStreamAPI>

    /**
     * Reuses the live categories wrapper type for movie categories.
     */
    @GET("play/b2c/v1/categories/movies")
    suspend fun vodCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    /**
     * Same shape as liveStreamsOneStreamAPI, with its own movie callback type.
     */
    @GET("play/b2c/v1/streams/movies")
    suspend fun allVODStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Query("type") type: String
    ): Response<VodStreamsCallbackOneStream>

    /**
     * Retrofit URL-encodes the id into the path, so "42" requests play/b2c/v1/series/42. The raw
     * JsonElement leaves parsing to the caller.
     */
    @GET("play/b2c/v1/series/{id}")
    suspend fun seasonsEpisodeOneStream(
        @Path("id") seriesID: String,
        @Header("Authorization") token: String
    ): Response<JsonElement>

    /**
     * The movie id goes in the path, and the reply maps to a typed single-stream callback.
     */
    @GET("play/b2c/v1/movies/{id}")
    suspend fun vodInfoOneStreamAPI(
        @Path("id") streamId: String,
        @Header("Authorization") token: String
    ): Response<VODSingleStreamInfoCallback>

    /**
     * A third user of the same categories wrapper type.
     */
    @GET("play/b2c/v1/categories/series")
    suspend fun seriesCategoriesOneStreamAPI(@Header("Authorization") token: String): Response<LiveStreamCategoriesCallbackOneStream>

    /**
     * Follows the same pattern as the live and movie stream calls.
     */
    @GET("play/b2c/v1/streams/series")
    suspend fun allSeriesStreamsOneStreamAPI(
        @Header("Authorization") token: String,
        @Query("type") type: String
    ): Response<GetSeriesStreamCallbackOneStream>
}
