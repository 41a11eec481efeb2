package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import com.telremex.remotehubtvboxapp.callback.APIResult
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import retrofit2.Response

object Common {
    // ---- login and network (issue 4) ----

    private var randomNumber = ""

    /** Makes a new nonce for a signed panel request; getRandomNumber() returns it. */
    fun GetRandomNumber() {
        randomNumber = Random.nextInt(100000, 1000000).toString()
    }

    fun getRandomNumber(): String = randomNumber

    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): APIResult<T> =
        safeApiCall(apiCall) { false }

    /** responseCheck sees a response that is not a success; true makes it a Redirect. */
    suspend fun <T> safeApiCall(
        apiCall: suspend () -> Response<T>,
        responseCheck: (Response<*>) -> Boolean
    ): APIResult<T> =
        try {
            val response = apiCall()
            when {
                response.isSuccessful -> APIResult.Success(response.body())
                responseCheck(response) -> APIResult.Redirect
                else -> APIResult.Error(response.code(), response.message())
            }
        } catch (e: Exception) {
            APIResult.Exception(e)
        }

    /** Today as "dd/MM/yyyy". */
    fun currentDateValue(): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

    /** Whole days from lastDate to currentDate, both read with fmt. */
    fun getDateDifference(fmt: SimpleDateFormat, lastDate: String, currentDate: String): Long {
        val first = fmt.parse(lastDate) ?: return 0
        val second = fmt.parse(currentDate) ?: return 0
        return TimeUnit.MILLISECONDS.toDays(second.time - first.time)
    }

    /** inMillis: ts counts milliseconds, else seconds. */
    fun convertTimeStampValue(ts: Long, inMillis: Boolean): Date = Date(if (inMillis) ts else ts * 1000)

    fun currentTimeValue(): Date = Date()

    /** Whole hours from first to second. */
    fun getTimeDifferenceBetweenTwoDates(first: Date, second: Date): Long =
        TimeUnit.MILLISECONDS.toHours(second.time - first.time)

    /** OneStream's "yyyy-MM-dd HH:mm:ss" (or ISO "…T…") date, or null. */
    fun convertOneStreamDateTimeStringToHumanReadableDate(s: String?): Date? {
        if (s.isNullOrBlank()) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s.replace('T', ' '))
        } catch (e: ParseException) {
            null
        }
    }

    fun getPlaylistIconForCurrentUser(ctx: Context): String? =
        ctx.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(AppConst.LOGIN_PREF_PLAYLIST_ICON, null)
}
