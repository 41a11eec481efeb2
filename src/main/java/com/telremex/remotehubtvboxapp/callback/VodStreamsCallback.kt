/*
 * Gson fills one instance per movie of the VOD streams answer. addAllAvailableMovies stores each
 * one as a stream row of kind movie and drops stream_type.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** A movie of player_api get_vod_streams. */
class VodStreamsCallback {
    @SerializedName("num") var num: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("stream_type") var streamType: String? = null
    @SerializedName("stream_id") var streamId: String? = null
    @SerializedName("stream_icon") var streamIcon: String? = null
    @SerializedName("rating") var rating: String? = null
    @SerializedName("added") var added: String? = null
    @SerializedName("category_id") var categoryId: String? = null
    /**
     * Stored in the stream row and read back as the stream's container extension.
     */
    @SerializedName("container_extension") var containerExtension: String? = null
    @SerializedName("custom_sid") var customSid: String? = null
    @SerializedName("direct_source") var directSource: String? = null
}
