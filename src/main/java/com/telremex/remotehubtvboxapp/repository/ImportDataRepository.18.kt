package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportDataRepository {

    /**
     * Each flag is only ever set to true here, so once a category fails on this instance it stays
     * reported as empty in every later response.
     */
    private var emptySeries = false
    private var emptyMovies = false
    /**
     * Never assigned in this class; each response passes its current value through as it stands.
     */
    private var emptyLive = false

    /**
     * Errors and exceptions mark series as empty, a redirect leaves every flag unchanged, and
     * success is handled by handleSeriesStreamsResponseSuccessOneStream.
     */
    suspend fun getSeriesStreamsOneStreamAPI(baseUrl: String, username: String, password: String, categoryId: String, sourceId: Int): GetStreamsResponseModel? {

        // A local var assigned inside the lambda cannot be smart-cast, which is why each branch
        // below casts explicitly.
        var response: APIResult<GetSeriesStreamCallbackOneStream>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            response = fetchSeriesStreamsOneStream(categoryId)
        }

        when {
            // A null result counts as a failure and reports the message "failed".
            response == null -> {
                emptySeries = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = true)
            }
            response is APIResult.Error -> {
                emptySeries = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Error).message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Exception -> {
                emptySeries = true
                // A throwable with no message becomes the text "null" through toString(), not an
                // empty string.
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Exception).throwable.message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            // A redirect reports an empty message and sets no flag, so it is not recorded as empty
            // data.
            response is APIResult.Redirect -> {
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Success -> {
                val modelData = (response as APIResult.Success<GetSeriesStreamCallbackOneStream>).data

                return handleSeriesStreamsResponseSuccessOneStream(modelData, password, sourceId)
            }
        }

        // The subjectless when is not exhaustive, so this return is reached when the result
        // matches none of the branches above.
        emptySeries = true
        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = true)
    }

    /**
     * Follows the same branch rules, but failures set emptyMovies, and success goes to
     * handleVodStreamsResponseSuccessXtreamCodes with a list result.
     */
    suspend fun getVodStreams(baseUrl:String, username:String, password:String, categoryId:String, sourceId:Int): GetStreamsResponseModel? {

        var response: APIResult<List<VodStreamsCallback>>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            response = fetchVodStreams(baseUrl, username)
        }

        when {
            response == null -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
            }
            response is APIResult.Error -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Error).message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Exception -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Exception).throwable.message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Redirect -> {
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Success -> {
                val modelDataList = (response as APIResult.Success<List<VodStreamsCallback>>).data

                return handleVodStreamsResponseSuccessXtreamCodes(modelDataList, password, sourceId)

            }
        }

        // Any result that matches no branch is treated the same as a null result.
        emptyMovies = true

        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
    }

    /**
     * Follows the same branch rules, but failures set emptyMovies, and success goes to
     * handleVodStreamsResponseSuccessOneStream.
     */
    suspend fun getVodStreamsOneStreamAPI(baseUrl: String, username: String, password: String, categoryId: String, sourceId: Int): GetStreamsResponseModel? {

        var response: APIResult<VodStreamsCallbackOneStream>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            response = fetchVodStreamsOneStream(categoryId)
        }

        when {
            response == null -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
            }
            response is APIResult.Error -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Error).message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Exception -> {
                emptyMovies = true
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Exception).throwable.message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Redirect -> {
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Success -> {
                val modelData = (response as APIResult.Success<VodStreamsCallbackOneStream>).data

                return handleVodStreamsResponseSuccessOneStream(modelData, password, sourceId)

            }
        }

        emptyMovies = true
        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
    }

}
