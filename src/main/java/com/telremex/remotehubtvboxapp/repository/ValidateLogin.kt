package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.v_2

internal suspend fun validateLogin(
    response: v_2,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel?
) {
    // A null playlistModel still reaches validateLogin, with both credentials as empty strings.
    val username = playlistModel?.username ?: ""
    val password = playlistModel?.password ?: ""
    response.a = repository.authRepo.validateLogin(username, password)
}
