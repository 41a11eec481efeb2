package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Holds the import progress counters, the last added stream lists and the current series fields
 * for one import; these are mutable per instance and read by each progress event.
 */
class ImportDataRepository {

    /*
   * import process related events
   * */
    private val _events = MutableSharedFlow<RepoEvent>()

    /*
    * number of series requests, reported with every progress event
    * */
    private var seriesRequestCountNumber: Int = 0

    /*
    * last added movie streams list
    * */
    private var lastAddedMoviesListXtreamCodes: ArrayList<LiveStreamsDBModel> = ArrayList()

    /*
    * last added series streams list
    * */
    private var lastAddedSeriesListXtreamCodes: ArrayList<SeriesDBModel> = ArrayList()

    /*
* last added movie streams list
* */
    private var lastAddedMoviesListOneStream: ArrayList<VodStreamDBModelOneStream> = ArrayList()

    /*
    * last added series streams list
    * */
    private var lastAddedSeriesListOneStream: ArrayList<SeriesDBModelOneStream> = ArrayList()

    /*
    * current series values to store in the recent series info table
    * */
    private lateinit var currentSeriesInfoName: String
    private lateinit var currentSeriesInfoCast: String
    /**
     * Unlike the lateinit strings, this defaults to 0, so it never throws when read before being
     * set.
     */
    private var currentSeriesNum: Int = 0
    private lateinit var currentSeriesInfoDirector: String
    private lateinit var currentSeriesInfoPlot: String
    private lateinit var currentSeriesInfoCover: String
    private lateinit var currentSeriesInfoCategoryID: String
    private lateinit var currentSeriesInfoSeriesID: String
    private lateinit var currentSeriesInfoGenre: String
    private lateinit var currentSeriesInfoLastModified: String
    private lateinit var currentSeriesReleaseDate: String
    private lateinit var currentSeriesInfoRating: String
    private lateinit var currentSeriesInfoBackdrop: String
    /**
     * Must be assigned before seriesInfoError runs, or the recent series record is not written.
     */
    lateinit var currentMovieURL: String
    lateinit var userRepo: UserRepository

    private suspend fun seriesEpisodeRequestOneStreamAPI(
        seriesId: String,
        categoryId: String,
        seriesName: String,
        index: Int,
        baseUrl: String,
        streamId: String
    ) {
        // A null result from the IO call goes to the same error handler as a failed response.
        val apiResult = withContext(Dispatchers.IO) {
            requestSeriesEpisodeOneStream(
                seriesId = seriesId,
                streamId = streamId
            )
        } ?: return seriesInfoErrorOneStreamAPI(
            categoryId,
            seriesName,
            seriesId,
            index,
            baseUrl,
            streamId
        )

        // Only Success reaches the success handler; Error, Exception, Redirect and any other
        // result are all treated as a series info failure.
        when (apiResult) {
            is APIResult.Error -> {
                seriesInfoErrorOneStreamAPI(
                    categoryId,
                    seriesName,
                    seriesId,
                    index,
                    baseUrl,
                    streamId
                )
            }

            is APIResult.Exception -> {
                seriesInfoErrorOneStreamAPI(
                    categoryId,
                    seriesName,
                    seriesId,
                    index,
                    baseUrl,
                    streamId
                )
            }

            is APIResult.Redirect -> {
                seriesInfoErrorOneStreamAPI(
                    categoryId,
                    seriesName,
                    seriesId,
                    index,
                    baseUrl,
                    streamId
                )
            }

            is APIResult.Success -> {
                seriesInfoSuccessOneStreamAPI(
                    seriesId,
                    categoryId,
                    seriesName,
                    index,
                    baseUrl,
                    streamId,
                    apiResult.data
                )
            }

            else -> {
                seriesInfoErrorOneStreamAPI(
                    categoryId,
                    seriesName,
                    seriesId,
                    index,
                    baseUrl,
                    streamId
                )
            }
        }
    }

    private suspend fun seriesInfoError(
        seriesId: String,
        categoryId: String,
        seriesName: String,
        index: Int,
        baseUrl: String,
        streamId: String
    ) {

        // Pre-increment counts this failed request too, e.g. 4 earlier requests report 5. With no
        // replay or buffer, emit suspends until every current collector takes the event, and is
        // dropped if none is collecting.
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "series",
                ++seriesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                baseUrl
            )
        )

        // Suspends the coroutine for 700 ms after the progress event and before the record is
        // written; the thread is not blocked.
        delay(700L)

        // Any unset lateinit field, including userRepo and currentMovieURL, throws here; the catch
        // then returns, so a failed record also skips proceedFromSeriesInfo below.
        try {
            /*
            * add to recent series streams table
            * */
            val recentMoviesInfoModel = RecentMoviesInfoModel()
            recentMoviesInfoModel.name = currentSeriesInfoName
            recentMoviesInfoModel.director = currentSeriesInfoDirector
            recentMoviesInfoModel.backdropPath = currentSeriesInfoBackdrop
            recentMoviesInfoModel.cast = currentSeriesInfoCast
            recentMoviesInfoModel.streamID = currentSeriesInfoSeriesID
            recentMoviesInfoModel.description = currentSeriesInfoPlot
            recentMoviesInfoModel.genre = currentSeriesInfoGenre
            recentMoviesInfoModel.categoryID = currentSeriesInfoCategoryID
            recentMoviesInfoModel.releaseDate = currentSeriesReleaseDate
            recentMoviesInfoModel.rating = currentSeriesInfoRating
            recentMoviesInfoModel.type = "series"
            recentMoviesInfoModel.url = currentMovieURL
            // Season count is not known on this path, so it is stored as 0.
            recentMoviesInfoModel.seasons = 0
            recentMoviesInfoModel.cover = currentSeriesInfoCover
            recentMoviesInfoModel.lastModified = currentSeriesInfoLastModified
            recentMoviesInfoModel.num = currentSeriesNum
            userRepo.addToRecentMoviesSeriesInfoTable(recentMoviesInfoModel, "user", index)
        } catch (e: Exception) {
            return
        }

        // Runs only once the recent series record has been added, so a later step never runs
        // without that row.
        try {
            proceedFromSeriesInfo(
                seriesId,
                categoryId,
                index,
                streamId,
                baseUrl
            )
        } catch (e: Exception) {
            // a failure while moving on from series info is ignored
        }
    }

}
