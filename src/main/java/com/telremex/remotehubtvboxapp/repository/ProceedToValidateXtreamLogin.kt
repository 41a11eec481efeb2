package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.v_2

internal suspend fun proceedToValidateXtreamLogin(
    response: v_2,
    repository: LoginValidationRepository,
    playlistModel: MultiUserDBModel
) {
    // Null credentials become empty strings, so validateLogin always receives non-null arguments.
    val username = playlistModel.username ?: ""
    val password = playlistModel.password ?: ""
    response.a = repository.authRepo.validateLogin(username, password)
}
