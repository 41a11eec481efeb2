/*
 * Fetches series categories with username and password, passing the result back through the
 * response box.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

suspend fun fetchSeriesCategories(
    repository: ImportDataRepository,
    response: Ref.ObjectRef<Any?>,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getSeriesCategories(username, password)
}
