/*
 * Sealed outcome of a OneStream token request, in one of three cases: success, failure, or the
 * multi-DNS failure.
 */
package com.telremex.remotehubtvboxapp.sealedclasses

import com.telremex.remotehubtvboxapp.callback.LoginCallbackOneStreamAuthToken

sealed class OneStreamAuthTokenResult {
    /**
     * data is nullable even on success, so handlers must still null-check it.
     */
    data class validateOneStreamAuthTokenSuccess(val data: LoginCallbackOneStreamAuthToken?) : OneStreamAuthTokenResult()
    data class validateOneStreamAuthTokenFailed(val strRes: Int) : OneStreamAuthTokenResult()
    /**
     * Carries the multiDNS strings along with the message resource.
     */
    data class magFailedToLoginMultiDNS(val multiDNS: ArrayList<String>, val strRes: Int) : OneStreamAuthTokenResult()
}
