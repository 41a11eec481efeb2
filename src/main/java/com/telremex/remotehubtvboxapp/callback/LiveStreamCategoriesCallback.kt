/*
 * One live category as Gson reads it; addLiveCategories stores its three fields under the kind
 * live.
 */
package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** A live category of player_api get_live_categories. */
class LiveStreamCategoriesCallback {
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("category_name") var categoryName: String? = null
    @SerializedName("parent_id") var parentId: String? = null
}
