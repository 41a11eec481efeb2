/*
 * Checks whether the channel at a list position is a favourite for the current user and stores the
 * repository's answer in a shared reference.
 */
package com.telremex.remotehubtvboxapp.adapter

import com.telremex.remotehubtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

internal class ShowAddToFavPopupFavoriteCoroutine(
    private val checkFavourite: Ref.ObjectRef<Any?>,
    private val adapter: LiveTVChannelsAdapter,
    private val streamID: String,
    private val position: Int
){
    fun load() {
        // A null context throws to the caller when repo is set, and a null filteredData passes
        // null category and stream type.
        checkFavourite.element = adapter.repo?.checkFavourite(streamID, adapter.filteredData?.get(position)?.categoryId, adapter.filteredData?.get(position)?.streamType, Common.getUserID(adapter.context!!))
    }
}
