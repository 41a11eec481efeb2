/*
 * Sends a playlist's username and password to authRepo.validateLogin and stores the result in
 * response.element for the caller to read.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal suspend fun proceedToValidateXtreamLogin(
    response: Ref.ObjectRef<Any?>,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel
) {
    // A null username or password is sent as an empty string.
    val username = playlistModel.username ?: ""
    val password = playlistModel.password ?: ""
    response.element = repository.authRepo.validateLogin(username, password)
}
