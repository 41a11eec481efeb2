package com.telremex.remotehubtvboxapp.pojo

/** An EPG programme; start and stop as in XMLTV ("yyyyMMddHHmmss +zzzz"). */
class XMLTVProgrammePojo {
    var channel: String? = null
    var start: String? = null
    var stop: String? = null
    var title: String? = null
    var desc: String? = null
}
