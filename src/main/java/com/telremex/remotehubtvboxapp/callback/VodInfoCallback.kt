/*
 * Gson reads only the info object of a get_vod_info answer, and each field is null when absent.
 * backdrop_path is a JSON array of strings, and duration is kept as text.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** player_api.php get_vod_info answer (read by the import). */
class VodInfoCallback {
    @SerializedName("info") val info: Info? = null

    class Info {
        @SerializedName("description") var description: String? = null
        @SerializedName("director") var director: String? = null
        @SerializedName("youtube_trailer") var youtubeTrailer: String? = null
        @SerializedName("duration") var duration: String? = null
        @SerializedName("genre") var genre: String? = null
        @SerializedName("cast") var cast: String? = null
        @SerializedName("backdrop_path") var backdropPath: List<String>? = null
    }
}
