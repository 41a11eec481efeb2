package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Locale

/** One programme of a channel's guide; start and end in epoch milliseconds. */
class EPGEvent(val title: String?, val start: Long, val end: Long, val description: String?) {
    companion object {
        /** A channel's programmes from the database, keyed by its EPG channel id (the map readChannelEpg gives). */
        fun channelEpg(channelId: String): HashMap<String?, MutableList<EPGEvent?>?> {
            val format = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
            val events = Common.repo?.getEPG(channelId).orEmpty().map { of(it, format) }
            return hashMapOf(channelId to events.toMutableList<EPGEvent?>())
        }

        /** A stored programme, its XMLTV times ("yyyyMMddHHmmss Z") read with their offsets. */
        fun of(programme: XMLTVProgrammePojo, format: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)) =
                EPGEvent(programme.title, format.parse(programme.start ?: "")?.time ?: 0, format.parse(programme.stop ?: "")?.time ?: 0, programme.desc)

        /** One line per programme: "HH:mm - HH:mm  Title". */
        fun lines(events: List<EPGEvent?>?): String {
            val format = SimpleDateFormat("HH:mm", Locale.US)
            return events.orEmpty().filterNotNull()
                .joinToString("\n") { "${format.format(it.start)} - ${format.format(it.end)}  ${it.title.orEmpty()}" }
        }
    }
}
