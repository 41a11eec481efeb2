package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import m5.t_2
import m5.v_2

internal fun handleOneStreamValidAuthResponse4(
    autoId: t_2,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: v_2
) {
    // The auto ID is stored first because the details lookup on the next line reads autoId.a.
    autoId.a = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    currentUserDetail.a = repository.repo.getUserDetails(autoId.a) ?: MultiUserDBModel()
}
