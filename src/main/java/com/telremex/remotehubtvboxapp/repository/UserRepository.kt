/*
 * Moves playlist, catalogue, category, sorting, recently-watched, EPG-source and import-status
 * work off the calling thread. Nearly every method is a suspend wrapper that runs one
 * MyCustomRepositoryClass call inside withContext(Dispatchers.IO) and returns its result to the
 * suspended caller. The methods keep no state of their own and share only the injected repository
 * and Context. Any order the data needs, such as emptying a table before adding rows again, is
 * left to the caller. Most nullable repository results become defaults here: false for insert
 * flags, an empty list for queries and 0 for counts.
 */
package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.model.ImportStatusModel
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import com.telremex.remotehubtvboxapp.model.PlaylistPictureFilePathExistsModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import com.telremex.remotehubtvboxapp.utils.Common
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exposes the repository through suspend functions; the Context is used only to pass to Common in
 * the playlist-picture check.
 */
class UserRepository(private val repo: MyCustomRepositoryClass,
                     private val authRepo: AuthRepositoryInterface,
                     private val context: Context) {


    /**
     * Runs the bulk channel insert on the IO dispatcher and treats a null result from the
     * repository as false, so the caller always gets a plain Boolean to branch on.
     */
    suspend fun addAllAvailableChannel(liveStreamsCallbacks: List<LiveStreamsCallback>, updatedFrom: String): Boolean {
         return withContext(Dispatchers.IO) {
             repo.addAllAvailableChannel(
                 liveStreamsCallbacks,
                 updatedFrom
             ) ?: false
         }
    }

    /**
     * OneStream variant: the channel list may be null and is passed to the repository as it is; a
     * null reply still becomes false.
     */
    suspend fun addAllAvailableChannelOneStreamAPI(
        liveStreamsList: ArrayList<LiveStreamsCallbackOneStreamAPI.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            repo.addAllAvailableChannelOneStreamAPI(
                liveStreamsList
            )?: false
        }
    }

    /**
     * Same shape as the channel insert: movies are written on IO and a null outcome is reported as
     * false.
     */
    suspend fun addAllAvailableMovies(vodStreamsCallbacks: List<VodStreamsCallback>, updatedFrom: String): Boolean {
        return withContext(Dispatchers.IO) {
           repo.addAllAvailableMovies(
                vodStreamsCallbacks,
                updatedFrom
            ) ?: false
        }
    }

    suspend fun addAllAvailableMoviesOneStreamAPI(
        vodStreamsList: ArrayList<VodStreamsCallbackOneStream.Content>?,
        updatedFrom: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            repo.addAllAvailableMoviesOneStreamAPI(
                vodStreamsList
            ) ?: false
        }
    }

   /**
    * Precondition: the list must be an ArrayList at runtime, because it is cast before the call.
    * Any other List implementation makes the cast throw ClassCastException inside the IO block,
    * and that exception surfaces in the caller's coroutine.
    */
   suspend fun addAllSeriesStreams(seriesStreamsCallbacks: List<GetSeriesStreamCallback>, updatedFrom: String): Boolean {
        return withContext(Dispatchers.IO) {
          repo.addAllSeriesStreams(
                seriesStreamsCallbacks as ArrayList<GetSeriesStreamCallback>,
                updatedFrom
            ) ?: false
        }
    }

    suspend fun addAllSeriesStreamsOneStreamAPI(seriesStreamsList: ArrayList<GetSeriesStreamCallbackOneStream.Content>?, updatedFrom: String): Boolean {
        return withContext(Dispatchers.IO) {
          repo.addAllSeriesStreamsOneStreamAPI(
                seriesStreamsList
            ) ?: false
        }
    }

    /**
     * Returns Unit. The repository handles the four EPG-source values on IO, and any exception it
     * throws reaches the caller.
     */
    suspend fun addEPGSource(
        playlistName: String?,
        epgSourceTypePanel: String,
        source_url: String,
        defaultSource: String
    ) {
        return withContext(Dispatchers.IO) {
            repo.addEPGSource(
                playlistName,
                epgSourceTypePanel,
                source_url,
                defaultSource
            )
        }
    }

    /**
     * Forwards to repo.importDataStatusArrayList with the rows and the type string; nothing is
     * returned.
     */
    suspend fun addImportDataStatusList(importStatusList: ArrayList<ImportStatusModel>, type: String): Unit {
       return withContext(Dispatchers.IO) {
           repo.importDataStatusArrayList(
                importStatusList,
                type
            )
        }
    }

    /**
     * Returns Unit, so a failure in the category insert shows only as an exception and not as a
     * flag.
     */
    suspend fun addLiveCategories(liveStreamCategoriesCallback: List<LiveStreamCategoriesCallback>, updatedFrom: String) {
      return withContext(Dispatchers.IO) {
          repo.addLiveCategories(
                liveStreamCategoriesCallback,
                updatedFrom
            )
        }
    }

    /**
     * Unlike most insert wrappers, this returns Boolean? and passes a null reply through
     * untouched, so the caller must handle null separately from false.
     */
    suspend fun addLiveCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?,
        updatedFrom: String
    ) : Boolean? {
        return withContext(Dispatchers.IO) {

          repo.addLiveCategoriesOneStream(
                categoryList
            )
        }
    }

    /**
     * Also returns the repository's Boolean? without a default; the updatedFrom tag travels with
     * the categories.
     */
    suspend fun addMovieCategories(
        vodCategoriesCallback: List<VodCategoriesCallback>,
        updatedFrom: String
    ) : Boolean? {
        return withContext(Dispatchers.IO) {
          repo.addMovieCategories(
                vodCategoriesCallback,
                updatedFrom
            )
        }
    }


    /**
     * Reuses the live-category Content type for movie categories; a null reply from the repository
     * becomes false.
     */
    suspend fun addMovieCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?
    ) : Boolean {
        return withContext(Dispatchers.IO) {
           repo.addMovieCategoriesOneStream(
                categoryList
            ) ?: false
        }
    }


   /**
    * A null category list short-circuits with return@withContext false, so the repository is never
    * called with null. A non-null list still yields false when the repository replies null.
    */
   suspend fun addSeriesCategories(
        seriesStreamCategoriesCallback: ArrayList<GetSeriesStreamCategoriesCallback>?,
        updatedFrom: String
    ) : Boolean {
        return withContext(Dispatchers.IO) {
             repo.addSeriesCategories(
                seriesStreamCategoriesCallback ?: return@withContext false,
                updatedFrom
            ) ?: false
        }
    }

    /**
     * Series counterpart of the OneStream movie-category insert, with the same null-to-false rule.
     */
    suspend fun addSeriesCategoriesOneStream(
        categoryList: ArrayList<LiveStreamCategoriesCallbackOneStream.Content>?
    ) : Boolean {
        return withContext(Dispatchers.IO) {
            repo.addSeriesCategoriesOneStream(
                categoryList
            ) ?: false
        }
    }

    /**
     * The sorting rows are written on IO; nothing is returned.
     */
    suspend fun addSortingCategories(
        sortingModelArray: ArrayList<SortingModelClass>
    )   {
        return withContext(Dispatchers.IO) {
              repo.addSortingCategories(
                sortingModelArray
            )
        }
    }

   /**
    * The standard insert takes the updatedFrom tag and a userID; the OneStream variant below takes
    * only the model.
    */
   suspend fun addToRecentMoviesSeriesInfoTable(recentMoviesInfoModel: RecentMoviesInfoModel, updatedFrom: String, userID: Int) {
        return withContext(Dispatchers.IO) {

             repo.addToRecentMoviesSeriesInfoTable(
                recentMoviesInfoModel,
                updatedFrom,
                userID
            )
        }
    }

    suspend fun addToRecentMoviesSeriesInfoTableOneStream(
        recentMoviesInfoModel: RecentMoviesInfoModel
    ) {
        return withContext(Dispatchers.IO) {
            repo.addToRecentMoviesSeriesInfoTableOneStream(
                recentMoviesInfoModel
            )
        }
    }

    /**
     * Not a suspend function and not moved to IO: the lookup through Common runs on whatever
     * thread calls it.
     */
    fun checkPlaylistPictureExists(
        username: String,
        idForPlaylistPicture: Int
    ): PlaylistPictureFilePathExistsModel {
        return Common.checkPlaylistPictureFileExists(context ,username, idForPlaylistPicture)
    }

    /**
     * The repository's Int is returned unchanged, with no fallback applied here.
     */
    suspend fun checkUserExists(userID: Int): Int {
        return withContext(Dispatchers.IO) {
            repo.checkUserExists(userID)
        }
    }

    /**
     * Clears recent-movie info for the given updatedFrom tag on IO.
     */
    suspend fun clearRecentMoviesInfoTable(updatedFrom: String) {
       return withContext(Dispatchers.IO) {
            repo.clearRecentMoviesInfoTable(updatedFrom)
        }
    }

    suspend fun deleteALLLiveRecentlyWatched() {
        return withContext(Dispatchers.IO) {
            repo.deleteALLLiveRecentlyWatched()
        }
    }

    suspend fun deleteALLRecentwatchMoviesSeries() {
        return withContext(Dispatchers.IO) {
            repo.deleteALLRecentwatchMoviesSeries()
        }
    }

   /**
    * Deletions like this one are scoped by userID and login type and return nothing, so a failure
    * is visible only as an exception.
    */
   suspend fun deleteAllEPGSources(userID: Int, currentUserLoginType: String) {
        return withContext(Dispatchers.IO) {
             repo.deleteAllEPGSources(
                userID,
                currentUserLoginType
            )
        }
    }

    /**
     * Removes the given user's data through the repository on IO; the repository decides what that
     * data covers.
     */
    suspend fun deleteDataForUser(userID: Int) {
        return withContext(Dispatchers.IO) {
           repo.deleteDataForUser(
                userID
            )
        }
    }

    suspend fun deleteFromParentalPasswordSkipStatus(userID: Int) {
       return withContext(Dispatchers.IO) {
            repo.deleteFromParentalPasswordSkipStatus(
                userID
            )
        }
    }

    suspend fun deleteFromRecentMoviesSeriesInfoTable(
        userID: Int
    ) {
        return withContext(Dispatchers.IO) {
           repo.deleteFromRecentMoviesSeriesInfoTable(
                userID
            )
        }
    }

    suspend fun deleteFromRecentMoviesSeriesInfoTableOneStream(
        userID: Int
    ) {
        return withContext(Dispatchers.IO) {
            repo.deleteFromRecentMoviesSeriesInfoTableOneStream(
                userID
            )
        }
    }

    suspend fun deleteImportStatusForUser(
        userID: Int,
        currentUserLoginType: String
    ) {
        return withContext(Dispatchers.IO) {
            repo.deleteImportStatusForUser(
                userID,
                currentUserLoginType
            )
        }
    }

    suspend fun deletePasswordDataForUser(userID: Int, currentUserLoginType: String) {
       return withContext(Dispatchers.IO) {
            repo.deletePasswordDataForUser(
                userID,
                currentUserLoginType
            )
        }
    }

    /**
     * File.delete() returns true only when the file was actually removed. A missing path or a
     * failed delete gives false instead of an IOException. The call runs on IO because it touches
     * the filesystem.
     */
    suspend fun deletePlaylistPicturePath(picturePath: File): Boolean {
       return withContext(Dispatchers.IO) {

             picturePath.delete()
        }
    }

   suspend fun deleteUnavailableCategoriesFromSortingTable(categoryIDsToDeleteFromDB: String) {
        return withContext(Dispatchers.IO) {
            repo.deleteUnavailableCategoriesFromSortingTable(
                categoryIDsToDeleteFromDB
            )
        }
    }

      /**
       * Deletes the user record by ID on IO and returns nothing.
       */
      suspend fun deleteUserAPI(userID: Int) {
    return withContext(Dispatchers.IO) {
            repo.deleteUserAPI(userID)
        }
    }

    /**
     * A null result from the repository becomes a new empty ArrayList, so callers can iterate
     * without a null check. The query wrappers below follow the same rule.
     */
    suspend fun getAllLiveCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllLiveCategoriesFromMainTable() ?: arrayListOf()
        }
    }



    suspend fun getAllMovieCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllMovieCategoriesFromMainTable() ?: arrayListOf()
        }
    }

    suspend fun getAllMovieCategoriesHavingParentIdZeroForParental() : ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllMovieCategoriesHavingParentIdZeroForParental() ?: arrayListOf()
        }
    }

    suspend fun getAllSeriesCategoriesForParental(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllSeriesCategoriesForParental() ?: arrayListOf()
        }
    }

    suspend fun getAllSeriesCategoriesFromMainTable(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
        }
    }

    suspend fun getAllUsers(): ArrayList<MultiUserDBModel>{
        return withContext(Dispatchers.IO) {
             repo.getAllUsers() ?: arrayListOf()
        }
    }

    suspend fun getAllliveCategoriesForParental(): ArrayList<LiveStreamCategoryIdDBModel> {
        return withContext(Dispatchers.IO) {
            repo.getAllliveCategoriesForParental() ?: arrayListOf()
        }
    }

  /**
   * A null count from the repository becomes 0, which looks the same to the caller as an empty
   * table.
   */
  suspend fun getImportTableCount(type: String): Int {
        return withContext(Dispatchers.IO) {

            repo.getImportTableCount(type) ?: 0
        }
    }

      /**
       * The calledFrom tag and userID are passed through; a null result becomes an empty list.
       */
      suspend  fun getLastAddedMovies(calledFrom: String, userID: Int): ArrayList<LiveStreamsDBModel> {
        return withContext(Dispatchers.IO) {
             repo.getLastAddedMovies(
                calledFrom,
                userID
            ) ?: arrayListOf()
        }
    }

    suspend  fun getLastAddedMoviesOneStreamAPI(calledFrom: String, userID: Int): ArrayList<VodStreamDBModelOneStream> {
        return withContext(Dispatchers.IO) {
              repo.getLastAddedMoviesOneStreamAPI(
                calledFrom,
                userID
            ) ?: arrayListOf()
        }
    }

  suspend  fun getLastAddedSeries(calledFrom: String, userID: Int): ArrayList<SeriesDBModel> {
        return withContext(Dispatchers.IO) {
              repo.getLastAddedSeries(
                calledFrom,
                userID
            ) ?: arrayListOf()
        }
    }

    /**
     * Named ...OneStreamAPI here but delegates to repo.getLastAddedSeriesOneStream; null is
     * replaced by an empty list.
     */
    suspend  fun getLastAddedSeriesOneStreamAPI(calledFrom: String, userID: Int): ArrayList<SeriesDBModelOneStream> {
        return withContext(Dispatchers.IO) {
             repo.getLastAddedSeriesOneStream(
                calledFrom,
                userID
            ) ?: arrayListOf()
        }
    }

   /**
    * The last logged-in user may be null and is handed to the repository as it is; the Int comes
    * back without a default.
    */
   suspend fun getLoggedInUserAutoID(lastLoggedInUser: MultiUserDBModel?): Int {
        return withContext(Dispatchers.IO) {
            repo.getLoggedInUserAutoID(
                lastLoggedInUser
            )
        }
    }

    /**
     * Returns Int? as given: null reaches the caller and is not replaced by a default.
     */
    suspend fun getPanelEPGSource(userID: Int): Int? {
       return withContext(Dispatchers.IO) {

             repo.getPanelEPGSource(
                userID
            )
        }
    }

    suspend fun makeEmptyEPGWithUserID(
        userID: Int,
        currentUserLoginType: String
    ) {
        return withContext(Dispatchers.IO) {
           repo.makeEmptyEPGWithUserID(
                userID,
                currentUserLoginType
            )
        }
    }

    suspend fun  makeEmptyLiveCategory(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String
    ) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptyLiveCategory(
                userID,
                currentUserLoginType,
                updatedFrom
            )
        }
    }

    /**
     * shouldClearAllData is forwarded untouched; the repository decides how a full clear differs
     * from a scoped one.
     */
    suspend fun makeEmptyLiveStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptyLiveStreams(
                userID,
                currentUserLoginType,
                updatedFrom,
                shouldClearAllData
            )
        }
    }

    suspend fun makeEmptyMovieCategory(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String
    ) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptyMovieCategory(
                userID,
                currentUserLoginType,
                updatedFrom
            )
        }
    }

    suspend fun makeEmptySeriesCategories(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String
    ) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptySeriesCategories(
                userID,
                currentUserLoginType,
                updatedFrom
            )
        }
    }

    suspend fun makeEmptySeriesStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptySeriesStreams(
                userID,
                currentUserLoginType,
                updatedFrom,
                shouldClearAllData
            )
        }
    }

   /**
    * Overloaded with the two-argument version at the end of the class. This one forwards only the
    * whole-table flag, and the other adds a categoryType.
    */
   suspend fun makeEmptySortingTable(deleteEntireTable: Boolean) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptySortingTable(
                deleteEntireTable
            )
        }
    }


    suspend fun makeEmptyVODStreams(
        userID: Int,
        currentUserLoginType: String,
        updatedFrom: String,
        shouldClearAllData: Boolean
    ) {
        return withContext(Dispatchers.IO) {
             repo.makeEmptyVODStreams(
                userID,
                currentUserLoginType,
                updatedFrom,
                shouldClearAllData
            )
        }
    }

    /**
     * Same null-to-0 rule as getImportTableCount.
     */
    suspend fun sortingTableCount(): Int {
        return withContext(Dispatchers.IO) {
             repo.sortingTableCount() ?: 0
        }
    }

    /**
     * Sets the status string for the given import type on IO; nothing is returned.
     */
    suspend fun updateImportStatus(type: String, status: String) {
        return withContext(Dispatchers.IO) {
            repo.updateImportStatus(
                type,
                status
            )
        }
    }

    /**
     * Two-argument overload: passes the same whole-table flag plus a categoryType to the
     * repository.
     */
    suspend fun makeEmptySortingTable(deleteEntireTable: Boolean, categoryType: String) {
        return withContext(Dispatchers.IO) {
            repo.makeEmptySortingTable(
                deleteEntireTable,
                categoryType
            )
        }
    }


}
