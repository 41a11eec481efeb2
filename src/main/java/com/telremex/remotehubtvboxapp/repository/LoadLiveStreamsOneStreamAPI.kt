/*
 * Awaits the token-based live stream request and writes its result into the caller's shared
 * reference element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

//get live streams via ONESTREAMAPI token
suspend fun loadLiveStreamsOneStreamAPI(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getLiveStreamsOneStreamAPI(oneStreamToken)

}
