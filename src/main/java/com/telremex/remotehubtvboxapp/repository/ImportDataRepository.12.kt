package com.telremex.remotehubtvboxapp.repository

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
 * Keeps the import state in plain fields that carry over from one call to the next. Each series
 * call reads the fields and overwrites some of them.
 */
class ImportDataRepository(
    private val userRepo: UserRepository
) {

    /**
     * With no replay and a buffer of 64, emit suspends only when 64 events are waiting for a slow
     * collector. An event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<RepoEvent>(extraBufferCapacity = 64)

    private var lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    private var lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    private var lastAddedMoviesListOneStream = ArrayList<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream = ArrayList<SeriesDBModelOneStream>()
    private var seriesRequestCountNumber = 0
    private var currentSeriesNumOneStream = 0
    private var currentSeriesInfoNameOneStream: String = ""
    private var currentSeriesInfoCoverOneStream: String = ""
    private var currentSeriesInfoPlotOneStream: String = ""
    private var currentSeriesInfoCastOneStream: String = ""
    private var currentSeriesInfoDirectorOneStream: String = ""
    private var currentSeriesInfoGenreOneStream: String = ""
    private var currentSeriesReleaseDateOneStream: String = ""
    private var currentSeriesInfoLastModifiedOneStream: String = ""
    private var currentSeriesInfoRatingOneStream: String = ""
    private var currentSeriesInfoCategoryIDOneStream: String = ""
    private var currentSeriesInfoTmdbIDOneStream: String = ""
    private var currentSeriesInfoTrailerOneStream: String = ""
    private var currentSeriesInfoSeriesIDOneStream: String = ""
    private var currentSeriesInfoBackdropOneStream: String = ""
    private var currentSeriesInfoEpisodeRuntimeOneStream: String = ""

    private val episdoeDetailsCallbacksList: ArrayList<GetEpisdoeDetailsCallback> = arrayListOf()

    private val seasonsArray: ArrayList<Int> = arrayListOf()

    // OneStream API: fills the missing series details from the response, collects the
    // episodes and seasons, saves the recent series info and then continues the import.
    private suspend fun seriesInfoSuccessOneStreamAPI(streamID: String, username: String, password: String,
                                       position: Int, categoryID: String, streamType: String, response: t3.f_2?) {

        // The progress event goes out before any parsing, so it is sent for null and unparsable
        // responses too.
        _events.emit(RepoEvent.UpdateCurrentStreamTypeResponse("series",
            seriesRequestCountNumber, lastAddedMoviesListXtreamCodes.size,
            lastAddedSeriesListXtreamCodes.size, lastAddedMoviesListOneStream.size,
            lastAddedSeriesListOneStream.size, categoryID))

        // Every response, including a null one, waits 700 ms before it is handled.
        delay(700)

        // Cleared on each call so the saved season count covers only this series.
        seasonsArray.clear()

        // A null response skips parsing and saving and goes straight on with the import.
        if (response == null) {

            proceedFromSeriesInfo(username, password, position, streamType, categoryID)
        } else {

            var episodesString: String? = null
            var infoString: JSONObject? = null

            var jsonObjectTest: JSONObject? = null

            try{

                // If the text does not parse, this stays null. Every later read then gives null,
                // and the save below still runs with the fields as they already are.
                jsonObjectTest = JSONObject(response.toString())
            }catch (e: Exception){

                jsonObjectTest = null
            }

            try {

                if (jsonObjectTest?.has("seasons") == true) {

                    jsonObjectTest?.getString("seasons")
                }
            } catch (e: Exception) {

            }

            try {

                if (jsonObjectTest?.has("episodes") == true) {

                    episodesString = jsonObjectTest?.getString("episodes")
                } else {


                }
            } catch (e: Exception) {

            }

            try {

                if (jsonObjectTest?.has("info") == true) {

                    if(jsonObjectTest?.get("info") is JSONObject){

                        infoString = jsonObjectTest?.getJSONObject("info")
                    } else {

                    }
                } else {

                }
            } catch (e: Exception) {

            }

            // Each field is filled only while it is still empty, so values set before this call
            // win. Each field has its own try, so one bad field does not stop the others.
            try {

                if (currentSeriesInfoCoverOneStream.isEmpty()) {

                    if(infoString?.getString("cover") != null) {

                        val cover = infoString?.getString("cover")

                        if (!cover.isNullOrEmpty()) {

                            currentSeriesInfoCoverOneStream = cover
                        }
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoTrailerOneStream.isEmpty()) {

                    if (infoString?.has("youtube_trailer") == true) {

                        currentSeriesInfoTrailerOneStream = infoString?.getString("youtube_trailer") ?: ""

                    }

                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoGenreOneStream.isEmpty()) {

                    if (infoString?.has("genre") == true) {

                        currentSeriesInfoGenreOneStream = infoString?.getString("genre") ?: ""

                    }

                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesReleaseDateOneStream.isEmpty()) {

                    if (infoString?.has("release_date") == true) {

                        currentSeriesReleaseDateOneStream = infoString?.getString("release_date") ?: ""
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoPlotOneStream.isEmpty()) {

                    if (infoString?.has("plot") == true) {


                        currentSeriesInfoPlotOneStream = infoString?.getString("plot") ?: ""
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoCastOneStream.isEmpty()) {

                    if (infoString?.has("cast") == true) {

                        currentSeriesInfoCastOneStream = infoString?.getString("cast") ?: ""

                    }
                }

            } catch (e: Exception) {

            }

            // A numeric rating is cut to an integer, so 7.8 becomes "7". Any other value is stored
            // in its string form.
            try {

                if (currentSeriesInfoRatingOneStream.isEmpty()) {

                    if (infoString?.has("rating") == true) {
                        val ratingElement = infoString?.get("rating")

                        currentSeriesInfoRatingOneStream = ""
                        if(ratingElement is Number){
                            
                            currentSeriesInfoRatingOneStream = ratingElement?.toInt().toString()
                        } else {

                            currentSeriesInfoRatingOneStream = ratingElement.toString()
                        }

                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoDirectorOneStream.isEmpty()) {

                    if (infoString?.has("director") == true) {

                        currentSeriesInfoDirectorOneStream = infoString?.getString("director") ?: ""

                    }
                }

            } catch (e: Exception) {


            }

            try {

                if (currentSeriesInfoBackdropOneStream.isEmpty()) {

                    if (infoString?.has("backdrop_path") == true) {

                        // Only the first entry of the backdrop list is kept.
                        val backdropArray = infoString?.get("backdrop_path") as ArrayList<String>

                        if (backdropArray.isNotEmpty()) {

                            try {

                                currentSeriesInfoBackdropOneStream = backdropArray[0]
                            } catch (e: Exception) {

                            }
                        }

                    }
                }

            } catch (e: Exception) {


            }

            // The same cutting as for rating applies, so 1399.0 becomes "1399".
            try {

                if (currentSeriesInfoTmdbIDOneStream.isEmpty()) {

                    if (infoString?.has("tmdb_id") == true) {

                        val ratingElement = infoString?.get("tmdb_id")

                        currentSeriesInfoTmdbIDOneStream = ""
                        if(ratingElement is Number){

                            currentSeriesInfoTmdbIDOneStream = ratingElement?.toInt().toString()
                        } else {

                            currentSeriesInfoTmdbIDOneStream = ratingElement.toString()
                        }
                    }

                }

            } catch (e: Exception) {


            }

            // Episodes that are missing, empty or exactly "[]" are skipped, and the episode list
            // is not cleared then.
            if (!episodesString.isNullOrEmpty() && episodesString != "[]") {

                // Two shapes are accepted: an array of season arrays, or an object whose keys map
                // to season arrays. Entries that are not arrays are ignored.
                if (jsonObjectTest?.get("episodes") is JSONArray) {

                    try {

                        val episodesArray : JSONArray =  jsonObjectTest?.getJSONArray("episodes") ?: JSONArray()

                        val counter = episodesArray.length()

                        // The list is only cleared here and in the object branch. A response
                        // without episodes leaves earlier entries in place for the season count
                        // below.
                        episdoeDetailsCallbacksList.clear()

                        for(i in 0 until counter) {

                            val seasonArray = episodesArray.get(i)

                            if (seasonArray is JSONArray) {

                                val newEpisodesArray = JSONArray(episodesArray.get(i).toString())

                                val episCount = newEpisodesArray.length()

                                episodeSetFromJson(newEpisodesArray, episCount)
                            }

                        }

                    } catch (e: Exception) {

                    }

                } else if (jsonObjectTest?.get("episodes") is JSONObject) {

                    try {

                        // This local name hides the field of season numbers, which this loop does
                        // not touch.
                        val seasonsArray : JSONObject =  jsonObjectTest?.getJSONObject("episodes") ?: JSONObject()

                        episdoeDetailsCallbacksList.clear()

                        val keys = seasonsArray.keys()

                        while(keys.hasNext()){

                            val key: String = keys.next()

                            if(seasonsArray.get(key) is JSONArray){

                                val newEpisodesArray = JSONArray(seasonsArray.get(key).toString())

                                val episCount = newEpisodesArray.length()

                                episodeSetFromJson(newEpisodesArray, episCount)

                            }
                        }

                    } catch (e: Exception) {

                    }
                }

            }

            // Counts distinct season numbers and skips null and -1. Episodes in seasons 1, 1 and 2
            // give two seasons.
            if (!episdoeDetailsCallbacksList.isNullOrEmpty()) {
                for (k in 0 until episdoeDetailsCallbacksList.size) {
                    if (episdoeDetailsCallbacksList[k].seasonNumber != null && (episdoeDetailsCallbacksList[k].seasonNumber != -1)) {
                        if (!seasonsArray.contains(episdoeDetailsCallbacksList[k].seasonNumber)) {
                            seasonsArray.add(episdoeDetailsCallbacksList[k].seasonNumber!!)
                        }
                    }
                }
            }

            // The record is written on the IO dispatcher. Name, num, category and series ID come
            // from fields set before this call, not from this response.
            withContext(Dispatchers.IO) {

                val recentseriesInfoData = RecentMoviesInfoModel()
                recentseriesInfoData.name = currentSeriesInfoNameOneStream
                recentseriesInfoData.director = currentSeriesInfoDirectorOneStream
                recentseriesInfoData.backdropPath = currentSeriesInfoBackdropOneStream
                recentseriesInfoData.cast = currentSeriesInfoCastOneStream
                recentseriesInfoData.streamID = currentSeriesInfoSeriesIDOneStream
                recentseriesInfoData.description = currentSeriesInfoPlotOneStream
                recentseriesInfoData.genre = currentSeriesInfoGenreOneStream
                recentseriesInfoData.categoryID = currentSeriesInfoCategoryIDOneStream
                recentseriesInfoData.releaseDate = currentSeriesReleaseDateOneStream?.toString()
                recentseriesInfoData.rating = currentSeriesInfoRatingOneStream?.toString()
                recentseriesInfoData.type = "series"
                recentseriesInfoData.seasons = seasonsArray.size ?: 0
                recentseriesInfoData.cover = currentSeriesInfoCoverOneStream
                recentseriesInfoData.youtubeTrailer = currentSeriesInfoTrailerOneStream
                recentseriesInfoData.lastModified = currentSeriesInfoLastModifiedOneStream?.toString()
                recentseriesInfoData.tmdbID = currentSeriesInfoTmdbIDOneStream?.toString()
                recentseriesInfoData.duration = currentSeriesInfoEpisodeRuntimeOneStream?.toString()
                recentseriesInfoData.num = currentSeriesNumOneStream

                userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentseriesInfoData)
            }

            // Both branches end here, so the import goes on whether or not the response held data.
            proceedFromSeriesInfo(username, password, position, streamType, categoryID)
        }
    }
}
