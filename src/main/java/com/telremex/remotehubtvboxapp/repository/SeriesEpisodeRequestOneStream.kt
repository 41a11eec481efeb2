/*
 * Fetches seasons and episodes for one seriesId by token, writing the result into
 * response.element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun seriesEpisodeRequestOneStream(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    seriesId: String,
    oneStreamToken: String
) {
    response.element = repository.authRepo.seasonEpisodeOneStream(seriesId, oneStreamToken)
}
