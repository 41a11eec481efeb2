/*
 * Looks up the logged-in user's auto ID for a playlist, then loads that user's details, and passes
 * both back through the Ref holders.
 */
package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import kotlin.jvm.internal.Ref

internal fun handleValidAuthResponse4(
    autoId: Ref.IntRef,
    repository: LoginValidationRepository,
    alreadyExistedPlaylist: MultiUserDBModel,
    currentUserDetail: Ref.ObjectRef<Any?>
) {
    autoId.element = repository.repo.getLoggedInUserAutoID(alreadyExistedPlaylist)
    // If no user details are found, a blank MultiUserDBModel is stored instead of null.
    currentUserDetail.element = repository.repo.getUserDetails(autoId.element) ?: MultiUserDBModel()
}
