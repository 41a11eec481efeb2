package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal fun handleOneStreamValidAuthResponse3(
    autoId: Ref.IntRef,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: Ref.ObjectRef<Any?>
) {
    autoId.element = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    // A null lookup falls back to an empty MultiUserDBModel, so currentUserDetail.element never ends up
    // null.
    currentUserDetail.element = repository.repo.getUserDetails(autoId.element) ?: MultiUserDBModel()
}
