/*
 * Asks the repository whether a stream is a favourite for the current user and stores the answer
 * in a shared reference that the caller reads afterwards.
 */
package com.telremex.remotehubtvboxapp.adapter

import com.telremex.remotehubtvboxapp.model.FavouriteDBModel
import com.telremex.remotehubtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

internal class CheckFavoriteStatusCoroutine(
    private val checkFavourite: Ref.ObjectRef<ArrayList<FavouriteDBModel>?>,
    private val adapter: LiveTVChannelsAdapter,
    private val streamID: String,
    private val catID: String,
    private val streamType: String
) {
    fun load() {
        try {
            // Any exception, including a null context, is swallowed and leaves the reference
            // unchanged; a null repo stores null without the context being read.
            checkFavourite.element = adapter.repo?.checkFavourite(streamID, catID, streamType, Common.getUserID(adapter.context!!))
        } catch (ignored: Exception) {
        }
    }
}
