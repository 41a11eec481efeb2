/*
 * Awaits the token-based live category request and writes its result into the caller's shared
 * reference element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

//get live categories via ONESTREAMAPI token
suspend fun loadLiveCategoriesOneStream(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    oneStreamToken: String
) {
    response.element = repository.authRepo.getLiveCategoriesOneStream(oneStreamToken)
}
