/*
 * Four outcomes of playlist validation: an error code, an expiry status string, success
 * parameters, or a MAG multi-DNS login failure carrying the DNS list and a code.
 */
package com.telremex.remotehubtvboxapp.layerresponses

import com.telremex.remotehubtvboxapp.model.PlaylistValidationSuccessParams

sealed class PlaylistValidationResult {
    data class OnError(val strRes: Int) : PlaylistValidationResult()
    data class ShowPlaylistStatusExpiresStatus(val status: String) : PlaylistValidationResult()
    data class OnPlaylistValidationSuccess(val params: PlaylistValidationSuccessParams) : PlaylistValidationResult()
    data class magFailedToLoginMultiDNS(val multiDNS: ArrayList<String>, val strRes: Int) : PlaylistValidationResult()
}
