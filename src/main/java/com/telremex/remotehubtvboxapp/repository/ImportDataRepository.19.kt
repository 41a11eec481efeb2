package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import com.telremex.remotehubtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Starts the movie and series info requests for an import, loads the last added items for
 * each API type and emits an empty-list event when nothing was found.
 */
class ImportDataRepository {

    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the event, and
     * an event emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<RepoEvent>()
    private var moviesRequestCountNumber: Int = 0
    private var seriesRequestCountNumber: Int = 0
    private var lastAddedMoviesListXtreamCodes = arrayListOf<LiveStreamsDBModel>()
    private var lastAddedSeriesListXtreamCodes = arrayListOf<SeriesDBModel>()
    private var lastAddedMoviesListOneStream = arrayListOf<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream = arrayListOf<SeriesDBModelOneStream>()

    private val userRepo = UserRepository()

    suspend fun initializeMoviesInfoRequestFromImport(
        type: String,
        userId: Int,
        url: String,
        username: String,
        password: String,
    ) {
        // Both counters restart at zero here, including the series one, which the series request
        // never resets itself.
        moviesRequestCountNumber = 0
        seriesRequestCountNumber = 0
        when {
            type == AppConst.TYPE_API -> {
                // Cleared first so items from an earlier import do not stay in the list, since the
                // same repository instance keeps it between calls.
                lastAddedMoviesListXtreamCodes.clear()
                withContext(Dispatchers.IO) {
                    // A null result from the user repository counts as an empty list, so it leads
                    // to the empty-list event rather than a failure.
                    lastAddedMoviesListXtreamCodes.addAll(userRepo.getLastAddedMovies("user", userId) ?: arrayListOf<LiveStreamsDBModel>())
                }
                if (lastAddedMoviesListXtreamCodes.size > 0) {
                    getNextMoviesInfo(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            type == AppConst.TYPE_ONESTREAM_API -> {
                lastAddedMoviesListOneStream.clear()
                withContext(Dispatchers.IO) {
                    lastAddedMoviesListOneStream.addAll(userRepo.getLastAddedMoviesOneStreamAPI("user", userId) ?: arrayListOf<VodStreamDBModelOneStream>())
                }
                if (lastAddedMoviesListOneStream.size > 0) {
                    getNextMoviesInfoOneStreamAPI(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            else -> {
                // Any type other than the two known API types is reported as an empty movie list.
                RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
            }
        }
    }

    /**
     * Works like the movie request but leaves both counters unchanged.
     */
    suspend fun initializeSeriesInfoRequestFromImport(
        type: String,
        userId: Int,
        url: String,
        username: String,
        password: String,
    ) {
        when {
            type == AppConst.TYPE_API -> {
                lastAddedSeriesListXtreamCodes.clear()
                withContext(Dispatchers.IO) {
                    lastAddedSeriesListXtreamCodes.addAll(userRepo.getLastAddedSeries("user", userId) ?: arrayListOf<SeriesDBModel>())
                }
                if (lastAddedSeriesListXtreamCodes.size > 0) {
                    getNextSeriesInfo(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            type == AppConst.TYPE_ONESTREAM_API -> {
                lastAddedSeriesListOneStream.clear()
                withContext(Dispatchers.IO) {
                    lastAddedSeriesListOneStream.addAll(userRepo.getLastAddedSeriesOneStreamAPI("user", userId) ?: arrayListOf<SeriesDBModelOneStream>())
                }
                if (lastAddedSeriesListOneStream.size > 0) {
                    getNextSeriesInfoOneStreamAPI(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            else -> {
                // Any type other than the two known API types is reported as an empty series list.
                RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
            }
        }
    }
}
