/*
 * Gson reads the OneStream channels answer's "data" array into Content items.
 * addAllAvailableChannelOneStreamAPI stores each item as a live stream row and returns false for a
 * null list.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** OneStream channels. */
class LiveStreamsCallbackOneStreamAPI {
    @SerializedName("data") val liveStreamsList: ArrayList<Content>? = null

    /** One item of the list. */
    class Content {
        @SerializedName("num") var num: String? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("stream_id") var streamId: String? = null
        @SerializedName("stream_icon") var streamIcon: String? = null
        @SerializedName("epg_channel_id") var epgChannelId: String? = null
        @SerializedName("added") var added: String? = null
        @SerializedName("category_id") var categoryId: String? = null
        @SerializedName("tv_archive") var tvArchive: String? = null
        /**
         * The TS and M3U8 links get their own columns, which the player_api channel import leaves
         * NULL.
         */
        @SerializedName("ts_link") var tsLink: String? = null
        @SerializedName("m3u8_link") var m3u8Link: String? = null
    }
}
