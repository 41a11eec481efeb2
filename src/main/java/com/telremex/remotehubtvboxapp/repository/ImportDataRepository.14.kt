package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.VODSingleStreamInfoCallback
import com.telremex.remotehubtvboxapp.callback.VodInfoCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodInfoDBModel
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class ImportDataRepository {

    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the event, and
     * the event is dropped if no one is collecting.
     */
    private val _events = MutableSharedFlow<RepoEvent>()
    private var lastAddedMoviesListXtreamCodes = arrayListOf<LiveStreamsDBModel>()
    private var lastAddedSeriesListXtreamCodes = arrayListOf<SeriesDBModel>()
    private var lastAddedMoviesListOneStream = arrayListOf<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream = arrayListOf<SeriesDBModelOneStream>()




    private var moviesRequestCountNumber = 0

    private suspend fun vodInfoRequestOneStream(
        baseUrl:String,
        username:String,
        password:String,
        categoryId:Int,
        categoryType:String,
        streamId:String,
    ) {
        var result: APIResult<VODSingleStreamInfoCallback?>? = null
        withContext(Dispatchers.IO){ // Launch coroutine on IO thread

            result = fetchVodInfoOneStream(baseUrl, streamId)
        }

        // Copied into a val because a var assigned inside the withContext lambda cannot be
        // smart-cast in the when branches.
        val apiResult = result
        if (apiResult != null) {
            // Every outcome except Success, including a null result, goes to the same error path.
            when (apiResult) {
                is APIResult.Error -> {
                    vodInfoErrorOneStream(username,password,baseUrl,categoryId,categoryType,streamId)
                }
                is APIResult.Exception -> {
                    vodInfoErrorOneStream(username,password,baseUrl,categoryId,categoryType,streamId)
                }
                is APIResult.Redirect -> {
                    vodInfoErrorOneStream(username,password,baseUrl,categoryId,categoryType,streamId)
                }
                is APIResult.Success -> {
                   vodInfoSuccessOneStreamAPI(baseUrl,username,password,categoryId,categoryType,streamId,apiResult.data)
                }
                else -> {
                    vodInfoErrorOneStream(username,password,baseUrl,categoryId,categoryType,streamId)
                }
            }
        } else {
            vodInfoErrorOneStream(username,password,baseUrl,categoryId,categoryType,streamId)
        }
    }
    private suspend fun vodInfoSuccess(
        i:Int,
        baseUrl:String,
        username:String,
        categoryId:Int,
        password:String,
        categoryType:String,
        callback:VodInfoCallback?,
    ) {
        // Incremented before emitting, so the event carries a count that includes this response.
        // Nothing here resets it.
        moviesRequestCountNumber++
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                password
            ))
        // Suspends for 700 ms without blocking a thread before saving and proceeding.
        delay(700)
        // If callback or its info is null, nothing is saved, but proceedFromVodInfo still runs.
        callback?.info?.let { vodInfo ->
            withContext(Dispatchers.IO) { // Launch coroutine on IO thread

                val vodInfoDBModel = VodInfoDBModel(categoryId,
                    vodInfo.description,vodInfo.director, vodInfo.backdropPath?.toJson(), vodInfo.youtubeTrailer,
                    vodInfo.duration, vodInfo.genre, vodInfo.cast)
                // The save is skipped when vodInfosDao is null.
                vodInfosDao?.saveInfoToDatabase(vodInfoDBModel)
            }
        }
        proceedFromVodInfo(baseUrl, username,categoryId,categoryType,password)
    }
}
