package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.t_2
import m5.v_2

internal fun handleOneStreamValidAuthResponse3(
    autoId: t_2,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: v_2
) {
    autoId.a = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    // A null lookup falls back to an empty MultiUserDBModel, so currentUserDetail.a never ends up
    // null.
    currentUserDetail.a = repository.repo.getUserDetails(autoId.a) ?: MultiUserDBModel()
}
