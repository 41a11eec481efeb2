package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal fun handleValidAuthResponse5(
    autoId: Ref.IntRef,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: Ref.ObjectRef<Any?>
) {
    // autoId.element must be assigned first, because getUserDetails on the next line reads it.
    autoId.element = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    currentUserDetail.element = repository.repo.getUserDetails(autoId.element) ?: MultiUserDBModel()
}
