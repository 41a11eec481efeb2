package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.GetEpisdoeDetailsCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONArray

class ImportDataRepository(private val userRepo: UserRepository) {

    private val _events = MutableSharedFlow<RepoEvent>()

    var currentMovieInfoCategoryID = ""
    var currentMovieInfoName = ""
    var currentMovieNum = 0
    var currentMovieURL = ""
    var currentMovieCover = ""
    var currentMovieContainerExtension = ""
    var currentMovieInfoStreamID = 0

    /**
     * Consumed from the head by getNextMoviesInfo.
     */
    private var lastAddedMoviesListXtreamCodes = arrayListOf<LiveStreamsDBModel>()

    private val episdoeDetailsCallbacksList = arrayListOf<GetEpisdoeDetailsCallback>()


    companion object {
        @JvmStatic
        fun madeVodSortFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sessionRepo: SortingModelClass
        ): Boolean {
            return handleVodCategoriesResponseSuccessXtreamCodesFilter(
                res,
                sessionRepo,

                )
        }

        @JvmStatic
        fun madeSeriesSortFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sessionRepo: SortingModelClass
        ): Boolean {
            return handleSeriesCategoriesResponseSuccessXtreamCodesFilter(
                res,
                sessionRepo,

                )
        }
    }

    /**
     * Sends the saved category ids as one comma-separated string, e.g. ids "3" and "7" give "3,7".
     * A null id becomes an empty entry. An empty list or a single null id deletes nothing.
     */
    private suspend fun deleteUnavailableCategoriesFromSortedCategoriesTable(savedCategories: ArrayList<LiveStreamCategoryIdDBModel>) {
        val catIDListAsLine = arrayListOf<String>()
        var catIDListString = ""
        if (savedCategories.isNotEmpty()) {
            if (savedCategories.size == 1) {
                catIDListString = savedCategories[0].liveStreamCategoryID ?: ""
            } else {
                savedCategories.forEach { category ->
                    val id = category.liveStreamCategoryID ?: ""
                    catIDListAsLine.add(id)
                }
                catIDListString = catIDListAsLine.joinToString(",")
            }
            if (catIDListString.isNotEmpty()) {
                userRepo.deleteUnavailableCategoriesFromSortingTable(catIDListString)
            }
        }
    }


    /**
     * Collects into filteredList the saved categories whose id no longer appears in the server
     * result. A null item yields a null id, so it matches a saved category whose id is also null.
     */
    private fun filterCategoriesFromSortedCategoriesTableForLive(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<LiveStreamCategoriesCallback?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            // A category whose customType contains "true" is never treated as unavailable, even
            // when the server no longer lists it.
            if (!category.customType.isNullOrEmpty() && category.customType?.contains(
                    "true"
                ) == true
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    private fun filterCategoriesFromSortedCategoriesTableForLiveOneStream(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            if (!category.customType.isNullOrEmpty() && category.customType?.contains(
                    "true"
                ) == true
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    private fun filterCategoriesFromSortedCategoriesTableForMovies(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<VodCategoriesCallback?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            if (!category.customType.isNullOrEmpty() && category.customType?.contains(
                    "true"
                ) == true
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    private fun filterCategoriesFromSortedCategoriesTableForMoviesOneStream(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            if (!category.customType.isNullOrEmpty() && category.customType?.contains(
                    "true"
                ) == true
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    private fun filterCategoriesFromSortedCategoriesTableForSeries(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<GetSeriesStreamCategoriesCallback?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            if (!category.customType.isNullOrEmpty() && category.customType?.contains(
                    "true"
                ) == true
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    private fun filterCategoriesFromSortedCategoriesTableForSeriesOneStream(
        savedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        filteredList: ArrayList<LiveStreamCategoryIdDBModel>,
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>
    ) {
        savedCategories.forEach { category ->
            var found = false
            result.forEach { item ->
                val id = item?.categoryId
                if (category.liveStreamCategoryID == id) {
                    found = true
                }
            }
            if (!category.customType.isNullOrEmpty() && (category.customType?.contains(
                    "true"
                ) == true)
            ) {
                found = true
            }
            if (!found) {
                filteredList.add(category)
            }
        }
    }

    /**
     * Merges server categories into the saved order. A category missing from the DB goes in at its
     * 1-based position in the result, and entries at or after that position shift down by one.
     * Example: DB A(1), B(2) and result [A, C, B] give A(1), C(2), B(3). An empty result adds
     * nothing, even if the DB has entries.
     */
    private fun addNewCategoriesIntoSortedCategoriesListForSeries(
        result: List<GetSeriesStreamCategoriesCallback?>,
        filteredListDB: ArrayList<LiveStreamCategoryIdDBModel>,
        sortedCategoriesList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        if (result.isNotEmpty()) {
            // sortBy is stable and puts null sortingPos first.
            if (filteredListDB.size > 1) {
                filteredListDB.sortBy { x -> x.sortingPos }
            }

            result.forEachIndexed { resultIdx, category ->
                val indexInResult = resultIdx + 1
                if (category != null) {
                    var foundInDB = false
                    if (filteredListDB.isNotEmpty()) {
                        foundInDB = filteredListDB.any { it.liveStreamCategoryID == category.categoryId }
                    }
                    if (!foundInDB) {
                        // Shift the categories at or after the new position down by one
                        filteredListDB.forEach { x ->
                            val pos = x.sortingPos ?: 0
                            // A null sortingPos counts as 0 here, so it is never shifted.
                            if (pos >= indexInResult) {
                                x.sortingPos = pos + 1
                            }
                        }
                        val newModel = LiveStreamCategoryIdDBModel().apply {
                            liveStreamCategoryID = category.categoryId
                            liveStreamCategoryName = category.categoryName
                            sortingPos = indexInResult
                        }
                        filteredListDB.add(newModel)
                        if (filteredListDB.size > 1) {
                            // Re-sorts after each insert so the next shift and the final numbering
                            // see the new entry in place.
                            filteredListDB.sortBy { x -> x.sortingPos }
                        }
                    }
                }
            }
            // Renumbers 1..n in list order, so gaps or duplicate positions from the DB are closed
            // up.
            filteredListDB.forEachIndexed { index, category ->
                val sortingItemNew = SortingModelClass().apply {
                    sortingCategoryID = category.liveStreamCategoryID
                    sortingCategoryName = category.liveStreamCategoryName
                    sortingUserID = userId.toString()
                    sortingStreamType = "series"
                    // The custom type is carried over. The one-stream variant always writes an
                    // empty one.
                    sortingType = category.customType
                    sortingPos = index + 1
                    sortingTimeStamp = System.currentTimeMillis()
                }
                sortedCategoriesList.add(sortingItemNew)
            }
        }
    }

    /**
     * Unlike the series variant, existing DB entries are not emitted. Only categories missing from
     * the DB are added, numbered consecutively after maxIndex.
     */
    private fun addNewCategoriesIntoSortedCategoriesListForSeriesOneStream(
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>,
        filteredListDB: ArrayList<LiveStreamCategoryIdDBModel>,
        sortedCategoriesList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        if (filteredListDB.size > 1) {
            filteredListDB.sortBy { x -> x.sortingPos }
        }
        // maxIndex starts at the sortingPos of the first entry after sorting. It falls back to the
        // list size when the list is empty or that position is null. With an empty DB, two new
        // categories get positions 1 and 2.
        var maxIndex: Int = filteredListDB.firstOrNull()?.sortingPos ?: filteredListDB.size
        result.forEach { category ->
            var foundInDB = false

            filteredListDB.forEach {
                if (category?.categoryId == it.liveStreamCategoryID) {
                    foundInDB = true
                }
            }
            if (!foundInDB) {
                maxIndex += 1
                val sortingItemNew = SortingModelClass()
                sortingItemNew.sortingCategoryID = category?.categoryId
                sortingItemNew.sortingCategoryName = category?.categoryName
                sortingItemNew.sortingUserID = userId.toString()
                sortingItemNew.sortingStreamType = "series"
                sortingItemNew.sortingType = ""
                sortingItemNew.sortingPos = maxIndex
                sortingItemNew.sortingTimeStamp = System.currentTimeMillis()
                sortedCategoriesList.add(sortingItemNew)
            }
        }
    }

    /**
     * Appends one entry per element to episdoeDetailsCallbacksList without clearing it first. Only
     * the season number is set.
     */
    private suspend fun episodeSetFromJson(episodeSet: JSONArray, episodeSetSize: Int) {
        try {
            // If episodeSetSize exceeds the array length, or an element lacks "season", the JSON
            // call throws. The exception is swallowed, and the entries added before the failure
            // stay in the list.
            for (i in 0 until episodeSetSize) {
                val season = episodeSet.getJSONObject(i)
                val stream = GetEpisdoeDetailsCallback()


                if (season.getInt("season") != -1) {
                    stream.seasonNumber = season.getInt("season")
                } else {
                    stream.seasonNumber = -1
                }

                this.episdoeDetailsCallbacksList.add(stream)
            }
        } catch (_: Exception) {
        }
    }


    /**
     * Requires lastAddedMoviesListXtreamCodes to be non-empty, otherwise index 0 throws. Only
     * streamId and categoryId are always overwritten. A null name, num, url, icon or extension
     * leaves the value from the previous movie in place.
     */
    private suspend fun getNextMoviesInfo(
        username: String,
        password: String,
        num: Int,
        baseUrl: String,
        series: String
    ) {
        // A null streamId is parsed as "0".
        currentMovieInfoStreamID = (Common.parseIntZero(lastAddedMoviesListXtreamCodes[0].streamId ?: "0"))
        currentMovieInfoCategoryID = lastAddedMoviesListXtreamCodes[0].categoryId ?: ""

        if (lastAddedMoviesListXtreamCodes[0].name != null)
            currentMovieInfoName = lastAddedMoviesListXtreamCodes[0].name ?: ""

        if (lastAddedMoviesListXtreamCodes[0].num != null)
            currentMovieNum = Common.parseIntZero(lastAddedMoviesListXtreamCodes[0].num ?: "")
        if (lastAddedMoviesListXtreamCodes[0].url != null)
            currentMovieURL = lastAddedMoviesListXtreamCodes[0].url ?: ""
        if (lastAddedMoviesListXtreamCodes[0].streamIcon != null)
            currentMovieCover = lastAddedMoviesListXtreamCodes[0].streamIcon ?: ""
        if (lastAddedMoviesListXtreamCodes[0].contaiinerExtension != null)
            currentMovieContainerExtension = lastAddedMoviesListXtreamCodes[0].contaiinerExtension ?: ""

        // The head is removed only on this path. With empty credentials the list is left unchanged
        // and only the event is emitted.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            lastAddedMoviesListXtreamCodes.removeAt(0)
            vodInfoRequest(
                currentMovieInfoStreamID,
                username,
                password,
                num,
                series,
                baseUrl
            )
        } else {
            // With no replay or buffer, emit suspends until every current subscriber has taken the
            // event. With no subscribers the event is dropped.
            _events.emit(
                RepoEvent.OnEmptyMoviesListFound(
                    username,
                    password,
                    series,
                    baseUrl,
                    num
                )
            )
        }
    }


}
