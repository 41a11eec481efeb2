/*
 * Gson reads a movie's details into info and its stream into vod; each is null when its key is
 * absent. A field typed Any? takes whatever JSON type arrives, so readers must check the type.
 * Gson gives a Double for a number, a String for text, and a map or list for an object or array.
 * The adult flag and the vod name are private and reached through isAdult and getName.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** The OneStream movie-info answer (read by the import). */
class VODSingleStreamInfoCallback {
    @SerializedName("info") val info: Info? = null
    @SerializedName("vod") val vod: Vod? = null

    class Info {
        @SerializedName("movie_image") var movieImage: String? = null
        /**
         * A number arrives as a Double and a quoted id as a String.
         */
        @SerializedName("tmdb_id") var tmdbID: Any? = null
        @SerializedName("backdrop") var backdrop: String? = null
        @SerializedName("backdrop_path") var backdropPath: List<String>? = null
        @SerializedName("youtube_trailer") var youtubeTrailer: String? = null
        @SerializedName("genre") var genre: String? = null
        @SerializedName("plot") var plot: String? = null
        @SerializedName("cast") var cast: String? = null
        @SerializedName("rating") var rating: String? = null
        @SerializedName("director") var director: String? = null
        @SerializedName("release_date") var releaseDate: String? = null
        @SerializedName("duration_secs") var durationSecs: Any? = null
        @SerializedName("adult") private val adult: Any? = null
        @SerializedName("categories") var categories: List<Any?>? = null

        fun isAdult(): Any? = adult
    }

    class Vod {
        @SerializedName("stream_id") var streamID: String? = null
        @SerializedName("name") private val name: String? = null
        /**
         * Nested object with the mp4 and mkv addresses of the movie.
         */
        @SerializedName("links") var links: Links? = null

        fun getName(): String? = name
    }

    class Links {
        @SerializedName("mp4") var mp4: String? = null
        @SerializedName("mkv") var mkv: String? = null
    }
}
