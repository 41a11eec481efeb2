package com.telremex.remotehubtvboxapp.repository

import com.google.gson.JsonElement
import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class ImportDataRepository {
    val userRepo = UserRepository()
    sealed class RepoEvent {
        class AllMoviesInfoFetchedSuccessfully(val dns: String, val uName: String, val userId: Int,val apiType:String,val password:String) : RepoEvent()
        object AllSeriesInfoFetchedSuccessfully : RepoEvent()
    }


    /**
     * With the default MutableSharedFlow settings (no replay, no buffer), emit suspends until
     * every current collector has the event. If nothing is collecting, the event is dropped.
     */
    private val _events = MutableSharedFlow<RepoEvent>()
    var emptyMovies = false
    var emptySeries = false
    var emptyLive = false
    var lastAddedMoviesListXtreamCodes: ArrayList<LiveStreamsDBModel> = ArrayList()
    var lastAddedSeriesListXtreamCodes: ArrayList<SeriesDBModel> = ArrayList()
    private var lastAddedMoviesListOneStream = ArrayList<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream = ArrayList<SeriesDBModelOneStream>()



    /**
     * A null callback, a null list and an empty list all give the same "failed" result with
     * emptyMovies set to true.
     */
    private suspend fun handleVodStreamsResponseSuccessOneStream(XtreamCodesResult: VodStreamsCallbackOneStream?, userName: String, userId: Int): GetStreamsResponseModel {
        return if (XtreamCodesResult != null) {
            val vodStreamsCallback = XtreamCodesResult.vodStreamsList
            if (vodStreamsCallback != null) {
                if (vodStreamsCallback.isNotEmpty()) {
                    // The user's stored VOD rows are cleared before the insert. A failed or
                    // throwing save therefore leaves no movies, which is why emptyMovies is set to
                    // true on that path.
                    userRepo.makeEmptyVODStreams(userId, userName, "user", false)
                    emptyMovies = false
                    // Any exception from the insert counts as an unsaved result, so this method
                    // returns a model instead of throwing.
                    val isSaved = try {
                        userRepo.addAllAvailableMoviesOneStreamAPI(vodStreamsCallback, "user")
                    } catch (e: Exception) {
                        false
                    }
                    if (isSaved){
                        emptyMovies = false
                        // Only the movie flag changes here. emptyLive and emptySeries are passed
                        // with their current values, so the model reports all three categories.
                        GetStreamsResponseModel.onStreamsResponseSavedToDB("successfully saved to DB",true,emptyLive, false, emptySeries)
                    } else {
                        emptyMovies = true
                        GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
                    }
                } else {
                    emptyMovies = true
                    GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
                }

            } else {
                emptyMovies = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
            }

        } else {
            emptyMovies = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
        }
    }

    private suspend fun handleVodStreamsResponseSuccessXtreamCodes(XtreamCodesResult: MutableList<VodStreamsCallback>?, userName: String, userId: Int): GetStreamsResponseModel {
        return if (XtreamCodesResult != null) {
            val vodStreamsCallback = XtreamCodesResult
            if (vodStreamsCallback.isNotEmpty()) {
                // The existing rows are cleared first, as in the OneStream handler. A save that
                // fails or throws leaves the table empty.
                userRepo.makeEmptyVODStreams(userId, userName, "user", false)
                emptyMovies = false
                val isSaved = try {
                    userRepo.addAllAvailableMovies(vodStreamsCallback, "user")
                } catch (e: Exception) {
                    false
                }
                if (isSaved){
                    emptyMovies = false
                    GetStreamsResponseModel.onStreamsResponseSavedToDB("successfully saved to DB",true,emptyLive, false, emptySeries)
                } else {
                    emptyMovies = true
                    GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
                }
            } else {
                emptyMovies = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
            }

        } else {
            emptyMovies = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
        }
    }


    /**
     *   ============================================================ TO GET SERIES INFO   ============================================================
     */


    private suspend fun proceedFromSeriesInfo(dns: String, uName: String, userId: Int, password: String, apiType: String) {
        // Same loop as for movies: the next series is requested while entries remain, and
        // AllSeriesInfoFetchedSuccessfully is emitted once the list is empty. An unmatched apiType
        // emits nothing.
        if (apiType == AppConst.TYPE_API){
            if (lastAddedSeriesListXtreamCodes.size > 0) {
                getNextSeriesInfo(dns, uName, userId, password, apiType)
            } else  _events.emit(RepoEvent.AllSeriesInfoFetchedSuccessfully)
        } else if (apiType == AppConst.TYPE_ONESTREAM_API){
            if (lastAddedSeriesListOneStream.size > 0) {
                getNextSeriesInfoOneStreamAPI(dns, uName, userId, password, apiType)
            } else  _events.emit(RepoEvent.AllSeriesInfoFetchedSuccessfully)
        }
    }


    /**
     *   ============================================================ TO GET MOVIES INFO   ============================================================
     */



    private suspend fun proceedFromVodInfo(dns: String, uName: String, userId: Int, password: String, apiType: String) {
        // Each fetch step returns here. The next item is requested while the list for this apiType
        // still has entries. Completion is emitted once the list is empty. Any other apiType emits
        // nothing.
        if (apiType == AppConst.TYPE_API){
            if (lastAddedMoviesListXtreamCodes.size > 0) {
                getNextMoviesInfo(dns, uName, userId, password, apiType)
            } else  _events.emit(RepoEvent.AllMoviesInfoFetchedSuccessfully(dns, uName, userId, apiType, password))
        } else if (apiType == AppConst.TYPE_ONESTREAM_API){
            if (lastAddedMoviesListOneStream.size > 0) {
                getNextMoviesInfoOneStreamAPI(dns, uName, userId, password, apiType)
            } else  _events.emit(RepoEvent.AllMoviesInfoFetchedSuccessfully(dns, uName, userId, apiType, password))
        }
    }

    private suspend fun seriesEpisodeRequest(
        host: String,
        username: String,
        password: String,
        userId: Int,
        seriesId: String,
        categoryId: String
    ) {

        // The result is captured inside the IO context, so the blocking execute() call stays off
        // the caller's dispatcher.
        var threadResult = null as APIResult<*>?
        withContext(Dispatchers.IO) {
            // The request uses the "get_series_info" action against the host with the player
            // endpoint appended.
            val requestCall = ApiClient.apiReq.getSeriesStreamsInfo(username, password,
                seriesId,
                "get_series_info",
            "${host}${AppConst.PLAYER_API_ENDPOINT}", "Bearer ${Constants.FEB_RK}${Constants.FEB_RK_1}${Constants.PP_PP_PP}")
            // Any exception from the network call becomes an APIResult.Error, which is then sent
            // to seriesInfoError.
            threadResult = try {
                APIResult.Success(requestCall.execute().body())
            } catch (e: Exception) {
                APIResult.Error(e.message ?: "An unknown error occurred")
            }
        }
        val threadResult1 = threadResult
        if (threadResult1 == null) {
            seriesInfoError(username, password, host, userId, seriesId, categoryId)
        } else {
            // Only a Success result goes on to seriesInfoSuccess. Every other result goes to the
            // error handler with the same identifiers.
            when (threadResult1) {
                is APIResult.Success -> {
                    seriesInfoSuccess(host,
                        username,
                        password,
                        userId, seriesId, categoryId,
                        threadResult1.data as JsonElement
                    )
                }
                else -> {
                    seriesInfoError(username, password, host, userId, seriesId, categoryId)
                }
            }
        }
    }
}
