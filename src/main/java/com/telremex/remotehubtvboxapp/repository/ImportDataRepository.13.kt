package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.VodInfoCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class ImportDataRepository {

    /**
     * Counts failed movie-info lookups on both paths and is reported as progress in each event.
     */
    private var moviesRequestCountNumber = 0

    private var currentMovieCover = ""
    private var currentMovieContainerExtension = ""
    private var currentMovieInfoCategoryID = ""
    private var currentMovieInfoName = ""
    /**
     * Read by the error path to build the recent-movie record, so set these before a request.
     */
    var currentMovieInfoStreamID = 0
    var currentMovieNum = 0
    private var currentMovieURL = ""

    private var currentMovieCoverOneStream = ""
    private var currentMovieInfoCategoryIDOneStream = ""
    private var currentMovieInfoNameOneStream = ""
    private var currentMovieInfoStreamIDOneStream = ""
    private var currentMovieInfoTMDBIDOneStream = ""
    private var currentMovieInfoIsAdultOneStream = ""
    private var currentMovieInfoRatingOneStream = ""
    private var currentMovieNumOneStream = 0
    private var currentMovieInfoLinksOneStream = ""

    private lateinit var userRepo: UserRepository

    private lateinit var lastAddedMoviesListXtreamCodes: ArrayList<LiveStreamsDBModel>
    private lateinit var lastAddedSeriesListXtreamCodes: ArrayList<SeriesDBModel>
    private lateinit var lastAddedMoviesListOneStream: ArrayList<VodStreamDBModelOneStream>
    private lateinit var lastAddedSeriesListOneStream: ArrayList<SeriesDBModelOneStream>

    private lateinit var _events: MutableSharedFlow<RepoEvent>

    private suspend fun vodInfoError(
        url: String,
        username: String,
        streamID: Int,
        categoryID: Int,
        dns: String,
        password: String
    ) {
        // Incremented before emitting, so the first failure reports a count of 1.
        moviesRequestCountNumber++
        val moviesCount = moviesRequestCountNumber

        // All four lateinit lists are read here, outside any try, so one left uninitialized throws
        // to the caller before anything is written.
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesCount,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                dns
            )
        )
        // Suspends 700 ms after the progress event without blocking the thread; it can be
        // cancelled here.
        delay(700L)

        try {
            // Only the fields held in the current-movie state are known on this path; the
            // descriptive fields are blanked so the row can still be stored.
            val recentMovieItem = RecentMoviesInfoModel()
            recentMovieItem.name = currentMovieInfoName
            recentMovieItem.director = EMPTY_STRING
            recentMovieItem.backdropPath = EMPTY_STRING
            recentMovieItem.cast = EMPTY_STRING
            recentMovieItem.streamID = currentMovieInfoStreamID.toString()
            recentMovieItem.description = EMPTY_STRING
            recentMovieItem.genre = EMPTY_STRING
            recentMovieItem.categoryID = currentMovieInfoCategoryID
            recentMovieItem.releaseDate = EMPTY_STRING
            recentMovieItem.rating = EMPTY_STRING
            recentMovieItem.duration = EMPTY_STRING
            recentMovieItem.containerExtension = currentMovieContainerExtension
            recentMovieItem.type = "movies"
            recentMovieItem.videoQualityName = EMPTY_STRING
            recentMovieItem.audioQualityName = EMPTY_STRING
            recentMovieItem.cover = currentMovieCover
            recentMovieItem.url = currentMovieURL
            recentMovieItem.num = currentMovieNum
            userRepo.addToRecentMoviesSeriesInfoTable(recentMovieItem, "user", categoryID)
        } catch (_: Exception) {
            // A failed write returns quietly and skips proceedFromVodInfo, so the chain stops for
            // this movie without any error reaching the caller.
            return
        }

        try {
            proceedFromVodInfo(
                url,
                username,
                categoryID,
                password,
                dns
            )
        } catch (_: Exception) {
            return
        }
    }

    private suspend fun vodInfoErrorOneStream(
        access_token: String,
        session_placeID: String,
        url: String,
        categoryID: Int,
        dns: String,
        password: String
    ) {
        moviesRequestCountNumber++
        val moviesCount = moviesRequestCountNumber

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesCount,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                dns
            )
        )

        delay(700L)

        try {
            val recentMovieItem = RecentMoviesInfoModel()
            recentMovieItem.name = currentMovieInfoNameOneStream
            recentMovieItem.director = EMPTY_STRING
            recentMovieItem.backdropPath = EMPTY_STRING
            recentMovieItem.cast = EMPTY_STRING
            // Already a string here, unlike the Int stream ID on the Xtream path.
            recentMovieItem.streamID = currentMovieInfoStreamIDOneStream
            recentMovieItem.description = EMPTY_STRING
            recentMovieItem.genre = EMPTY_STRING
            recentMovieItem.tmdbID = currentMovieInfoTMDBIDOneStream
            recentMovieItem.adult = currentMovieInfoIsAdultOneStream
            recentMovieItem.categoryID = currentMovieInfoCategoryIDOneStream
            recentMovieItem.releaseDate = EMPTY_STRING
            recentMovieItem.youtubeTrailer = EMPTY_STRING
            recentMovieItem.rating = currentMovieInfoRatingOneStream
            recentMovieItem.duration = EMPTY_STRING
            // This path stores "movie", while the Xtream path stores "movies".
            recentMovieItem.type = "movie"
            recentMovieItem.cover = currentMovieCoverOneStream
            recentMovieItem.url = currentMovieInfoLinksOneStream
            recentMovieItem.num = currentMovieNumOneStream
            userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentMovieItem)
        } catch (_: Exception) {
            return
        }

        try {
            proceedFromVodInfo(
                access_token,
                session_placeID,
                categoryID,
                password,
                dns
            )
        } catch (_: Exception) {
            return
        }
    }

    private suspend fun vodInfoRequest(
        categoryID: Int,
        url: String,
        username: String,
        streamID: Int,
        dns: String,
        password: String
    ) {
        // Nullable var so it can be assigned inside the withContext lambda.
        var result: APIResult<VodInfoCallback>? = null

        // The fetch runs on the IO pool; the branching below resumes on the caller's context.
        withContext(Dispatchers.IO) {
            result = vodInfoRequestFetch(categoryID, url, username)
        }

        // Only Success goes on to vodInfoSuccess; every other result, null included, goes through
        // the error path, so the movie is still recorded. The explicit cast on Success is needed
        // because a captured var cannot be smart-cast.
        when (result) {
            is APIResult.Error -> vodInfoError(url, username, categoryID, streamID, dns, password)
            is APIResult.Exception -> vodInfoError(url, username, categoryID, streamID, dns, password)
            is APIResult.Success -> vodInfoSuccess(categoryID, url, username, streamID, dns, password, (result as APIResult.Success<VodInfoCallback>).data)
            is APIResult.Redirect -> vodInfoError(url, username, categoryID, streamID, dns, password)
            null -> vodInfoError(url, username, categoryID, streamID, dns, password)
            else -> vodInfoError(url, username, categoryID, streamID, dns, password)
        }
    }
}
