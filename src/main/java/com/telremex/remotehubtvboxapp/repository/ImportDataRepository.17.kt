package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.sealedclasses.FetchRecentlyAddedMoviesSeriesOnImportScreenModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches movie, series and recently added data for the import screen and turns the
// responses into result models.
class ImportDataRepository(
    val userRepo: UserRepository
) {

    /**
     * Per-type "empty" flags that every streams result carries; they persist between calls, so
     * results report the state left by the most recent calls for each type.
     */
    private var emptyLive = false
    private var emptyMovies = false
    private var emptySeries = false

    suspend fun getMovieCategoriesOneStreamAPI(
        baseUrl: String,
        userName: String,
        password: String,
        userAgent: String,
        requestId: Int
    ): GetCategoriesResponseModel {
        // Cleared at the start of each movie category fetch so a failure from an earlier import
        // does not mark movies as empty on this attempt.
        emptyMovies = false
        // The request runs on the IO dispatcher; a null response returns "failed" before the
        // result type is checked.
        val response =
            withContext(Dispatchers.IO) { oSPM.movieCategoriesOneStreamAPIRequest(userAgent) }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        // A redirect yields an empty message, unlike the "failed" or error text of the other
        // failures. A throwable with no message turns into the text "null" through toString().
        when (response) {
            is APIResult.Success -> return handleVodCategoriesResponseSuccessOneStreamAPI(
                response.data,
                password,
                requestId
            )

            is APIResult.Redirect -> return GetCategoriesResponseModel.getCategoriesResponse("")
            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    suspend fun getRecentlyAddedMoviesAndSeriesOneStreamAPI(
        requestId: Int,
        userId: String
    ): FetchRecentlyAddedMoviesSeriesOnImportScreenModel {
        // A null list becomes an empty list, so the model always receives two lists even when one
        // lookup returns nothing.
        val movies = userRepo.getLastAddedMoviesOneStreamAPI(userId, requestId) ?: arrayListOf()
        val series = userRepo.getLastAddedSeriesOneStreamAPI(userId, requestId) ?: arrayListOf()
        return FetchRecentlyAddedMoviesSeriesOnImportScreenModel.OnFetchedRecentlyAddedMovieSeriesOneStreamAPI(
            movies, series
        )
    }

    suspend fun getSeriesCategories(
        baseUrl: String,
        userName: String,
        password: String,
        userAgent: String,
        requestId: Int
    ): GetCategoriesResponseModel {
        // Cleared at the start of each series category fetch, the same as the movie flag.
        emptySeries = false
        val response =
            withContext(Dispatchers.IO) { oSPM.seriesCategoriesRequest(baseUrl, userName) }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        when (response) {
            is APIResult.Success -> return handleSeriesCategoriesResponseSuccessXtreamCodes(
                response.data,
                password,
                requestId
            )

            is APIResult.Redirect -> return GetCategoriesResponseModel.getCategoriesResponse("")
            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    suspend fun getSeriesCategoriesOneStreamAPI(
        baseUrl: String,
        userName: String,
        password: String,
        userAgent: String,
        requestId: Int
    ): GetCategoriesResponseModel {
        // Cleared here as well, so both series category paths start with series not marked empty.
        emptySeries = false
        val response =
            withContext(Dispatchers.IO) { oSPM.seriesCategoriesOneStreamAPIRequest(userAgent) }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        when (response) {
            is APIResult.Success -> return handleSeriesCategoriesResponseSuccessOneStreamAPI(
                response.data,
                password,
                requestId
            )

            is APIResult.Redirect -> return getLiveCategories(
                baseUrl,
                userName,
                password,
                userAgent,
                requestId
            )

            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    suspend fun getSeriesStreams(
        baseUrl: String,
        userName: String,
        password: String,
        userAgent: String,
        requestId: Int
    ): GetStreamsResponseModel {
        val response =
            withContext(Dispatchers.IO) { oSPM.seriesStreamsRequest(baseUrl, userName) }
        // No response counts as an empty series result; the literal true matches the flag just
        // set.
        if (response == null) {
            emptySeries = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", false, emptyLive, emptyMovies, true)
        }
        // Only a redirect leaves emptySeries untouched; every other non-success marks series as
        // empty before building the result.
        when (response) {
            is APIResult.Success -> return handleSeriesStreamsResponseSuccessXtreamCodes(
                response.data,
                password,
                requestId
            )

            else -> return when (response) {
                is APIResult.Exception -> {
                    emptySeries = true
                    GetStreamsResponseModel.onStreamsResponseSavedToDB(
                        response.throwable.message.toString(),
                        false,
                        emptyLive,
                        emptyMovies,
                        emptySeries
                    )
                }

                is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )

                else -> return when (response) {
                    is APIResult.Error -> {
                        emptySeries = true
                        GetStreamsResponseModel.onStreamsResponseSavedToDB(
                            response.message.toString(),
                            false,
                            emptyLive,
                            emptyMovies,
                            emptySeries
                        )
                    }

                    else -> {
                        emptySeries = true
                        GetStreamsResponseModel.onStreamsResponseSavedToDB(
                            "failed",
                            false,
                            emptyLive,
                            emptyMovies,
                            true
                        )
                    }
                }
            }
        }
    }

}
