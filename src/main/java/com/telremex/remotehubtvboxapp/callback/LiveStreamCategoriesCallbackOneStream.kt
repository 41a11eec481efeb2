package com.telremex.remotehubtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** OneStream categories (live, movie and series alike). */
class LiveStreamCategoriesCallbackOneStream {
    @SerializedName("data") val categoryList: ArrayList<Content>? = null

    /** One item of the list. */
    class Content {
        @SerializedName("category_id") var categoryId: String? = null
        @SerializedName("category_name") var categoryName: String? = null
        @SerializedName("parent_id") var parentId: String? = null
    }
}
