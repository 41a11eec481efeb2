/*
 * Replaces the shared AppConst.EPGList with the repository's EPG entries for the current moment.
 * That moment is formatted as yyyyMMddHHmmss in the configured time zone and moved by the
 * configured time-shift offset.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.joda.time.LocalDateTime

internal fun LiveFragment.loadLatestEpg() {
    try {
        AppConst.EPGList.clear()
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        simpleDateFormat.timeZone =
            TimeZone.getTimeZone(Common.getTimeZoneName(requireContext()))
        val shiftedNowMillis = LocalDateTime.now().toDateTime().millis + Common.getTimeShiftMilliSeconds(
            this.contextt
        )
        // A null repository yields an empty map, and an exception after the clear leaves the
        // shared list empty rather than stale.
        AppConst.EPGList =
            Common.repo?.getEPGForLiveFragmentOnly(simpleDateFormat.format(shiftedNowMillis)) ?: HashMap()
    } catch (ignored: Exception) {
    }
}
