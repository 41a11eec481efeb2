package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel

class ImportDataRepository(val userRepo: UserRepository) {

    /**
     * Saves OneStream movie categories for the given user and profile, then keeps the movie
     * sorting table in step with them.
     */
    private suspend fun handleVodCategoriesResponseSuccessOneStreamAPI(
        lscc: LiveStreamCategoriesCallbackOneStream?,
        profileID: String,
        userID: Int
    ): GetCategoriesResponseModel {
        // A null or empty response returns "failed" before any database write, so the stored
        // categories stay untouched.
        if (lscc == null) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        val m3uLiveCategories = lscc.categoryList
        if (m3uLiveCategories == null || m3uLiveCategories.isEmpty()) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        // The helpers below get this separate list, while lscc.categoryList itself is what gets
        // stored.
        val callback = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>()
        callback.addAll(lscc.categoryList!!)
        // The user's movie categories are cleared before the fresh list is inserted. Swapping
        // these two calls would wipe the rows just added.
        userRepo.makeEmptyMovieCategory(userID, profileID, "user")

        userRepo.addMovieCategoriesOneStream(
            lscc.categoryList,
        )

        val sortingList = ArrayList<SortingModelClass>()

        // Zero sorting rows means there is no user order yet, so positions are seeded from the
        // main table.
        var count = userRepo.sortingTableCount()
        if (count != 0) {
            val categoryDB =
                userRepo.getAllMovieCategoriesHavingParentIdZeroForParental() ?: ArrayList()
            if (categoryDB.isNotEmpty()) {
                val dbListToRemove = ArrayList<LiveStreamCategoryIdDBModel>()
                val sortingListToAdd = ArrayList<SortingModelClass>()

                filterCategoriesFromSortedCategoriesTableForMoviesOneStream(
                    categoryDB,
                    dbListToRemove,
                    callback
                )

                addNewCategoriesIntoSortedCategoriesListForMoviesOneStream(
                    callback,
                    categoryDB,
                    sortingListToAdd,
                    userID
                )

                // Unlike the Xtream Codes path, the sorting table is not emptied here. Only the
                // rows collected in dbListToRemove are deleted, and the remaining rows are kept.
                deleteUnavailableCategoriesFromSortedCategoriesTable(dbListToRemove)
                if (sortingListToAdd.isNotEmpty()) {
                    userRepo.addSortingCategories(sortingListToAdd)
                }
            } else {
                // Rows exist in the sorting table but no top-level movie categories were found, so
                // it is rebuilt from the main table as in the count == 0 branch.
                val mainCategories =
                    userRepo.getAllMovieCategoriesFromMainTable() ?: ArrayList()
                for (i in mainCategories.indices) {
                    val sortingModelClass = SortingModelClass()
                    sortingModelClass.sortingCategoryID =
                        mainCategories[i].liveStreamCategoryID
                    sortingModelClass.sortingCategoryName =
                        mainCategories[i].liveStreamCategoryName
                    sortingModelClass.sortingUserID = userID.toString()
                    sortingModelClass.sortingStreamType =
                        "movies"
                    sortingModelClass.sortingType =
                        ""
                    // Positions are 1-based and follow the main-table order. Three categories get
                    // 1, 2 and 3.
                    sortingModelClass.sortingPos = i + 1
                    // The time is read per row, so rows in one batch can differ by a few
                    // milliseconds.
                    sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                    sortingList.add(sortingModelClass)
                }
                if (sortingList.isNotEmpty()) {
                    userRepo.addSortingCategories(sortingList)
                }
            }
        } else {
            val mainCategories =
                userRepo.getAllMovieCategoriesFromMainTable() ?: ArrayList()
            for (i in mainCategories.indices) {
                val sortingModelClass = SortingModelClass()
                sortingModelClass.sortingCategoryID =
                    mainCategories[i].liveStreamCategoryID
                sortingModelClass.sortingCategoryName =
                    mainCategories[i].liveStreamCategoryName
                sortingModelClass.sortingUserID = userID.toString()
                sortingModelClass.sortingStreamType =
                    "movies"
                sortingModelClass.sortingType =
                    ""
                sortingModelClass.sortingPos = i + 1
                sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(sortingModelClass)
            }
            if (sortingList.isNotEmpty()) {
                userRepo.addSortingCategories(sortingList)
            }
        }
        // Success is reported even when the main table was empty and no sorting rows were written.
        return GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
    }

    /**
     * Saves Xtream Codes movie categories for the given user and profile, then rebuilds the movie
     * sorting table from the new list.
     */
    private suspend fun handleVodCategoriesResponseSuccessXtreamCodes(
        lscc: List<VodCategoriesCallback>?,
        profileID: String,
        userID: Int
    ): GetCategoriesResponseModel {
        // A null or empty list returns "failed" before any write, so the stored categories are
        // kept.
        if (lscc == null || lscc.isEmpty()) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        val callback = ArrayList<VodCategoriesCallback>()
        callback.addAll(lscc)
        userRepo.makeEmptyMovieCategory(userID, profileID, "user")

        userRepo.addMovieCategories(
            lscc,
            "user"
        )

        val sortingList = ArrayList<SortingModelClass>()
        var count = userRepo.sortingTableCount()
        if (count != 0) {
            val categoryDB =
                userRepo.getAllMovieCategoriesHavingParentIdZeroForParental() ?: ArrayList()
            if (categoryDB.isNotEmpty()) {
                val dbListToRemove = ArrayList<LiveStreamCategoryIdDBModel>()
                val sortingListToAdd = ArrayList<SortingModelClass>()

                filterCategoriesFromSortedCategoriesTableForMovies(
                    categoryDB,
                    dbListToRemove,
                    callback
                )
                addNewCategoriesIntoSortedCategoriesListForMovies(
                    callback,
                    categoryDB,
                    sortingListToAdd,
                    userID
                )
                // Runs only after both helpers have read categoryDB and the callback list.
                // Emptying the movie sorting rows before adding means the new positions are
                // written without leftovers from the previous import.
                userRepo.makeEmptySortingTable(
                    true,
                    "movies"
                )
                if (sortingListToAdd.isNotEmpty()) {
                    // Skip categories that are no longer available
                    sortingListToAdd.removeAll { sortingItem ->
                        dbListToRemove.any { it.liveStreamCategoryID == sortingItem.sortingCategoryID }
                    }
                    userRepo.addSortingCategories(sortingListToAdd)
                }
            } else {
                val mainCategories =
                    userRepo.getAllMovieCategoriesFromMainTable() ?: ArrayList()
                for (i in mainCategories.indices) {
                    val sortingModelClass = SortingModelClass()
                    sortingModelClass.sortingCategoryID =
                        mainCategories[i].liveStreamCategoryID
                    sortingModelClass.sortingCategoryName =
                        mainCategories[i].liveStreamCategoryName
                    sortingModelClass.sortingUserID = userID.toString()
                    sortingModelClass.sortingStreamType =
                        "movies"
                    sortingModelClass.sortingType =
                        ""
                    sortingModelClass.sortingPos = i + 1
                    sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                    sortingList.add(sortingModelClass)
                }
                if (sortingList.isNotEmpty()) {
                    userRepo.addSortingCategories(sortingList)
                }
            }
        } else {
            val mainCategories =
                userRepo.getAllMovieCategoriesFromMainTable() ?: ArrayList()
            for (i in mainCategories.indices) {
                val sortingModelClass = SortingModelClass()
                sortingModelClass.sortingCategoryID =
                    mainCategories[i].liveStreamCategoryID
                sortingModelClass.sortingCategoryName =
                    mainCategories[i].liveStreamCategoryName
                sortingModelClass.sortingUserID = userID.toString()
                sortingModelClass.sortingStreamType =
                    "movies"
                sortingModelClass.sortingType =
                    ""
                sortingModelClass.sortingPos = i + 1
                sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(sortingModelClass)
            }
            if (sortingList.isNotEmpty()) {
                userRepo.addSortingCategories(sortingList)
            }
        }
        return GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
    }
}
