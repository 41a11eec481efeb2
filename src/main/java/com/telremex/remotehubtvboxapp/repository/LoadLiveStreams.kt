/*
 * Awaits the repository's credential-based live stream call and stores its result in the
 * reference's element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

//get live streams
suspend fun loadLiveStreams(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getLiveStreams(username, password)
}
