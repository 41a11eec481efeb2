package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.v_2

internal suspend fun validateAndGetAuthTokenOneStream(
    response: v_2,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel?
) {
    // A null playlistModel or null fields send empty strings instead of failing early.
    val username = playlistModel?.username ?: ""
    val password = playlistModel?.password ?: ""
    response.a = repository.authRepo.validateAndGetAuthTokenOneStream(username, password)
}
