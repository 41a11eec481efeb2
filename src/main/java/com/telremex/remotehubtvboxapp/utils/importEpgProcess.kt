/*
 * Imports EPG programmes for one source. It sets up the shared database handler and source
 * reference, clears that source's old rows, and parses XML through XMLHelper. It then stores the
 * programmes and records the import status in the repository. All of this runs only while the
 * global scope job is active.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.Context

fun importEpgProcess(context: Context?, sourceRef: String) {
    try {
        // Setup errors are ignored, so the import still goes ahead.
        Common.initLiveStreamDBHandler(context?.applicationContext)
        Common.setSourceRefEPG(sourceRef)
    } catch (_: Exception) {
    }
    try {
        if (Common.globalScopeJob?.isActive == true) {
            // Source "0" skips the clearing of existing rows.
            if (sourceRef != "0") Common.repo?.makeEmptyEPGWithSourceRef(sourceRef)
            val xmlHelper = XMLHelper()
            // A null context throws here, and the outer catch marks the source as failed.
            xmlHelper.get(context!!)
            val epgProgrammeList = xmlHelper.programmeList
            // Parsed programmes mean success. No programmes and no stored rows means failure. No
            // programmes but some stored rows marks the source downloaded.
            val dataFound = when {
                epgProgrammeList != null && epgProgrammeList.isNotEmpty() -> true
                // With a null repo this comparison is false, so the else branch runs. Example: no
                // parsed programmes and 5 stored rows gives downloaded; 0 stored rows gives
                // failed.
                Common.repo?.getEPGCountWithSourceRef(sourceRef) == 0 -> false
                else -> {
                    Common.repo?.updateImportStatus("epg", AppConst.DOWNLOADED_STATUS, sourceRef)
                    true
                }
            }
            if (dataFound) {
                AppConst.XML_Process_running = false
                if (epgProgrammeList != null && epgProgrammeList.isNotEmpty()) {
                    try {
                        Common.repo?.addEPG(epgProgrammeList)
                        // The insert comes before the status update, so a source is marked
                        // downloaded only after addEPG returns.
                        epgProgrammeList.clear()
                        Common.repo?.updateImportStatus("epg", AppConst.DOWNLOADED_STATUS, sourceRef)
                        SmartersLog.e("dashboard", "epg downloaded successfully")
                    } catch (_: Exception) {
                        try {
                            // If the insert fails, the source is marked not downloaded rather than
                            // failed.
                            Common.repo?.updateImportStatus("epg", AppConst.NOT_DOWNLOADED_STATUS, sourceRef)
                        } catch (_: Exception) {
                        }
                    }
                }
            } else Common.repo?.updateImportStatus("epg", AppConst.FAILED_STATUS, sourceRef)
        }
    } catch (_: Exception) {
        try {
            Common.repo?.updateImportStatus("epg", AppConst.FAILED_STATUS, sourceRef)
        } catch (_: Exception) {
        }
    }
}
