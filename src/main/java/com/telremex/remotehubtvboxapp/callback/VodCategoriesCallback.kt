/*
 * One movie category as Gson reads it; addMovieCategories stores its three fields under the kind
 * movie.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** A movie category of player_api get_vod_categories. */
class VodCategoriesCallback {
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("category_name") var categoryName: String? = null
    @SerializedName("parent_id") var parentId: String? = null
}
