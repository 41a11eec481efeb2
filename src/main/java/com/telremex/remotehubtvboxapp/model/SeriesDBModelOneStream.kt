package com.telremex.remotehubtvboxapp.model

/** A series row as the OneStream import reads it. */
class SeriesDBModelOneStream {
    var seriesID: String? = null
    var num: String? = null
    var name: String? = null
    var categoryId: String? = null
}
