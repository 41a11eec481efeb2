/*
 * Fetches series streams by token; response.element is set only once the suspending call returns.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchSeriesStreamsOneStream(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getSeriesStreamsOneStreamAPI(oneStreamToken)
}
