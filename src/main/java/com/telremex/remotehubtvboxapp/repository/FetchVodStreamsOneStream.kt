/*
 * Fetches VOD streams by token; if the call throws, response.element keeps its previous value.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchVodStreamsOneStream(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getVodStreamsOneStreamAPI(oneStreamToken)
}
