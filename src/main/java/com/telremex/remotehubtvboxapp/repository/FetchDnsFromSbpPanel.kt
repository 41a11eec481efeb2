package com.telremex.remotehubtvboxapp.repository

import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal suspend fun fetchDnsFromSbpPanel(
    response: Ref.ObjectRef<Any?>,
    repository: LoginValidationRepository,
    jsobObject: JsonObject
) {
    // The result is written into response.element rather than returned, so callers read it afterwards.
    response.element = repository.authRepo.getDNSFromPanel(jsobObject)
}
