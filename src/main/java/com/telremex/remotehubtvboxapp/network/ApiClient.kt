package com.telremex.remotehubtvboxapp.network

import android.content.Context
import com.google.gson.JsonElement
import com.telremex.remotehubtvboxapp.utils.Common
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * A client for calls that carry their whole URL (the server setting); its base URL is a reserved
 * name that is never reached. Its requests go through the playlist server's client (the user agent).
 */
object ApiClient {
    fun apiReq(context: Context): ApiReq =
        Retrofit.Builder()
            .baseUrl("http://api-client.invalid/")
            .client(Common.iptvHttpClient(context))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiReq::class.java)

    interface ApiReq {
        @FormUrlEncoded
        @POST
        fun getSeriesStreamsInfo(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("series_id") seriesId: String,
            @Field("action") action: String,
            @Url url: String,
            @Header("Authorization") authorization: String
        ): Call<JsonElement>
    }
}
