/*
 * Fetches series streams by username and password and writes the result into response.element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchSeriesStreams(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getSeriesStreams(username, password)
}
