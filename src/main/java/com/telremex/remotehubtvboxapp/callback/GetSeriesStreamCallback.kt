/*
 * Gson fills one instance per series of the get_series answer. Each field comes from the JSON key
 * named in its SerializedName and stays null when that key is absent.
 * LiveStreamDBHandler.addAllSeriesStreams copies every field into one series row, the cast into
 * the actors column.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** A series of player_api get_series. */
class GetSeriesStreamCallback {
    @SerializedName("num") var num: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("series_id") var seriesId: String? = null
    @SerializedName("cover") var cover: String? = null
    @SerializedName("plot") var plot: String? = null
    @SerializedName("cast") var cast: String? = null
    @SerializedName("director") var director: String? = null
    @SerializedName("genre") var genre: String? = null
    @SerializedName("releaseDate") var releaseDate: String? = null
    @SerializedName("last_modified") var lastModified: String? = null
    @SerializedName("rating") var rating: String? = null
    @SerializedName("category_id") var categoryId: String? = null
}
