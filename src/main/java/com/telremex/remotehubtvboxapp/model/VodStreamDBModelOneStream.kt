package com.telremex.remotehubtvboxapp.model

/** A movie row as the OneStream import reads it. */
class VodStreamDBModelOneStream {
    var streamId: String? = null
    var num: String? = null
    var name: String? = null
    var categoryId: String? = null
}
