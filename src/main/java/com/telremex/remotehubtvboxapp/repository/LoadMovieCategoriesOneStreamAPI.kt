/*
 * Awaits the token-based vod category request and stores its result in the shared reference.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun loadMovieCategoriesOneStreamAPI(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getVodCategoriesOneStreamAPI(oneStreamToken)
}
