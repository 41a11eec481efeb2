/*
 * Gson reads the OneStream movies answer's "data" array into Content items.
 * addAllAvailableMoviesOneStreamAPI stores each item as a movie row and returns false for a null
 * list.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** OneStream movies. */
class VodStreamsCallbackOneStream {
    @SerializedName("data") val vodStreamsList: ArrayList<Content>? = null

    /** One item of the list. */
    class Content {
        @SerializedName("num") var num: String? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("stream_id") var streamId: String? = null
        @SerializedName("stream_icon") var streamIcon: String? = null
        @SerializedName("rating") var rating: String? = null
        @SerializedName("added") var added: String? = null
        @SerializedName("category_id") var categoryId: String? = null
        @SerializedName("container_extension") var containerExtension: String? = null
        /**
         * A single string. The import stores it in direct_source, and a null genre is stored as an
         * empty string.
         */
        @SerializedName("links") var links: String? = null
        @SerializedName("genre") var genre: String? = null
    }
}
