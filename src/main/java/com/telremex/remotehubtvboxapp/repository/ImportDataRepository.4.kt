package com.telremex.remotehubtvboxapp.repository

import Z4.v_2
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel

// Suspend handlers that store live categories from a one-stream response and from an
// Xtream Codes response and rebuild the sorting table for them, and a helper that checks
// whether a sorting item's category is in a list.
class ImportDataRepository(private val userRepo: UserRepository) {

    // ── Live categories ───────────────────────────────────────────────────────

    /**
     * Xtream Codes API response handler.
     *
     * Stores the categories, then fills the live sorting table from the main table when
     * it is empty; otherwise empties it and adds the new categories.
     */
    private suspend fun handleLiveCategoriesResponseSuccessXtreamCodes(
        responseList: List<LiveStreamCategoriesCallback>?,
        which: String,
        currentUserID: Int
    ): GetCategoriesResponseModel {
        if (responseList.isNullOrEmpty()) return GetCategoriesResponseModel.getCategoriesResponse("failed")
        // The filter and add steps below work on this copy of the response, not on responseList
        // itself.
        val liveCategoriesCallbackList = ArrayList<LiveStreamCategoriesCallback>(responseList)
        // Clearing comes before adding so that categories dropped by the server do not stay stored
        // for this user and list.
        userRepo.makeEmptyLiveCategory(currentUserID, which, "user")
        userRepo.addLiveCategories(responseList, "user")
        // The count is read after the new categories are stored, so it reflects only the sorting
        // table, not this response.
        return if (userRepo.sortingTableCount() != 0) {
            // A null result is treated as empty, which sends control to the rebuild from the main
            // table.
            val categoriesList = userRepo.getAllliveCategoriesForParental() ?: ArrayList()
            if (!categoriesList.isNullOrEmpty()) {
                val filteredCategoriesList = ArrayList<LiveStreamCategoryIdDBModel>()
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                filterCategoriesFromSortedCategoriesTableForLive(
                    categoriesList, filteredCategoriesList, liveCategoriesCallbackList
                )
                addNewCategoriesIntoSortedCategoriesListForLive(
                    liveCategoriesCallbackList, categoriesList, newAddedCategoriesList, currentUserID
                )
                // This path empties the whole live sorting table after the filter and add steps,
                // so only newAddedCategoriesList is written back to it.
                userRepo.makeEmptySortingTable(true, "live")
                if (newAddedCategoriesList.isNotEmpty()) {
                    v_2.B(newAddedCategoriesList) { smc -> lambdaMade0(filteredCategoriesList, smc) }
                    userRepo.addSortingCategories(newAddedCategoriesList)
                }
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            } else {
                // The sorting table is not emptied in this branch, so any rows already in it
                // remain beside the rows added here.
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                val toInsertList = userRepo.getAllLiveCategoriesFromMainTable() ?: ArrayList()
                var k = 0
                while (k < toInsertList.size) {
                    val smc = SortingModelClass()
                    smc.sortingCategoryID = toInsertList[k].liveStreamCategoryID
                    smc.sortingCategoryName = toInsertList[k].liveStreamCategoryName
                    // The user ID is stored as a string in the sorting row.
                    smc.sortingUserID = currentUserID.toString()
                    smc.sortingStreamType = "live"
                    smc.sortingType = ""
                    // Pre-increment both advances the loop and gives 1-based positions: three
                    // categories get positions 1, 2 and 3.
                    smc.sortingPos = ++k
                    // Each row takes its own clock reading, so rows in one batch may carry
                    // slightly different timestamps.
                    smc.sortingTimeStamp = System.currentTimeMillis()
                    newAddedCategoriesList.add(smc)
                }
                // When the main table returns null or nothing, no insert is made, yet success is
                // still reported.
                if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            }
        } else {
            val newAddedCategoriesList = ArrayList<SortingModelClass>()
            val toInsertList = userRepo.getAllLiveCategoriesFromMainTable() ?: ArrayList()
            var j = 0
            while (j < toInsertList.size) {
                val smc = SortingModelClass()
                smc.sortingCategoryID = toInsertList[j].liveStreamCategoryID
                smc.sortingCategoryName = toInsertList[j].liveStreamCategoryName
                smc.sortingUserID = currentUserID.toString()
                smc.sortingStreamType = "live"
                smc.sortingType = ""
                // Same 1-based numbering as the other rebuild branches: the first category gets
                // position 1.
                smc.sortingPos = ++j
                smc.sortingTimeStamp = System.currentTimeMillis()
                newAddedCategoriesList.add(smc)
            }
            if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
            GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
        }
    }

    // ── Live categories — one-stream API ──────────────────────────────────────

    /**
     * One-stream API response handler.
     *
     * Stores the categories with addLiveCategoriesOneStream, then fills the live sorting
     * table from the main table when it is empty; otherwise removes categories that are
     * no longer available and adds the new ones.
     */
    private suspend fun handleLiveCategoriesResponseSuccessOneStreamAPI(
        responseModel: LiveStreamCategoriesCallbackOneStream?,
        which: String,
        currentUserID: Int
    ): GetCategoriesResponseModel {
        // A missing response and a missing or empty categoryList both report "failed" before
        // anything is cleared, so stored categories survive a bad response.
        if (responseModel == null) return GetCategoriesResponseModel.getCategoriesResponse("failed")
        val responseList = responseModel.categoryList
        if (responseList.isNullOrEmpty()) return GetCategoriesResponseModel.getCategoriesResponse("failed")

        val liveCategoriesCallbackList = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>(responseList)
        userRepo.makeEmptyLiveCategory(currentUserID, which, "user")
        // The one-stream content type needs its own add call; clearing still comes first, as in
        // the Xtream Codes handler.
        userRepo.addLiveCategoriesOneStream(responseList, "user")

        return if (userRepo.sortingTableCount() != 0) {
            val categoriesList = userRepo.getAllliveCategoriesForParental() ?: ArrayList()
            if (!categoriesList.isNullOrEmpty()) {
                val filteredCategoriesList = ArrayList<LiveStreamCategoryIdDBModel>()
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                filterCategoriesFromSortedCategoriesTableForLiveOneStream(
                    categoriesList, filteredCategoriesList, liveCategoriesCallbackList
                )
                addNewCategoriesIntoSortedCategoriesListForLiveOneStream(
                    liveCategoriesCallbackList, categoriesList, newAddedCategoriesList, currentUserID
                )
                // Unlike the Xtream Codes path, this removes only the filtered categories, keeping
                // the existing sort positions of the others.
                deleteUnavailableCategoriesFromSortedCategoriesTable(filteredCategoriesList)
                if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            } else {
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                val toInsertList = userRepo.getAllLiveCategoriesFromMainTable() ?: ArrayList()
                var k = 0
                while (k < toInsertList.size) {
                    val smc = SortingModelClass()
                    smc.sortingCategoryID = toInsertList[k].liveStreamCategoryID
                    smc.sortingCategoryName = toInsertList[k].liveStreamCategoryName
                    smc.sortingUserID = currentUserID.toString()
                    smc.sortingStreamType = "live"
                    smc.sortingType = ""
                    smc.sortingPos = ++k
                    smc.sortingTimeStamp = System.currentTimeMillis()
                    newAddedCategoriesList.add(smc)
                }
                if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            }
        } else {
            val newAddedCategoriesList = ArrayList<SortingModelClass>()
            val toInsertList = userRepo.getAllLiveCategoriesFromMainTable() ?: ArrayList()
            var j = 0
            while (j < toInsertList.size) {
                val smc = SortingModelClass()
                smc.sortingCategoryID = toInsertList[j].liveStreamCategoryID
                smc.sortingCategoryName = toInsertList[j].liveStreamCategoryName
                smc.sortingUserID = currentUserID.toString()
                smc.sortingStreamType = "live"
                smc.sortingType = ""
                smc.sortingPos = ++j
                smc.sortingTimeStamp = System.currentTimeMillis()
                newAddedCategoriesList.add(smc)
            }
            if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
            GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
        }
    }

    // True when the sorting item's category ID is in the list.
    private fun handleLiveCategoriesResponseSuccessXtreamCodesLambda1(
        filteredCategoriesList: ArrayList<LiveStreamCategoryIdDBModel?>?,
        smc: SortingModelClass
    ): Boolean {
        // An empty list returns false without entering the loop.
        if (filteredCategoriesList != null && filteredCategoriesList.isEmpty()) return false
        for (le in filteredCategoriesList!!) {
            // Matching compares category IDs only; names are ignored.
            if (le!!.liveStreamCategoryID == smc.sortingCategoryID) return true
        }
        return false
    }

}
