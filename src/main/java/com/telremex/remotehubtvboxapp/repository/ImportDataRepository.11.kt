package com.telremex.remotehubtvboxapp.repository

import com.google.gson.JsonElement
import com.telremex.remotehubtvboxapp.callback.GetEpisdoeDetailsCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Per-series fields below are shared by every call and overwritten by the next series, so one
 * series is processed at a time.
 */
class ImportDataRepository(
    val userRepo: UserRepository
) {

    private var currentSeriesNum = 0
    private var seriesRequestCountNumber = 0
    private val _events = MutableSharedFlow<RepoEvent>()
    private var lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    private var lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    private var lastAddedMoviesListOneStream = ArrayList<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream = ArrayList<SeriesDBModelOneStream>()
    private var currentSeriesReleaseDate = ""
    private var currentSeriesInfoSeriesID = ""
    private var currentSeriesInfoCategoryID = ""
    private var currentSeriesInfoName = ""
    private var currentSeriesInfoCover = ""
    private var currentSeriesInfoCast = ""
    private var currentSeriesInfoDirector = ""
    private var currentSeriesInfoGenre = ""
    private var currentSeriesInfoRating = ""
    private var currentSeriesInfoPlot = ""
    private var currentSeriesInfoTrailer = ""
    lateinit var currentMovieURL: String
    private var currentSeriesInfoLastModified = ""
    private var currentSeriesInfoBackdrop = ""
    private val episdoeDetailsCallbacksList = ArrayList<GetEpisdoeDetailsCallback>()
    private val seasonsArray = ArrayList<Int>()

    // Reads the series info response, collects the season numbers from the episodes,
    // stores the series as a recent item and then continues the import.
    private suspend fun seriesInfoSuccess(
        seriesName: String, seriesId: String, categoryId: String, userId: Int, username: String, category: String, responseBody: JsonElement?
    )  {
        // Counted before parsing, so null or unreadable responses are counted too.
        seriesRequestCountNumber += 1
        // MutableSharedFlow() has no replay or buffer: emit suspends until current subscribers
        // take the event, and the event is lost if there are none.
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse("series", seriesRequestCountNumber, lastAddedMoviesListXtreamCodes.size, lastAddedSeriesListXtreamCodes.size, lastAddedMoviesListOneStream.size, lastAddedSeriesListOneStream.size, username)
        )
        delay(700)
        // Cleared on every call because the list is a field; otherwise earlier series' seasons
        // would be added to this count.
        seasonsArray.clear()
        try {
            if (responseBody != null) {
                val rootObject: JSONObject? = try {
                    JSONObject(responseBody.toString())
                } catch (_: Exception) {
                    null
                }
                var seasonsLength = 0
                try {
                    if (rootObject != null && rootObject.has("seasons")) {
                        rootObject.getString("seasons")
                    }
                } catch (_: Exception) {
                }

                var episodesLength: String? = null
                try {
                    if (rootObject != null && rootObject.has("episodes")) {
                        episodesLength = rootObject.getString("episodes") ?: ""
                    }
                } catch (_: Exception) {
                }
                var seasonObject: JSONObject? = null
                try {
                    if (rootObject != null && rootObject.has("info")) {
                        if (rootObject.get("info") is JSONObject) {
                            seasonObject = rootObject.getJSONObject("info")
                        }
                    }

                    if (seasonObject != null && seasonObject.has("releaseDate")) {
                        // If info or releaseDate is absent, the value left by an earlier series
                        // stays; only an empty string becomes "N/A".
                        currentSeriesReleaseDate = seasonObject.getString("releaseDate") ?: ""
                        if (currentSeriesReleaseDate == "") {
                            currentSeriesReleaseDate = "N/A"
                        }
                    }
                } catch (_: Exception) {
                }

                // episodesLength is the string form of "episodes"; "[]" means an empty list, so
                // parsing is skipped and seasons becomes 0.
                if (rootObject != null && episodesLength != null && episodesLength != "[]") {
                    // Two layouts are accepted: an array of per-season episode arrays, or an
                    // object keyed by season with an episode array under each key.
                    if (rootObject.get("episodes") is JSONArray) {
                        var seasonArray = JSONArray()
                        seasonArray = rootObject.getJSONArray("episodes")
                        seasonsLength = seasonArray.length()
                        episdoeDetailsCallbacksList.clear()
                        // One try wraps the whole loop, so an error in one season stops the
                        // remaining seasons but keeps episodes already collected.
                        try {
                            for (i in 0 until seasonsLength) {
                                // Entries that are not arrays are skipped.
                                if (seasonArray.get(i) is JSONArray) {
                                    val episodeArrayFinal = JSONArray(seasonArray.get(i).toString())
                                    val episodeLength = episodeArrayFinal.length()
                                    episodeSetFromJson(episodeArrayFinal, episodeLength)
                                }
                            }
                        } catch (_: Exception) {
                        }
                    } else if (rootObject.get("episodes") is JSONObject) {
                        try {
                            var seasonObject = JSONObject()
                            seasonObject = rootObject.getJSONObject("episodes")
                            episdoeDetailsCallbacksList.clear()
                            val seasonKeys = seasonObject.keys()
                            while (seasonKeys.hasNext()) {
                                val seasonsKey = seasonKeys.next() as String
                                if (seasonObject.get(seasonsKey) is JSONArray) {
                                    val seasonArray = JSONArray(seasonObject.get(seasonsKey).toString())
                                    val episodeLength = seasonArray.length()
                                    episodeSetFromJson(seasonArray, episodeLength)
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                if (episdoeDetailsCallbacksList.isNotEmpty()) {
                    for (i in 0 until episdoeDetailsCallbacksList.size) {
                        // Seasons are counted by distinct season number, skipping null and -1.
                        // Example: episodes in seasons 1, 1, 2 and -1 give seasons = 2.
                        if (episdoeDetailsCallbacksList[i].seasonNumber != null
                            && (episdoeDetailsCallbacksList[i].seasonNumber != -1)
                            && !seasonsArray.contains(episdoeDetailsCallbacksList[i].seasonNumber)
                        ) {
                            episdoeDetailsCallbacksList[i].seasonNumber?.let {
                                seasonsArray.add(
                                    it
                                )
                            }
                        }
                    }
                }
                // The database write runs on the IO dispatcher. If currentMovieURL was never set,
                // reading it throws, the item is not stored, and the outer catch still continues
                // the import.
                withContext(Dispatchers.IO) {
                    var currentRecentMoviesSeriesInfoItem = RecentMoviesInfoModel()
                    currentRecentMoviesSeriesInfoItem.name = currentSeriesInfoName
                    currentRecentMoviesSeriesInfoItem.director = currentSeriesInfoDirector
                    currentRecentMoviesSeriesInfoItem.backdropPath = currentSeriesInfoBackdrop
                    currentRecentMoviesSeriesInfoItem.cast = currentSeriesInfoCast
                    currentRecentMoviesSeriesInfoItem.streamID = currentSeriesInfoSeriesID
                    currentRecentMoviesSeriesInfoItem.description = currentSeriesInfoPlot
                    currentRecentMoviesSeriesInfoItem.genre = currentSeriesInfoGenre
                    currentRecentMoviesSeriesInfoItem.categoryID = currentSeriesInfoCategoryID
                    currentRecentMoviesSeriesInfoItem.releaseDate = currentSeriesReleaseDate
                    currentRecentMoviesSeriesInfoItem.rating = currentSeriesInfoRating
                    currentRecentMoviesSeriesInfoItem.type = "series"
                    currentRecentMoviesSeriesInfoItem.url = currentMovieURL
                    currentRecentMoviesSeriesInfoItem.seasons = seasonsArray.size
                    currentRecentMoviesSeriesInfoItem.cover = currentSeriesInfoCover
                    currentRecentMoviesSeriesInfoItem.youtubeTrailer = currentSeriesInfoTrailer
                    currentRecentMoviesSeriesInfoItem.lastModified = currentSeriesInfoLastModified
                    currentRecentMoviesSeriesInfoItem.num = currentSeriesNum
                    userRepo.addToRecentMoviesSeriesInfoTable(currentRecentMoviesSeriesInfoItem, "user", userId)
                }

                // proceedFromSeriesInfo runs on every path, including a null body and any
                // exception, so one bad series never stops the import.
                proceedFromSeriesInfo(seriesId, categoryId, userId, category, username)
            } else {
                proceedFromSeriesInfo(seriesId, categoryId, userId, category, username)
            }
        } catch (e: Exception) {
            proceedFromSeriesInfo(seriesId, categoryId, userId, category, username)
        }
    }
}
