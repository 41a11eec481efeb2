package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.s_2

internal fun handleValidAuthResponse2(
    alreadyExists: s_2,
    repository: LoginValidationRepository,
    playlist: MultiUserDBModel
) {
    // The registration check result is stored in alreadyExists.a for the caller to read.
    alreadyExists.a = repository.repo.checkRegistration(playlist)
}
