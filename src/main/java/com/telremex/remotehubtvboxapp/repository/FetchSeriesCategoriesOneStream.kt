/*
 * Fetches series categories using a single token instead of credentials, writing the result into
 * response.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchSeriesCategoriesOneStream(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getSeriesCategoriesOneStreamAPI(oneStreamToken)
}
