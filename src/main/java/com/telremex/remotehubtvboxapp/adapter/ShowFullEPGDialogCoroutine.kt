/*
 * Loads the EPG list for one channel into a shared reference and records the outcome as the string
 * "true", or "false" if the repository throws.
 */
package com.telremex.remotehubtvboxapp.adapter

import kotlin.jvm.internal.Ref

internal class ShowFullEPGDialogCoroutine(
    private val epgList: Ref.ObjectRef<Any?>,
    private val adapter: LiveTVChannelsAdapter,
    private val currentEpgChannelID: String,
    private val isEPGAvailable: Ref.ObjectRef<String?>
){
    fun load() {
        try {
            epgList.element = adapter.repo?.getEPG(currentEpgChannelID)
            // This is set after the fetch returns, so a null repo still gives "true" with a null
            // list.
            isEPGAvailable.element = "true"
        } catch (ignored: Exception) {
            isEPGAvailable.element = "false"
        }
    }
}
