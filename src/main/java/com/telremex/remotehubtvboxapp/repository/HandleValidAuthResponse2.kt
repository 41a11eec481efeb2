package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal fun handleValidAuthResponse2(
    alreadyExists: Ref.BooleanRef,
    repository: LoginValidationRepository,
    playlist: MultiUserDBModel
) {
    // The registration check result is stored in alreadyExists.element for the caller to read.
    alreadyExists.element = repository.repo.checkRegistration(playlist)
}
