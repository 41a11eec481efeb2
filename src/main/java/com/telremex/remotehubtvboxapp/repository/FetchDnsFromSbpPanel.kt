package com.telremex.remotehubtvboxapp.repository

import m5.v_2
import t3.i_2

internal suspend fun fetchDnsFromSbpPanel(
    response: v_2,
    repository: LoginValidationRepository,
    jsobObject: i_2
) {
    // The result is written into response.a rather than returned, so callers read it afterwards.
    response.a = repository.authRepo.getDNSFromPanel(jsobObject)
}
