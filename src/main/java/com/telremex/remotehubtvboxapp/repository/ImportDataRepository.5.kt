package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel

// Turns live-stream and series-category API responses into database writes and reports the result.


class ImportDataRepository (private val userRepo: UserRepository) {

    /**
     * These flags live on the instance, so every result reports the movie and series flags left by
     * earlier calls on this same repository.
     */
    private var emptyLive = false
    private var emptySeries = false
    private var emptyMovies = false


    private suspend fun checkLiveStreamsIsDownloaded(liveStreamsCallbackOneStreamAPI: LiveStreamsCallbackOneStreamAPI?,username:String,playlist:String):GetStreamsResponseModel{
        return if (liveStreamsCallbackOneStreamAPI == null || liveStreamsCallbackOneStreamAPI.liveStreamsList.isNullOrEmpty()){
            emptyLive = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }else{

            // The username must be a decimal integer string, because toInt() throws
            // NumberFormatException otherwise and nothing here catches it.
            return handleLiveStreamsResponseSuccessOneStream(liveStreamsCallbackOneStreamAPI,playlist,username.toInt())
        }
    }


    private suspend fun checkLiveStreamsIsDownloadedForXtreamCodes(liveStreamsCallback:List<LiveStreamsCallback>?,username:String,playlist:String):GetStreamsResponseModel{
        return if (liveStreamsCallback.isNullOrEmpty()){
            emptyLive = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }else{

            // The username must be a decimal integer string, because toInt() throws
            // NumberFormatException otherwise and nothing here catches it.
            return handleLiveStreamsResponseSuccessXtreamCodes(liveStreamsCallback,playlist,username.toInt())
        }
    }

    private suspend fun handleLiveStreamsResponseSuccessXtreamCodes(
        liveStreamsCallback:List<LiveStreamsCallback>?,
        playlist:String,username:Int
    ):GetStreamsResponseModel{

        // This repeats the caller's check, so calling the handler directly with null or empty
        // input also returns failure without writing anything.
        if(liveStreamsCallback.isNullOrEmpty()){
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }

        // This runs before the insert, so an insert that fails below is reported as failure after
        // this call has already run.
        userRepo.makeEmptyLiveStreams(username,playlist,"user",false)
        emptyLive = false

        val res = try {
            // Any exception from the insert becomes false, which turns into the "failed" result
            // instead of propagating.
            userRepo.addAllAvailableChannel(liveStreamsCallback, "user")
        }catch (e:Exception){
            false
        }
        if (res){
            emptyLive = false
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("successfully saved to DB",true,false,emptyMovies,emptySeries)
        }else{
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }



    }

    private suspend fun handleLiveStreamsResponseSuccessOneStream(
        liveStreamsCallbackOneStreamAPI:LiveStreamsCallbackOneStreamAPI?,
        playlist:String,username:Int
    ):GetStreamsResponseModel{

        // This repeats the caller's check, so calling the handler directly with null or empty
        // input also returns failure without writing anything.
        if (liveStreamsCallbackOneStreamAPI == null || liveStreamsCallbackOneStreamAPI.liveStreamsList.isNullOrEmpty()){
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }
        // This runs before the insert, so an insert that fails below is reported as failure after
        // this call has already run.
        userRepo.makeEmptyLiveStreams(username,playlist,"user",false)
        emptyLive = false


        val res = try {
            // Any exception from the insert becomes false, which turns into the "failed" result
            // instead of propagating.
            userRepo.addAllAvailableChannelOneStreamAPI(liveStreamsCallbackOneStreamAPI.liveStreamsList, "user")
        }catch (e:Exception){
            false
        }

        if (res){
            emptyLive = false
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("successfully saved to DB",true,false,emptyMovies,emptySeries)
        }else{
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }
    }

    private suspend fun handleSeriesCategoriesResponseSuccessOneStreamAPI(seriesCategoriesCallbackOneStream: LiveStreamCategoriesCallbackOneStream?, playlist:String, username:Int):GetCategoriesResponseModel {

        if (seriesCategoriesCallbackOneStream == null || seriesCategoriesCallbackOneStream.categoryList.isNullOrEmpty()){

            // A null or empty category list returns failure before any stored categories are
            // cleared.
            return GetCategoriesResponseModel.getCategoriesResponse("failed")

        }else{
            // This copy is the list of new categories that both sorting-sync helpers below compare
            // against.
            val seriesCategories = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>()
            seriesCategories.addAll(seriesCategoriesCallbackOneStream.categoryList)
            userRepo.makeEmptySeriesCategories(username,playlist,"user")
            userRepo.addSeriesCategoriesOneStream(seriesCategoriesCallbackOneStream.categoryList)

            // sync the sorting table with the stored series categories

            if (userRepo.sortingTableCount() != 0){

                // If the sorting table has rows but none come back for series, the series entries
                // are rebuilt from the main table below.
                val sortingModelClassList = userRepo.getAllSeriesCategoriesForParental() ?: arrayListOf()
                if (sortingModelClassList.isNotEmpty()){

                    val deleteFromSorting = ArrayList<LiveStreamCategoryIdDBModel>()
                    val sortingList = ArrayList<SortingModelClass>()
                    // Both the deletions and the additions are worked out from the same snapshot
                    // before anything is removed from the sorting table.
                    filterCategoriesFromSortedCategoriesTableForSeriesOneStream(sortingModelClassList,deleteFromSorting,seriesCategories)
                    addNewCategoriesIntoSortedCategoriesListForSeriesOneStream(seriesCategories,sortingModelClassList,sortingList,username)
                    deleteUnavailableCategoriesFromSortedCategoriesTable(deleteFromSorting)
                    if (sortingList.isNotEmpty()){
                        userRepo.addSortingCategories(sortingList)
                    }
                }else{
                    val sortingList = ArrayList<SortingModelClass>()
                    val allMovieCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
                    for (ik in allMovieCategories.indices){
                        val sortingModelClass = SortingModelClass()
                        sortingModelClass.sortingCategoryID = allMovieCategories[ik].liveStreamCategoryID
                        sortingModelClass.sortingCategoryName = allMovieCategories[ik].liveStreamCategoryName
                        // The numeric username is stored as text, so 42 becomes "42".
                        sortingModelClass.sortingUserID = username.toString()
                        sortingModelClass.sortingStreamType = "series"
                        sortingModelClass.sortingType = ""
                        // Positions start at 1, so three categories get positions 1, 2 and 3.
                        sortingModelClass.sortingPos = (ik + 1 )
                        sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                        sortingList.add(sortingModelClass)
                    }
                    if (sortingList.isNotEmpty()){
                        userRepo.addSortingCategories(sortingList)
                    }
                }
            }else {
                // With an empty sorting table, every stored series category gets a fresh position
                // in stored order.
                val sortingList = ArrayList<SortingModelClass>()
                val allMovieCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
                for (ik in allMovieCategories.indices){
                    val sortingModelClass = SortingModelClass()
                    sortingModelClass.sortingCategoryID = allMovieCategories[ik].liveStreamCategoryID
                    sortingModelClass.sortingCategoryName = allMovieCategories[ik].liveStreamCategoryName
                    sortingModelClass.sortingUserID = username.toString()
                    sortingModelClass.sortingStreamType = "series"
                    sortingModelClass.sortingType = ""
                    sortingModelClass.sortingPos = (ik + 1 )
                    sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                    sortingList.add(sortingModelClass)
                }
                if (sortingList.isNotEmpty()){
                    userRepo.addSortingCategories(sortingList)
                }
            }
            return GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
        }


    }

    companion object{
        private const val TAG = "ImportDataRepository"
    }
}
