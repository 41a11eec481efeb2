package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.t_2
import m5.v_2

internal fun handleValidAuthResponse5(
    autoId: t_2,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: v_2
) {
    // autoId.a must be assigned first, because getUserDetails on the next line reads it.
    autoId.a = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    currentUserDetail.a = repository.repo.getUserDetails(autoId.a) ?: MultiUserDBModel()
}
