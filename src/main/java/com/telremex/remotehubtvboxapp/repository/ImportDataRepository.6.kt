package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel.onStreamsResponseSavedToDB

class ImportDataRepository {
    /**
     * These flags persist across calls, and every stream result carries all three, so one result
     * also reports the live and movie states left by earlier calls.
     */
    private var emptyMovies = false
    private var emptyLive = false
    private var emptySeries = false

    val userRepo: UserRepository

    init {
        userRepo = UserRepository()
    }

    private suspend fun handleSeriesCategoriesResponseSuccessXtreamCodes(
        respLiveStreamCategoriesCallbacks: List<GetSeriesStreamCategoriesCallback>?,
        bouquetName: String,
        useBouquet: Int
    ): GetCategoriesResponseModel? {
        val getCategoriesResponse: GetCategoriesResponseModel

        // A null or empty category list makes no database calls and only returns "failed";
        // anything else returns "successfully saved to DB" on every path.
        return if (!respLiveStreamCategoriesCallbacks.isNullOrEmpty()) {

            // A separate copy goes to the filtering steps, so the list stored by
            // addSeriesCategories is never the one they receive.
            val categoryList = ArrayList(respLiveStreamCategoriesCallbacks)
            userRepo.makeEmptySeriesCategories(useBouquet, bouquetName, "user")
            // This cast requires the caller to pass an ArrayList; any other List implementation
            // throws ClassCastException here.
            userRepo.addSeriesCategories(
                respLiveStreamCategoriesCallbacks as ArrayList<GetSeriesStreamCategoriesCallback>,
                "user"
            )

            // An existing sort order is reconciled and the method returns early; with no sort rows
            // or no parental categories it falls through and builds a fresh order.
            if (userRepo.sortingTableCount() != 0) {
                val temp = userRepo.getAllSeriesCategoriesForParental() ?: ArrayList()
                if (temp.isNotEmpty()) {
                    val tempListDelete: ArrayList<LiveStreamCategoryIdDBModel> = arrayListOf()
                    val listAdd: ArrayList<SortingModelClass> = arrayListOf()
                    filterCategoriesFromSortedCategoriesTableForSeries(
                        temp,
                        tempListDelete,
                        categoryList
                    )
                    addNewCategoriesIntoSortedCategoriesListForSeries(
                        categoryList,
                        temp,
                        listAdd,
                        useBouquet
                    )

                    userRepo.makeEmptySortingTable(true, "series")
                    if (listAdd.isNotEmpty()) {
                        // New sort entries whose category ID is on the delete list are dropped
                        // before saving.
                        listAdd.removeAll { containsSortingCategory(tempListDelete, it) }
                        userRepo.addSortingCategories(listAdd)
                    }
                    getCategoriesResponse = GetCategoriesResponseModel.getCategoriesResponse(
                        "successfully saved to DB"
                    )
                    return getCategoriesResponse
                }
            }

            val mainSeriesCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
            val initialTempList: ArrayList<SortingModelClass> = arrayListOf()
            // Positions follow main-table order starting at 1, so three categories get positions
            // 1, 2 and 3; the bouquet number is stored as text, so 2 becomes "2".
            for (i in mainSeriesCategories.indices) {
                val sortingModelClass = SortingModelClass()
                sortingModelClass.sortingCategoryID = mainSeriesCategories[i].liveStreamCategoryID
                sortingModelClass.sortingCategoryName = mainSeriesCategories[i].liveStreamCategoryName
                sortingModelClass.sortingUserID = useBouquet.toString() + ""
                sortingModelClass.sortingStreamType = "series"
                sortingModelClass.sortingType = ""
                sortingModelClass.sortingPos = i + 1
                sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                initialTempList.add(sortingModelClass)
            }
            if (initialTempList.isNotEmpty()) {
                userRepo.addSortingCategories(initialTempList)
            }
            getCategoriesResponse = GetCategoriesResponseModel.getCategoriesResponse(
                "successfully saved to DB"
            )
            getCategoriesResponse
        } else {
            getCategoriesResponse = GetCategoriesResponseModel.getCategoriesResponse(
                "failed")
            return getCategoriesResponse
        }
    }

    /**
     * Matching uses the category ID only; names are ignored. An empty list never matches.
     */
    private fun containsSortingCategory(
        listInner: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingItem: SortingModelClass
    ): Boolean {
        if (listInner.isEmpty())
            return false

        for (liveStreamCategoryIdDBModel in listInner) {
            if (liveStreamCategoryIdDBModel.liveStreamCategoryID == sortingItem.sortingCategoryID) {
                return true
            }
        }

        return false
    }

    private suspend fun handleSeriesStreamsResponseSuccessOneStream(
        xtreamCodesSeriesInfoCallback: GetSeriesStreamCallbackOneStream?,
        bouquetName: String,
        useBouquet: Int
    ): GetStreamsResponseModel? {
        val onStreamsResponse: onStreamsResponseSavedToDB

        // A null callback or an empty stream list counts as empty series and fails before the
        // series streams are touched.
        return if (xtreamCodesSeriesInfoCallback == null || xtreamCodesSeriesInfoCallback.getSeriesStreamsList()
                .isNullOrEmpty()) {
            emptySeries = true
            onStreamsResponse = onStreamsResponseSavedToDB(
                "failed",
                false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
            return onStreamsResponse
        } else {
            // This runs before the insert, so a failing insert still comes after it; the result
            // then reports failure with emptySeries true.
            userRepo.makeEmptySeriesStreams(useBouquet, bouquetName, "user", false)

            emptySeries = false
            // Any exception from the insert is treated like a false result, so failures are
            // reported through the response rather than thrown.
            val seriesStreamsDB = try {
                userRepo.addAllSeriesStreamsOneStreamAPI(
                    xtreamCodesSeriesInfoCallback.getSeriesStreamsList(),
                    "user"
                )
            } catch (e: java.lang.Exception) {
                false
            }

            if (seriesStreamsDB) {
                emptySeries = false
                onStreamsResponse = onStreamsResponseSavedToDB(
                    "successfully saved to DB",
                    true,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
                return onStreamsResponse
            } else {
                emptySeries = true
                onStreamsResponse = onStreamsResponseSavedToDB(
                    "failed",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
                return onStreamsResponse
            }

        }
    }

    private suspend fun handleSeriesStreamsResponseSuccessXtreamCodes(
        xtreamCodesAllSeriesStreamsCallback: List<GetSeriesStreamCallback>?,
        bouquetName: String,
        useBouquet: Int
    ): GetStreamsResponseModel? {
        val onStreamsResponse: onStreamsResponseSavedToDB

        return if (xtreamCodesAllSeriesStreamsCallback.isNullOrEmpty()) {
            emptySeries = true
            onStreamsResponse = onStreamsResponseSavedToDB(
                "failed",
                false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
            return onStreamsResponse
        } else {
            // As with the single-stream variant, this runs before the insert whether or not the
            // insert later succeeds.
            userRepo.makeEmptySeriesStreams(useBouquet, bouquetName, "user", false)

            emptySeries = false
            val seriesStreamsDB = try {
                userRepo.addAllSeriesStreams(xtreamCodesAllSeriesStreamsCallback, "user")
            } catch (e: java.lang.Exception) {
                false
            }
            if (seriesStreamsDB) {
                emptySeries = false
                onStreamsResponse = onStreamsResponseSavedToDB(
                    "successfully saved to DB",
                    true,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
                return onStreamsResponse
            } else {
                emptySeries = true
                onStreamsResponse = onStreamsResponseSavedToDB(
                    "failed",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
                return onStreamsResponse
            }

        }
    }
}
