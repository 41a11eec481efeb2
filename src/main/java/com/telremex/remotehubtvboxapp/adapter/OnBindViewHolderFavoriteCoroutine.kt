/*
 * Runs the adapter's suspending favourite check for one bound row and stores the result in a
 * shared reference, with null turned into an empty string.
 */
package com.telremex.remotehubtvboxapp.adapter

import kotlin.jvm.internal.Ref

internal class OnBindViewHolderFavoriteCoroutine(
    private val isFavorite: Ref.ObjectRef<String>,
    private val adapter: LiveTVChannelsAdapter,
    private val holder: LiveTVChannelsAdapter.ViewHolder,
    private val streamID: String,
    private val streamType: String,
    private val catID: String
){
    /**
     * Must be called from a coroutine or another suspend function, because checkFavoriteStatus
     * suspends.
     */
    suspend fun load() {
        isFavorite.element = adapter.checkFavoriteStatus(holder, streamID, streamType, catID).orEmpty()
    }
}
