/*
 * Mutable holder for one EPG source row; idAuto starts at 0 and every other field starts null.
 */
package com.telremex.remotehubtvboxapp.model

/** An EPG source row. */
class EPGSourcesModel {
    var idAuto: Int = 0
    var name: String? = null
    var epgType: String? = null
    var epgUrl: String? = null
    var defaultSource: String? = null
}
