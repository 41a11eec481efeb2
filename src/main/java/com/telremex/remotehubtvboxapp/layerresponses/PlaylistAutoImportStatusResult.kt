/*
 * Three outcomes with no data, so callers branch on which object they get.
 */
package com.telremex.remotehubtvboxapp.layerresponses

sealed class PlaylistAutoImportStatusResult {
    object NoContentDownloadedInPlaylist : PlaylistAutoImportStatusResult()
    object ProceedToImport : PlaylistAutoImportStatusResult()
    object ProceedToDashboard : PlaylistAutoImportStatusResult()
}
