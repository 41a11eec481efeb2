/*
 * Awaits the repository's credential-based live category call and stores its result in the
 * reference's element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

//get live categories
suspend fun loadLiveCategories(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getLiveCategories(username, password)
}
