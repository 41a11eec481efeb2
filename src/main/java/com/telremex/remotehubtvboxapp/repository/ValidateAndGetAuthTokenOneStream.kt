/*
 * Sends the username and password of a playlist that may be null to
 * authRepo.validateAndGetAuthTokenOneStream and leaves the result in response.element.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal suspend fun validateAndGetAuthTokenOneStream(
    response: Ref.ObjectRef<Any?>,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel?
) {
    // A null playlist, or a null field in it, is sent as an empty string.
    val username = playlistModel?.username ?: ""
    val password = playlistModel?.password ?: ""
    response.element = repository.authRepo.validateAndGetAuthTokenOneStream(username, password)
}
