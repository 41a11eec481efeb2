/*
 * OkHttp interceptor that rebuilds each outgoing request with a User-Agent made from the app name,
 * then passes it down the chain.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import com.telremex.remotehubtvboxapp.R
import okhttp3.Interceptor
import okhttp3.Response

class FirebaseUserAgentInterceptor(
    private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The leading space and the " TV - " prefix are kept as written, and header() replaces any
        // User-Agent already set.
        val currentUserAgent = " TV - (${context.getString(R.string.app_name)})"

        val requestWithUserAgent = originalRequest.newBuilder()
            .header("User-Agent", currentUserAgent)
            .build()

        return chain.proceed(requestWithUserAgent)
    }
}
