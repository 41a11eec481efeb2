package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import com.telremex.remotehubtvboxapp.utils.Common
import java.util.ArrayList
import y5.l_2

// Holds the state for the import of movies and series and the steps that pick
// the next entry from each list and request its details.
class ImportDataRepository() {
    //Movies
    private lateinit var currentMovieInfoStreamIDOneStream: String
    private lateinit var currentMovieInfoCategoryIDOneStream: String
    private lateinit var currentMovieInfoNameOneStream: String

    private lateinit var currentMovieInfoLinksOneStream: String
    private lateinit var currentMovieCoverOneStream: String
    private lateinit var currentMovieInfoTMDBIDOneStream: String

    private lateinit var currentMovieInfoIsAdultOneStream: String
    private lateinit var currentMovieInfoRatingOneStream: String
    private lateinit var currentMovieInfoGenreOneStream: String

    //Series
    private lateinit var currentSeriesInfoLastModified: String
    private lateinit var currentSeriesInfoRating: String
    private lateinit var currentSeriesInfoCategoryID: String
    private lateinit var currentSeriesInfoGenre: String
    private lateinit var currentSeriesInfoPlot: String
    private lateinit var currentSeriesInfoSeriesID: String
    private lateinit var currentSeriesInfoCast: String
    private lateinit var currentSeriesInfoBackdrop: String
    private lateinit var currentSeriesInfoDirector: String
    private lateinit var currentSeriesInfoName: String
    private lateinit var currentSeriesInfoCover: String
    private lateinit var currentSeriesInfoTrailer: String

    //Series OneStream
    private lateinit var currentSeriesInfoLastModifiedOneStream: String
    private lateinit var currentSeriesInfoEpisodeRuntimeOneStream: String
    private lateinit var currentSeriesReleaseDateOneStream: String
    private lateinit var currentSeriesInfoRatingOneStream: String
    private lateinit var currentSeriesInfoCategoryIDOneStream: String
    private lateinit var currentSeriesInfoGenreOneStream: String
    private lateinit var currentSeriesInfoPlotOneStream: String
    private lateinit var currentSeriesInfoSeriesIDOneStream: String
    private lateinit var currentSeriesInfoTmdbIDOneStream: String
    private lateinit var currentSeriesInfoCastOneStream: String
    private lateinit var currentSeriesInfoBackdropOneStream: String
    private lateinit var currentSeriesInfoDirectorOneStream: String
    private lateinit var currentSeriesInfoNameOneStream: String
    private lateinit var currentSeriesInfoCoverOneStream: String
    private lateinit var currentSeriesInfoTrailerOneStream: String

    /**
     * These must be filled before any getNext step runs; reading them earlier throws.
     */
    private lateinit var lastAddedMoviesListOneStream: ArrayList<VodStreamDBModelOneStream>
    private lateinit var lastAddedSeriesListXtreamCodes: ArrayList<SeriesDBModel>
    private lateinit var lastAddedSeriesListOneStream: ArrayList<SeriesDBModelOneStream>


    /**
     * Counters start at 0 and change only when an entry carries a num.
     */
    private var currentSeriesNum = 0
    private var currentSeriesNumOneStream = 0
    private var currentMovieNumOneStream = 0

    private val _events = l_2()


    private suspend fun getNextMoviesInfoOneStreamAPI(
        username: String,
        password: String,
        index: Int,
        host: String,
        streamType: String
    ) {
        // Requires a non-empty list; every read below uses the head entry, and an empty list
        // throws. A null field keeps the value from the previous entry, and reading a field no
        // entry has set yet throws.
        if (lastAddedMoviesListOneStream[0].streamId != null) currentMovieInfoStreamIDOneStream =
            lastAddedMoviesListOneStream[0].streamId ?: ""
        // Unlike the other movie fields, the category ID is always replaced; a null value becomes
        // "" instead of keeping the previous entry's value.
        currentMovieInfoCategoryIDOneStream =
            lastAddedMoviesListOneStream[0].categoryId ?: ""

        if (lastAddedMoviesListOneStream[0].name != null) currentMovieInfoNameOneStream =
            lastAddedMoviesListOneStream[0].name ?: ""
        // The counter changes only when the entry carries a num.
        if (lastAddedMoviesListOneStream[0].num != null) currentMovieNumOneStream =
            Common.parseIntZero(lastAddedMoviesListOneStream[0].num ?: "")
        if (lastAddedMoviesListOneStream[0].links != null) currentMovieInfoLinksOneStream =
            lastAddedMoviesListOneStream[0].links ?: ""
        if (lastAddedMoviesListOneStream[0].movieImage != null) currentMovieCoverOneStream =
            lastAddedMoviesListOneStream[0].movieImage ?: ""
        if (lastAddedMoviesListOneStream[0].tmdbID != null) currentMovieInfoTMDBIDOneStream =
            lastAddedMoviesListOneStream[0].tmdbID ?: ""

        if (lastAddedMoviesListOneStream[0].isAdult() != null) currentMovieInfoIsAdultOneStream =
            lastAddedMoviesListOneStream[0].isAdult() ?: ""
        if (lastAddedMoviesListOneStream[0].rating != null) currentMovieInfoRatingOneStream =
            lastAddedMoviesListOneStream[0].rating ?: ""
        if (lastAddedMoviesListOneStream[0].genre != null) currentMovieInfoGenreOneStream =
            lastAddedMoviesListOneStream[0].genre ?: ""

        // With an empty host the head entry is not removed, so the next call reads the same entry
        // again.
        if (host.length > 0) {
            // The head is removed before the request so that the next call moves on to the
            // following entry.
            lastAddedMoviesListOneStream.removeAt(0)
            // The request gets the stored stream ID, so an entry without a streamId is requested
            // with the ID of the entry before it.
            vodInfoRequestOneStream(
                currentMovieInfoStreamIDOneStream,
                username,
                password,
                index,
                streamType,
                host
            )
        } else {
            _events.emit(
                RepoEvent.OnEmptyMoviesListFound(
                    username,
                    password,
                    streamType,
                    host,
                    index
                )
            )
        }
    }

    /**
     * Requires a non-empty list; reads the head entry. A null field keeps the previous entry's
     * value, and a field no entry has set yet throws when read.
     */
    private suspend fun getNextSeriesInfo(
        username: String,
        password: String,
        index: Int,
        host: String,
        streamType: String
    ) {
        if (lastAddedSeriesListXtreamCodes[0].name != null) currentSeriesInfoName =
            lastAddedSeriesListXtreamCodes[0].name ?: ""
        if (lastAddedSeriesListXtreamCodes[0].num != null) currentSeriesNum =
            Common.parseIntZero(lastAddedSeriesListXtreamCodes[0].num ?: "")

        if (lastAddedSeriesListXtreamCodes[0].cover != null) currentSeriesInfoCover =
            lastAddedSeriesListXtreamCodes[0].cover ?: ""
        if (lastAddedSeriesListXtreamCodes[0].youTubeTrailer != null) currentSeriesInfoTrailer =
            lastAddedSeriesListXtreamCodes[0].youTubeTrailer ?: ""


        if (lastAddedSeriesListXtreamCodes[0].director != null) currentSeriesInfoDirector =
            lastAddedSeriesListXtreamCodes[0].director ?: ""
        if (lastAddedSeriesListXtreamCodes[0].backdrop != null) currentSeriesInfoBackdrop =
            lastAddedSeriesListXtreamCodes[0].backdrop ?: ""
        if (lastAddedSeriesListXtreamCodes[0].cast != null) currentSeriesInfoCast =
            lastAddedSeriesListXtreamCodes[0].cast ?: ""

        // A local copy is kept so the episode request gets this entry's ID even after the entry is
        // removed; a null ID becomes "" and is not carried over from the previous entry.
        val nextSeriesId = lastAddedSeriesListXtreamCodes[0].seriesID ?: ""
        currentSeriesInfoSeriesID = nextSeriesId

        if (lastAddedSeriesListXtreamCodes[0].plot != null) currentSeriesInfoPlot =
            lastAddedSeriesListXtreamCodes[0].plot ?: ""
        if (lastAddedSeriesListXtreamCodes[0].genre != null) currentSeriesInfoGenre =
            lastAddedSeriesListXtreamCodes[0].genre ?: ""
        // Always replaced, like the series ID; a null value becomes "".
        val nextSeriesCategoryId = lastAddedSeriesListXtreamCodes[0].categoryId ?: ""
        currentSeriesInfoCategoryID = nextSeriesCategoryId

        if (lastAddedSeriesListXtreamCodes[0].rating != null) currentSeriesInfoRating =
            lastAddedSeriesListXtreamCodes[0].rating ?: ""
        if (lastAddedSeriesListXtreamCodes[0].last_modified != null) currentSeriesInfoLastModified =
            lastAddedSeriesListXtreamCodes[0].last_modified ?: ""

        // Both username and password must be non-empty to remove the entry and request its
        // episodes. Otherwise the entry stays at the head and processing moves on without an
        // episode request.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            lastAddedSeriesListXtreamCodes.removeAt(0)
            seriesEpisodeRequest(nextSeriesId, username, password, index, streamType, host)
        } else {
            proceedFromSeriesInfo(username, password, index, host, streamType)
        }
    }


    /**
     * Requires a non-empty list; reads the head entry. Every field, the category ID included,
     * changes only when the entry has a value for it.
     */
    private suspend fun getNextSeriesInfoOneStreamAPI(
        username: String,
        password: String,
        index: Int,
        host: String,
        streamType: String
    ) {
        if (lastAddedSeriesListOneStream[0].name != null) currentSeriesInfoNameOneStream =
            lastAddedSeriesListOneStream[0].name ?: ""
        if (lastAddedSeriesListOneStream[0].num != null) currentSeriesNumOneStream =
            Common.parseIntZero(lastAddedSeriesListOneStream[0].num ?: "")

        if (lastAddedSeriesListOneStream[0].seriesID != null) currentSeriesInfoSeriesIDOneStream =
            lastAddedSeriesListOneStream[0].seriesID ?: ""
        if (lastAddedSeriesListOneStream[0].tmdbID != null) currentSeriesInfoTmdbIDOneStream =
            lastAddedSeriesListOneStream[0].tmdbID ?: ""

        if (lastAddedSeriesListOneStream[0].cover != null) currentSeriesInfoCoverOneStream =
            lastAddedSeriesListOneStream[0].cover ?: ""
        if (lastAddedSeriesListOneStream[0].youTubeTrailer != null) currentSeriesInfoTrailerOneStream =
            lastAddedSeriesListOneStream[0].youTubeTrailer ?: ""

        if (lastAddedSeriesListOneStream[0].genre != null) currentSeriesInfoGenreOneStream =
            lastAddedSeriesListOneStream[0].genre ?: ""
        if (lastAddedSeriesListOneStream[0].releaseDate != null) currentSeriesReleaseDateOneStream =
            lastAddedSeriesListOneStream[0].releaseDate ?: ""

        if (lastAddedSeriesListOneStream[0].plot != null) currentSeriesInfoPlotOneStream =
            lastAddedSeriesListOneStream[0].plot ?: ""
        if (lastAddedSeriesListOneStream[0].cast != null) currentSeriesInfoCastOneStream =
            lastAddedSeriesListOneStream[0].cast ?: ""

        if (lastAddedSeriesListOneStream[0].rating != null) currentSeriesInfoRatingOneStream =
            lastAddedSeriesListOneStream[0].rating ?: "0"
        if (lastAddedSeriesListOneStream[0].director != null) currentSeriesInfoDirectorOneStream =
            lastAddedSeriesListOneStream[0].director ?: ""

        if (lastAddedSeriesListOneStream[0].backdrop != null) currentSeriesInfoBackdropOneStream =
            lastAddedSeriesListOneStream[0].backdrop ?: ""
        if (lastAddedSeriesListOneStream[0].last_modified != null) currentSeriesInfoLastModifiedOneStream =
            lastAddedSeriesListOneStream[0].last_modified ?: ""

        if (lastAddedSeriesListOneStream[0].episodeRunTime != null) currentSeriesInfoEpisodeRuntimeOneStream =
            lastAddedSeriesListOneStream[0].episodeRunTime ?: ""
        if (lastAddedSeriesListOneStream[0].categoryId != null) currentSeriesInfoCategoryIDOneStream =
            lastAddedSeriesListOneStream[0].categoryId ?: ""

        // Unlike the other series step, this depends on the host, not on the credentials. With an
        // empty host the entry is not removed.
        if (host.length > 0) {
            lastAddedSeriesListOneStream.removeAt(0)
            // The stored series ID is sent, so an entry without a seriesID is requested with the
            // previous entry's ID.
            seriesEpisodeRequestOneStreamAPI(
                currentSeriesInfoSeriesIDOneStream,
                username,
                password,
                index,
                streamType,
                host
            )
        } else {
            proceedFromSeriesInfo(username, password, index, host, streamType)
        }
    }
}
