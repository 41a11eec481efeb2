package com.telremex.remotehubtvboxapp.callback

/** The outcome of one server call, as Common.safeApiCall reports it. */
sealed class APIResult<out T> {
    data class Success<out T>(val data: T?) : APIResult<T>()
    data class Error(val code: Int, val message: String?) : APIResult<Nothing>()
    data class Exception(val throwable: Throwable) : APIResult<Nothing>()
    /** The response check found a "Location" on a response that was not a success. */
    object Redirect : APIResult<Nothing>()
}
