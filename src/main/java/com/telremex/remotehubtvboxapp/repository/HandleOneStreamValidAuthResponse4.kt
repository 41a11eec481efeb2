package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal fun handleOneStreamValidAuthResponse4(
    autoId: Ref.IntRef,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: Ref.ObjectRef<Any?>
) {
    // The auto ID is stored first because the details lookup on the next line reads autoId.element.
    autoId.element = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    currentUserDetail.element = repository.repo.getUserDetails(autoId.element) ?: MultiUserDBModel()
}
