/*
 * Runs the same authRepo.validateLogin check as proceedToValidateXtreamLogin, but also accepts a
 * null playlist, and puts the result in response.element.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal suspend fun validateLogin(
    response: Ref.ObjectRef<Any?>,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel?
) {
    // With no playlist, both credentials become empty strings.
    val username = playlistModel?.username ?: ""
    val password = playlistModel?.password ?: ""
    response.element = repository.authRepo.validateLogin(username, password)
}
