/*
 * Fetches VOD streams by username and password, storing the result in the caller's response box.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchVodStreams(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getVodStreams(username, password)
}
