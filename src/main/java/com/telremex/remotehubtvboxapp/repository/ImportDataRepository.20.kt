package com.telremex.remotehubtvboxapp.repository

class ImportDataRepository(
    private val oneStreamAPI: OneStreamAPI
) {
    /**
     * These flags start false, and nothing in this class changes them.
     */
    var emptyMovies = false
    var emptySeries = false
    var emptyLive = false
    var episodeCover: String = ""

    // Outcomes reported by import operations
    sealed class RepoEvent {
        data class Success(val message: String) : RepoEvent()
        data class Error(val error: String) : RepoEvent()
        data class AllMoviesInfoFetchedSuccessfully(val username: String, val password: String, val userID: Int, val loginType: String, val oneStreamToken: String) : RepoEvent()
        /**
         * A data object is one shared instance with no payload, matched by type alone.
         */
        data object AllSeriesInfoFetchedSuccessfully : RepoEvent()

        data class UpdateCurrentStreamTypeResponse(
            val streamType: String,
            val requestCount: Int,
            val lastAddedMoviesListXtreamCodesSize: Int,
            val lastAddedSeriesListXtreamCodesSize: Int,
            val lastAddedMoviesListOneStreamAPISize: Int,
            val lastAddedSeriesListOneStreamAPISize: Int,
            val loginType: String
        ) : RepoEvent()
        /**
         * Field order differs from AllMoviesInfoFetchedSuccessfully (userID last here), so
         * positional construction or destructuring must follow each class's own order.
         */
        data class OnEmptyMoviesListFound(val username: String, val password: String, val loginType: String, val oneStreamToken: String, val userID: Int) : RepoEvent()
        data class OnEmptySeriesListFound(val username: String, val password: String, val loginType: String, val oneStreamToken: String, val userID: Int) : RepoEvent()
    }
}
