package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspend fetchers for live categories, live streams and movie categories: each runs its request
// on the IO dispatcher and maps the result to a response model, handing successful data to the
// matching response handler.
class ImportDataRepository {
    /**
     * These flags live on the instance, so every streams response reports all three as earlier
     * calls left them; emptyLive and emptyMovies are reset only by the matching categories fetch.
     */
    private var emptyLive: Boolean = false
    private var emptyMovies: Boolean = false
    private var emptySeries: Boolean = false

    suspend fun getLiveCategories(
        host: String,
        username: String,
        password: String,
        appLatestVersion: String,
        databaseVersion: Int,
    ): GetCategoriesResponseModel {
        // This reset wipes any empty flag an earlier getLiveStreams set, so calling categories
        // after streams would hide a failed streams import.
        emptyLive = false
        var liveCategoriesResult: APIResult? = null
        // The callback only stores the result in a local; a result delivered after this block
        // returns is never read, and the value below stays null.
        withContext(Dispatchers.IO) {
            liveCategoriesRequest(
                { result: APIResult -> liveCategoriesResult = result },
                this@ImportDataRepository,
                host,
                username
            )
        }

        // Null means the request finished without calling back, which is reported as a plain
        // "failed".
        if (liveCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        // Success data is cast with no check; only the List type survives erasure, so a wrong
        // element type fails later, in the handler. A null message becomes the text "null" through
        // toString(), and Redirect gives an empty message.
        return when (val result = liveCategoriesResult) {
            is APIResult.Success -> handleLiveCategoriesResponseSuccessXtreamCodes(
                result.data as List<LiveStreamCategoriesCallback>,
                password,
                databaseVersion
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }

    /**
     * Same flow as getLiveCategories, but the request gets only appLatestVersion, not host or
     * username, and success data must be one LiveStreamCategoriesCallbackOneStream object rather
     * than a list.
     */
    suspend fun getLiveCategoriesOneStream(
        host: String,
        username: String,
        password: String,
        appLatestVersion: String,
        databaseVersion: Int,
    ): GetCategoriesResponseModel {
        emptyLive = false
        var liveCategoriesResult: APIResult? = null
        withContext(Dispatchers.IO) {
            liveCategoriesOneStreamRequest(
                { result: APIResult -> liveCategoriesResult = result },
                this@ImportDataRepository,
                appLatestVersion
            )
        }

        if (liveCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        return when (val result = liveCategoriesResult) {
            is APIResult.Success -> handleLiveCategoriesResponseSuccessOneStreamAPI(
                result.data as LiveStreamCategoriesCallbackOneStream,
                password,
                databaseVersion
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }

    suspend fun getLiveStreams(
        host: String,
        username: String,
        password: String,
        appLatestVersion: String,
        databaseVersion: Int
    ): GetStreamsResponseModel {
        // Unlike the categories fetches, this never clears emptyLive, so a true flag from an
        // earlier failure stays until the next live categories fetch.
        var liveStreamsResult: APIResult? = null

        withContext(Dispatchers.IO) {
            liveStreamsRequest(
                { result: APIResult -> liveStreamsResult = result },
                this@ImportDataRepository,
                host,
                username
            )
        }

        // Each failure sets emptyLive before building the response, so the response carries the
        // updated flag along with the current movie and series flags.
        if (liveStreamsResult == null) {
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "failed",
                status = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        }

        // After the null check this is never null; the else branch covers any other APIResult
        // kind, and only a Success result gets saved by the handler.
        return when (val result = liveStreamsResult) {
            is APIResult.Success -> handleLiveStreamsResponseSuccessXtreamCodes(
                result.data as List<LiveStreamsCallback>,
                password,
                databaseVersion
            )

            is APIResult.Error -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.message.toString(),
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Exception -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.throwable.message.toString(),
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "",
                status = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )

            else -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "failed",
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }
        }
    }

    /**
     * OneStream counterpart of getLiveStreams with the same flag rules; the request gets only
     * appLatestVersion, and success data is a single LiveStreamsCallbackOneStreamAPI object.
     */
    suspend fun getLiveStreamsOneStreamAPI(
        host: String,
        username: String,
        password: String,
        appLatestVersion: String,
        databaseVersion: Int
    ): GetStreamsResponseModel {
        var liveStreamsResult: APIResult? = null

        withContext(Dispatchers.IO) {
            liveStreamsOneStreamRequest(
                { result: APIResult -> liveStreamsResult = result },
                this@ImportDataRepository,
                appLatestVersion
            )
        }

        if (liveStreamsResult == null) {
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "failed",
                status = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        }

        return when (val result = liveStreamsResult) {
            is APIResult.Success -> handleLiveStreamsResponseSuccessOneStream(
                result.data as LiveStreamsCallbackOneStreamAPI,
                password,
                databaseVersion
            )

            is APIResult.Error -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.message.toString(),
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Exception -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.throwable.message.toString(),
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "",
                status = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )

            else -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "failed",
                    status = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }
        }
    }

    /**
     * The Xtream Codes movie categories fetch; failures return a message and never touch emptyLive
     * or emptySeries.
     */
    suspend fun getMovieCategories(
        host: String,
        username: String,
        password: String,
        appLatestVersion: String,
        databaseVersion: Int
    ): GetCategoriesResponseModel {
        // Cleared before the request, so a later streams response reports movies as not empty
        // unless something sets the flag again.
        emptyMovies = false

        var movieCategoriesResult: APIResult? = null

        withContext(Dispatchers.IO) {
            movieCategoriesRequest(
                { result: APIResult -> movieCategoriesResult = result },
                this@ImportDataRepository,
                host,
                username
            )
        }

        if (movieCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        return when (val result = movieCategoriesResult) {
            is APIResult.Success -> handleVodCategoriesResponseSuccessXtreamCodes(
                result.data as List<VodCategoriesCallback>,
                password,
                databaseVersion
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }
}
