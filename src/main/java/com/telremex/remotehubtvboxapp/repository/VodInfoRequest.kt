/*
 * Fetches details for one VOD stream, identified by its numeric streamId, into response.element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun vodInfoRequest(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String,
    streamId: Int
) {
    response.element = repository.authRepo.vodInfo(username, password, streamId)
}
