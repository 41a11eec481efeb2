package com.telremex.remotehubtvboxapp.model

/** An import-status row: one per content type (and EPG source) of a user. */
class ImportStatusModel {
    var type: String? = null
    var status: String? = null
    var date: String? = null
    var time: String? = null
    var sourceRef: String? = null
}
