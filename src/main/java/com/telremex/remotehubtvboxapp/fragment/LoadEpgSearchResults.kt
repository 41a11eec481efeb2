/*
 * Runs an EPG search for a query, stamped with the current time in the app's time zone plus its
 * time shift, and stores the hits on the search fragment.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.joda.time.LocalDateTime

fun loadEpgSearchResults(fragment: MasterSearchFragment, s: String) {
    try {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone(
            Common.getTimeZoneName(
                fragment.requireContext()
            )
        )
        // Adds the shift to the current instant's millis. For example, a shift of 3600000 moves
        // the stamp one hour later.
        val currentTime = (sdf.format(
            LocalDateTime.now().toDateTime().millis
                    + Common.getTimeShiftMilliSeconds(fragment.requireContext())
        ))

        // A null repo gives an empty list. Any exception skips this assignment, so earlier results
        // stay in place.
        fragment.epgProgramsSearchResults = Common.repo?.getEPGSearch(s, currentTime) ?: arrayListOf()
    } catch (ignored: java.lang.Exception) { }
}
