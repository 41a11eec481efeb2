package com.telremex.remotehubtvboxapp.model

/** A row of the category order (sorting) table; sortingStreamType is "live", "movies" or "series". */
class SortingModelClass {
    var sortingCategoryID: String? = null
    var sortingCategoryName: String? = null
    var sortingUserID: String? = null
    var sortingStreamType: String? = null
    var sortingType: String? = null
    var sortingPos: Int? = null
    var sortingTimeStamp: Long? = null
}
