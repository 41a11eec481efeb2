package com.telremex.remotehubtvboxapp.sealedclasses

/** What a streams import reports, with the empty flags of all three stream types. */
sealed class GetStreamsResponseModel {
    data class onStreamsResponseSavedToDB(
        val message: String,
        val importedFromDB: Boolean,
        val emptyLive: Boolean,
        val emptyMovies: Boolean,
        val emptySeries: Boolean
    ) : GetStreamsResponseModel()
}
