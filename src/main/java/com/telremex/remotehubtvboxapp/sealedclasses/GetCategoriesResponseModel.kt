package com.telremex.remotehubtvboxapp.sealedclasses

/** What a category import reports: "successfully saved to DB", "failed", "" or the error text. */
sealed class GetCategoriesResponseModel {
    data class getCategoriesResponse(val message: String) : GetCategoriesResponseModel()
}
