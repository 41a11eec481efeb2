package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class ImportDataRepository(
    private val userRepo: UserRepository
) {

    /**
     * With no replay or buffer, emit suspends until every current collector has taken the event,
     * and an event emitted with no collectors is dropped.
     */
    private val _events = MutableSharedFlow<RepoEvent>()

    /**
     * Only the sizes of these lists are read here; they are reported in every stream-type event.
     */
    private val lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    private val lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    private val lastAddedMoviesListOneStream = ArrayList<VodStreamDBModelOneStream>()
    private val lastAddedSeriesListOneStream = ArrayList<SeriesDBModelOneStream>()

    private var currentSeriesNumOneStream = 0
    private var seriesRequestCountNumber = 0

    /**
     * These fields are read when the save runs, so the stored record holds whatever values they
     * have at that moment.
     */
    private var currentSeriesInfoLastModifiedOneStream = ""
    private var currentSeriesInfoEpisodeRuntimeOneStream = ""
    private var currentSeriesReleaseDateOneStream = ""
    private var currentSeriesInfoRatingOneStream = ""
    private var currentSeriesInfoCategoryIDOneStream = ""
    private var currentSeriesInfoGenreOneStream = ""
    private var currentSeriesInfoPlotOneStream = ""
    private var currentSeriesInfoSeriesIDOneStream = ""
    private var currentSeriesInfoTmdbIDOneStream = ""
    private var currentSeriesInfoCastOneStream = ""
    private var currentSeriesInfoBackdropOneStream = ""
    private var currentSeriesInfoDirectorOneStream = ""
    private var currentSeriesInfoNameOneStream = ""
    private var currentSeriesInfoCoverOneStream = ""
    private var currentSeriesInfoTrailerOneStream = ""

    // Emits a stream-type update, waits briefly, saves the collected series details and then
    // runs the proceed step, running it once more if the save or the proceed step fails.
    private suspend fun seriesInfoErrorOneStreamAPI(
        authenticatedPlaylistUrl: String,
        firebaseReceiverNodeId: String,
        requestTag: String,
        startTimestamp: Int,
        importSource: String,
        deviceId: String
    ) {
        // The count goes up before the emit, so the first event carries 1 and the count rises even
        // when the save fails.
        seriesRequestCountNumber++

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "series",
                seriesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                importSource
            )
        )

        kotlinx.coroutines.delay(700)

        try {
            // Only the save runs on the IO dispatcher; proceed runs back on the caller's context.
            withContext(Dispatchers.IO) {
                val recentSeries = RecentMoviesInfoModel().apply {
                    name = currentSeriesInfoNameOneStream
                    director = currentSeriesInfoDirectorOneStream
                    backdropPath = currentSeriesInfoBackdropOneStream
                    cast = currentSeriesInfoCastOneStream
                    streamID = currentSeriesInfoSeriesIDOneStream
                    description = currentSeriesInfoPlotOneStream
                    genre = currentSeriesInfoGenreOneStream
                    categoryID = currentSeriesInfoCategoryIDOneStream
                    releaseDate = currentSeriesReleaseDateOneStream
                    rating = currentSeriesInfoRatingOneStream
                    type = "series"
                    // Series saved here always record zero seasons.
                    seasons = 0
                    cover = currentSeriesInfoCoverOneStream
                    youtubeTrailer = currentSeriesInfoTrailerOneStream
                    lastModified = currentSeriesInfoLastModifiedOneStream
                    tmdbID = currentSeriesInfoTmdbIDOneStream
                    episodeRuntime = currentSeriesInfoEpisodeRuntimeOneStream
                    num = currentSeriesNumOneStream
                }
                userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentSeries)
            }

            proceedFromSeriesInfo(authenticatedPlaylistUrl, firebaseReceiverNodeId, startTimestamp, deviceId, importSource)
        } catch (e: Exception) {
            // A failed save still moves the import on. Because the try also covers the first
            // proceed call, a failure inside it runs proceed a second time, and an exception from
            // that second run reaches the caller.
            proceedFromSeriesInfo(authenticatedPlaylistUrl, firebaseReceiverNodeId, startTimestamp, deviceId, importSource)
        }
    }

}
