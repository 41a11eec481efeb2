/*
 * Fetches seasons and episodes for one series using username, password and seriesId, storing the
 * result in response.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun seriesEpisodeRequest(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String,
    seriesId: String
) {
    response.element = repository.authRepo.seasonsEpisode(username, password, seriesId)
}
