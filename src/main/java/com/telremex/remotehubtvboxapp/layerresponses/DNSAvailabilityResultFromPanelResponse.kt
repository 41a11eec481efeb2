/*
 * Result of verifying a DNS through the panel: success carries the portal URL, the requester and
 * the playlist, while failure carries only an Int, strRes.
 */
package com.telremex.remotehubtvboxapp.layerresponses

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel

sealed class DNSAvailabilityResultFromPanelResponse {
    data class OnDNSVerifiedFromPanelResponseSuccess(
        val portalURLFirebase: String,
        val requestedFrom: String,
        val playlistModel: MultiUserDBModel
    ) : DNSAvailabilityResultFromPanelResponse()

    data class OnDNSVerifiedFromPanelResponseFailed(val strRes: Int) : DNSAvailabilityResultFromPanelResponse()
}
