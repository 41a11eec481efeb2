package com.telremex.remotehubtvboxapp.layerresponses

sealed class DNSResponseFromSBPPanel {
    /** url: the allowed DNS, comma-joined when there are several. */
    data class OnDNSReceivedFromPanelSuccess(val url: String) : DNSResponseFromSBPPanel()
    data class ONDNSResponseErrorFromPanel(val strError: Int) : DNSResponseFromSBPPanel()
}
