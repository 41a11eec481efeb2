/*
 * Awaits the credential-based vod category call and stores its result in the reference's element.
 */
package com.telremex.remotehubtvboxapp.repository

import kotlin.jvm.internal.Ref

//get vod categories
suspend fun loadMovieCategories(
    response: Ref.ObjectRef<Any>,
    repository: ImportDataRepository,
    username: String,
    password: String
) {
    response.element = repository.authRepo.getVodCategories(username, password)

}
