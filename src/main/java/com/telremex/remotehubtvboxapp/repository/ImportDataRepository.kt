package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.callback.GetEpisdoeDetailsCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI
import com.telremex.remotehubtvboxapp.callback.VODSingleStreamInfoCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodInfoCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.model.VodInfoDBModel
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import com.telremex.remotehubtvboxapp.network.ApiClient
import com.telremex.remotehubtvboxapp.sealedclasses.FetchRecentlyAddedMoviesSeriesOnImportScreenModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetCategoriesResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel
import com.telremex.remotehubtvboxapp.sealedclasses.GetStreamsResponseModel.onStreamsResponseSavedToDB
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.telremex.remotehubtvboxapp.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the import state of one session. repo is used only by the default vodInfosDao, authRepo is
 * used for the OneStream VOD info request, and context is used to build API requests. The queue
 * lists and current* fields are instance state, so only one movie walk and one series walk per
 * login type should run on an instance at a time; a second walk would overwrite the entry that the
 * first is still saving.
 */
class ImportDataRepository(
    private val repo: MyCustomRepositoryClass,
    internal val authRepo: AuthRepositoryInterface,
    private val userRepo: UserRepository,
    private val context: Context
) {

    // ------------------ counters ------------------
    private var moviesRequestCountNumber: Int = 0
    /**
     * moviesRequestCountNumber above and this counter count the finished detail requests of each
     * kind, both successes and failures. Each success or error handler adds 1 before emitting
     * UpdateCurrentStreamTypeResponse, so the first finished series reports 1. Both counters are
     * reset to 0 only in initializeMoviesInfoRequestFromImport.
     */
    private var seriesRequestCountNumber: Int = 0

    /**
     * Set true when a movie stream fetch or save fails and false when a save succeeds.
     * getMovieCategories and getMovieCategoriesOneStreamAPI reset it to false. Only this class
     * writes it, and every streams result model copies its current value.
     */
    var emptyMovies: Boolean = false
        private set
    /**
     * Set true when a series stream fetch or save fails and false after a successful save.
     * getSeriesCategories and getSeriesCategoriesOneStreamAPI reset it to false before their
     * request.
     */
    var emptySeries: Boolean = false
        private set
    /**
     * Set true when a live stream fetch or save fails, including a null or empty list. It is reset
     * to false by both live category fetchers and just before a live stream save.
     */
    var emptyLive: Boolean = false
        private set

    // internal events channel (repository-level)
    private val _events = MutableSharedFlow<RepoEvent>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Only one event is buffered, so a slow collector can miss progress events that a newer one
     * has replaced. Code that reads events should not count on seeing every
     * UpdateCurrentStreamTypeResponse, only the latest.
     */
    val events = _events.asSharedFlow()

    // ------------------ temp lists ------------------
    private var lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    /**
     * These four queues hold the entries still waiting for a detail request. The
     * initialize*InfoRequestFromImport methods clear and fill them, getNext* reads index 0 and
     * removes it, and proceedFrom*Info checks their size to decide whether to go on. All four
     * sizes are copied into every progress event.
     */
    private var lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    private var lastAddedMoviesListOneStream   = ArrayList<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream   = ArrayList<SeriesDBModelOneStream>()

    // ------------------ temp variables ------------------
    // Xtream movie/series temp fields
    private var currentMovieInfoName = ""
    /**
     * The current* fields hold the entry being processed. getNextMoviesInfo and getNextSeriesInfo
     * fill them from the queue head, and the success and error handlers read them back to build
     * the recent item. No method in this class clears them between entries.
     */
    private var currentMovieURL = ""
    private var currentMovieCover = ""
    private var currentMovieInfoStreamID = 0
    private var currentMovieInfoCategoryID = ""
    private var currentMovieContainerExtension = ""

    /**
     * currentSeriesReleaseDate is written only by seriesInfoSuccess from the response's info
     * object; getNextSeriesInfo leaves it alone, so it holds whatever the last response that had
     * the key put there.
     */
    private var currentSeriesInfoLastModified = ""
    private var currentSeriesReleaseDate = ""
    private var currentSeriesInfoRating = ""
    private var currentSeriesInfoGenre = ""
    private var currentSeriesInfoPlot = ""
    private var currentSeriesInfoSeriesID = ""
    private var currentSeriesInfoCast = ""
    private var currentSeriesInfoBackdrop = ""
    private var currentSeriesInfoDirector = ""
    private var currentSeriesInfoName = ""
    private var currentSeriesInfoTrailer = ""
    private var currentSeriesInfoCategoryID = ""
    private var currentSeriesInfoCover = ""

    // OneStream movie/series temp fields (strings)
    private var currentMovieInfoNameOneStream = ""
    /**
     * The OneStream fields are all strings, including the stream ID. The OneStream success
     * handlers fill a field from the response only when it is still empty, so a value taken from
     * the queue entry wins over the response.
     */
    private var currentMovieInfoLinksOneStream = ""
    private var currentMovieCoverOneStream = ""
    private var currentMovieInfoStreamIDOneStream = ""
    private var currentMovieInfoCategoryIDOneStream = ""
    private var currentMovieInfoTMDBIDOneStream = ""
    private var currentMovieInfoIsAdultOneStream = ""
    private var currentMovieInfoRatingOneStream = ""
    private var currentMovieInfoGenreOneStream = ""

    /**
     * The OneStream series fields are filled by getNextSeriesInfoOneStreamAPI and topped up by
     * seriesInfoSuccessOneStreamAPI; both OneStream series handlers copy them into the recent
     * series row.
     */
    private var currentSeriesInfoSeriesIDOneStream = ""
    private var currentSeriesInfoNameOneStream = ""
    private var currentSeriesInfoCoverOneStream = ""
    private var currentSeriesInfoCategoryIDOneStream = ""
    private var currentSeriesInfoPlotOneStream = ""
    private var currentSeriesInfoTmdbIDOneStream = ""
    private var currentSeriesInfoGenreOneStream = ""
    private var currentSeriesInfoDirectorOneStream = ""
    private var currentSeriesInfoCastOneStream = ""
    private var currentSeriesInfoTrailerOneStream = ""
    private var currentSeriesInfoRatingOneStream = ""
    private var currentSeriesInfoEpisodeRuntimeOneStream = ""
    private var currentSeriesReleaseDateOneStream = ""
    private var currentSeriesInfoLastModifiedOneStream = ""
    private var currentSeriesInfoBackdropOneStream = ""

    // misc
    private var currentMovieNum: Int = 0
    /**
     * The num values of the current entries, parsed with Common.parseIntZero and copied into the
     * num of each recent item.
     */
    private var currentSeriesNum: Int = 0
    private var currentMovieNumOneStream: Int = 0
    private var currentSeriesNumOneStream: Int = 0

    // callbacks & helpers
    private val episdoeDetailsCallbacksList = ArrayList<GetEpisdoeDetailsCallback>()
    /**
     * episdoeDetailsCallbacksList holds one entry per parsed episode with only seasonNumber set.
     * seasonsArray holds the distinct season numbers taken from it, and its size becomes the
     * seasons count of the recent series row. seasonsArray is cleared at the start of each series
     * success handler.
     */
    private val seasonsArray = ArrayList<Int>()
    private var episodeCover = ""

    // Saves the VOD info of a movie; the save is skipped while no dao is set.
    fun interface VodInfosDao {
        /**
         * vodInfoSuccess calls this on the IO dispatcher with the model it builds from the
         * response.
         */
        fun saveInfoToDatabase(model: VodInfoDBModel)
    }
    /** Stores a movie's fetched info as its recent-movie row, beside the current-movie state. */
    private var vodInfosDao: VodInfosDao? = VodInfosDao { info ->
        val recentMovieItem = RecentMoviesInfoModel()
        // The lambda mixes fields of the response with the current* fields set by
        // getNextMoviesInfo, so it must run before the next entry overwrites them. vodInfoSuccess
        // keeps this order because it saves before calling proceedFromVodInfo.
        recentMovieItem.name = currentMovieInfoName
        recentMovieItem.streamID = info.id.toString()
        recentMovieItem.categoryID = currentMovieInfoCategoryID
        recentMovieItem.description = info.description
        recentMovieItem.director = info.director
        recentMovieItem.backdropPath = info.backdropPath
        recentMovieItem.youtubeTrailer = info.youtubeTrailer
        recentMovieItem.duration = info.duration
        recentMovieItem.genre = info.genre
        recentMovieItem.cast = info.cast
        recentMovieItem.containerExtension = currentMovieContainerExtension
        recentMovieItem.type = "movies"
        recentMovieItem.cover = currentMovieCover
        recentMovieItem.url = currentMovieURL
        recentMovieItem.num = currentMovieNum
        // This row goes through repo with user ID 0, while the other recent-item writes in this
        // class go through userRepo.
        repo.addToRecentMoviesSeriesInfoTable(recentMovieItem, "user", 0)
    }

    companion object {
        @JvmStatic
        fun madeVodSortFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sortingRow: SortingModelClass
        ): Boolean {
            return handleVodCategoriesResponseSuccessXtreamCodesFilter(
                res,
                sortingRow,

                )
        }

        /**
         * Runs the same membership test as madeVodSortFilter, through the series filter.
         */
        @JvmStatic
        fun madeSeriesSortFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sortingRow: SortingModelClass
        ): Boolean {
            return handleSeriesCategoriesResponseSuccessXtreamCodesFilter(
                res,
                sortingRow,

                )
        }

        // True when the sorting row's category is among the given categories.
        private fun handleVodCategoriesResponseSuccessXtreamCodesFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sortingRow: SortingModelClass
        ): Boolean = res.any { it.liveStreamCategoryID == sortingRow.sortingCategoryID }

        /**
         * The same test as the movie filter. Because Kotlin's == treats two nulls as equal, a null
         * sortingCategoryID matches an entry whose ID is also null.
         */
        private fun handleSeriesCategoriesResponseSuccessXtreamCodesFilter(
            res: ArrayList<LiveStreamCategoryIdDBModel>,
            sortingRow: SortingModelClass
        ): Boolean = res.any { it.liveStreamCategoryID == sortingRow.sortingCategoryID }

        private const val TAG = "ImportDataRepository"
        /**
         * Used to fill the unknown text fields of the recent items written by vodInfoError and
         * vodInfoErrorOneStream.
         */
        private const val EMPTY_STRING = ""
    }



    //     ===========     Sorting Live Categories      ===========

    // XTreamCodes Live Categories
    private fun addNewCategoriesIntoSortedCategoriesListForLive(
        result: List<LiveStreamCategoriesCallback?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Merges the response order into the stored order. Each category not yet stored is
        // inserted at its 1-based position in the response, and stored entries at or after that
        // position move back by one. For example, stored A(1) and B(2) with the response [C, A, B]
        // put C at 1 and move A to 2 and B to 3. The whole list is then renumbered 1..n into
        // sortingList, so sortingList describes the full table and not just the additions. An
        // empty result adds nothing at all.
        if (result.isNotEmpty()) {

            // Sort categories by their stored position
            sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveSortBy())

            // position counts null items too, so a null entry still takes up a slot and the items
            // after it are placed one further down.
            result.forEachIndexed { position, item ->
                if (item != null) {

                    val newList: MutableList<LiveStreamCategoryIdDBModel> = ArrayList()
                    if (sortedCategories.isEmpty() || sortedCategories.none { it.liveStreamCategoryID == item.categoryId }) {
                        // Add in sortedCategories
                        // Shift every sortingPos at or after this position by one
                        for (itemSortedItems in sortedCategories) {
                            // A null sortingPos reads as 0, so such an entry is never moved and
                            // keeps its null position.
                            if ((itemSortedItems.sortingPos ?: 0) >= position + 1) {
                                newList.add(itemSortedItems)
                            }
                        }
                        for (itemNewList in newList) {
                            itemNewList.sortingPos = (itemNewList.sortingPos ?: 0) + 1
                        }

                        val newCategory = LiveStreamCategoryIdDBModel()
                        newCategory.liveStreamCategoryID = item.categoryId
                        newCategory.liveStreamCategoryName = item.categoryName
                        // position + 1 turns the zero-based index into the 1-based scheme that
                        // sortingPos uses.
                        newCategory.sortingPos = position + 1

                        // This changes the caller's list, so later items in the loop see the new
                        // category in their containment check. A category ID that appears twice in
                        // result is therefore inserted only once.
                        sortedCategories.add(newCategory)
                        // Resort categories
                        sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveResortBy())
                    }
                }
            }
            // The final numbering follows list order, not the stored sortingPos values, so gaps
            // and duplicate positions collapse into 1..n. For example, positions 1, 3, 3 become 1,
            // 2, 3.
            sortedCategories.forEachIndexed { index, item ->
                // Save everything to sortingList
                val smc = SortingModelClass()
                smc.sortingCategoryID = item.liveStreamCategoryID
                smc.sortingCategoryName = item.liveStreamCategoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "live"
                // customType is carried over as sortingType. The filter methods below keep a
                // stored category whose customType contains "true" even when the response no
                // longer lists it.
                smc.sortingType = item.customType
                smc.sortingPos = index + 1
                smc.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(smc)
            }
        }
    }

    // OneStream Live Categories
    private fun addNewCategoriesIntoSortedCategoriesListForLiveOneStream(
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {

        // Sort categories by their stored position
        sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForLiveOneStreamSortBy())
        // New categories are numbered after the last stored position, or after the count when
        // none is stored. For example, stored 1..5 plus two new ones give 6 and 7.
        var positionFixer = sortedCategories.lastOrNull()?.sortingPos ?: sortedCategories.size
        // Stored entries are neither renumbered nor copied into sortingList; only the new
        // categories are emitted, appended in response order after the current highest position.
        // alreadyIn is checked only against stored entries, so an ID repeated in result yields two
        // rows with consecutive positions.
        result.forEach { item ->
            val alreadyIn = sortedCategories.any { it.liveStreamCategoryID == item?.categoryId }
            if (!alreadyIn) {
                // Add in sortingList for OneStream as-is (no shifting like Xtream)
                val smc = SortingModelClass()
                // item is nullable. A null entry has a null ID, which matches only a stored
                // category whose ID is also null; otherwise it becomes a row with a null ID and
                // name.
                smc.sortingCategoryID = item?.categoryId
                smc.sortingCategoryName = item?.categoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "live"
                smc.sortingType = ""
                // The counter is raised before it is assigned, so the first new category gets the
                // last position + 1. With stored positions up to 4, three new categories get 5, 6
                // and 7.
                positionFixer++
                smc.sortingPos = positionFixer
                smc.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(smc)
            }
        }
    }

    //     ===========     Sorting Live Categories      ===========



    //     ===========     Sorting Movie Categories      ===========

    // Xtream Movie Categories
    private fun addNewCategoriesIntoSortedCategoriesListForMovies(
        result: List<VodCategoriesCallback?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // The same merge as the live version, with sortingStreamType "movies". For example, stored
        // X(1), Y(2), Z(3) with the response [X, W] put W at 2 and move Y to 3 and Z to 4, giving
        // X1, W2, Y3, Z4.
        if (result.isNotEmpty()) {

            // Sort categories by their stored position
            sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesSortBy())

            // As in the live version, null entries still use up an index, and an inserted category
            // is seen by the checks for the items after it.
            result.forEachIndexed { position, item ->
                if (item != null) {

                    val newList: MutableList<LiveStreamCategoryIdDBModel> = ArrayList()
                    if (sortedCategories.isEmpty() || sortedCategories.none { it.liveStreamCategoryID == item.categoryId }) {
                        // Add in sortedCategories
                        // Shift every sortingPos at or after this position by one
                        for (itemSortedItems in sortedCategories) {
                            if ((itemSortedItems.sortingPos ?: 0) >= position + 1) {
                                newList.add(itemSortedItems)
                            }
                        }
                        for (itemNewList in newList) {
                            itemNewList.sortingPos = (itemNewList.sortingPos ?: 0) + 1
                        }

                        val newCategory = LiveStreamCategoryIdDBModel()
                        newCategory.liveStreamCategoryID = item.categoryId
                        newCategory.liveStreamCategoryName = item.categoryName
                        newCategory.sortingPos = position + 1

                        // The inserted category has only an ID, a name and a position, so its
                        // sortingType in sortingList comes from the model's default customType.
                        sortedCategories.add(newCategory)
                        // Resort categories
                        sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesResortBy())
                    }
                }
            }
            // Every stored movie category, old or new, is written out renumbered 1..n.
            // handleVodCategoriesResponseSuccessXtreamCodes then clears the movie sorting rows and
            // writes this list back.
            sortedCategories.forEachIndexed { index, item ->
                // Save everything to sortingList
                val smc = SortingModelClass()
                smc.sortingCategoryID = item.liveStreamCategoryID
                smc.sortingCategoryName = item.liveStreamCategoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "movies"
                smc.sortingType = item.customType
                smc.sortingPos = index + 1
                smc.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(smc)
            }
        }
    }

    // OneStream Movie Categories
    private fun addNewCategoriesIntoSortedCategoriesListForMoviesOneStream(
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Sort categories by their stored position
        sortedCategories.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForMoviesOneStreamSortBy())
        // Same numbering rule as the OneStream live version.
        var positionFixer = sortedCategories.lastOrNull()?.sortingPos ?: sortedCategories.size
        // Only new rows are produced; stored movie categories keep their rows and positions
        // untouched. As with live, an ID repeated in the response gets one row per repeat.
        result.forEach { item ->
            val alreadyIn = sortedCategories.any { it.liveStreamCategoryID == item?.categoryId }
            if (!alreadyIn) {
                // Add in sortingList for OneStream as-is (no shifting like Xtream)
                val smc = SortingModelClass()
                smc.sortingCategoryID = item?.categoryId
                smc.sortingCategoryName = item?.categoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "movies"
                smc.sortingType = ""
                positionFixer++
                smc.sortingPos = positionFixer
                smc.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(smc)
            }
        }
    }

    //     ===========     Sorting Movie Categories      ===========


    private suspend fun deleteUnavailableCategoriesFromSortedCategoriesTable(savedCategories: ArrayList<LiveStreamCategoryIdDBModel>) {
        // Builds the comma-separated IDs of the categories to remove from the sorting table; for
        // example, IDs "3" and "7" become "3,7". A null ID adds an empty item, so nulls and "7"
        // give ",7". Only the OneStream category handlers call this, passing the stored categories
        // that the response no longer lists.
        val catIDListAsLine = arrayListOf<String>()
        var catIDListString = ""
        if (savedCategories.isNotEmpty()) {
            if (savedCategories.size == 1) {
                // A single category is passed as its bare ID. If that ID is null the string stays
                // empty, and nothing is deleted.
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
     * Puts into filteredList every stored category whose ID is absent from result and whose
     * customType does not contain "true"; these are the ones to leave out of the sorting table.
     * For example, stored 1, 2, 3 with the response [1, 3] put 2 in filteredList unless its
     * customType contains "true". The inner scan does not stop at the first match, so the work
     * grows with stored times response entries.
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
            // Any customType that includes the substring "true" counts, not only the exact value;
            // a null or empty customType never does.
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

    /**
     * The same rule for the OneStream live response; a null entry gives a null ID, which matches
     * only a stored category whose ID is null.
     */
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

    /**
     * The same rule for the XtreamCodes movie response. Its output is used to drop unavailable
     * categories before the movie sorting rows are rewritten.
     */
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

    /**
     * The same rule for OneStream movie categories. Its output goes to
     * deleteUnavailableCategoriesFromSortedCategoriesTable.
     */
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

    /**
     * The same rule for XtreamCodes series categories. Its output is removed from the rewritten
     * series rows through containsSortingCategory.
     */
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

    /**
     * The same rule for OneStream series categories; the extra parentheses around the contains
     * test do not change the result.
     */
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
     * The same merge as the live and movie versions, with the shift done in place. For example,
     * stored A(1), B(2) with the response [A, N, B]: N has index 2, so B moves to 3 and N takes 2,
     * giving A1, N2, B3 in sortedCategoriesList with stream type "series".
     */
    private fun addNewCategoriesIntoSortedCategoriesListForSeries(
        result: List<GetSeriesStreamCategoriesCallback?>,
        filteredListDB: ArrayList<LiveStreamCategoryIdDBModel>,
        sortedCategoriesList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        if (result.isNotEmpty()) {
            // sortWith is stable; the comparator counts a null sortingPos as 0.
            if (filteredListDB.size > 1) {
                filteredListDB.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForSeriesSortBy())
            }

            result.forEachIndexed { resultIdx, category ->
                val indexInResult = resultIdx + 1
                if (category != null) {
                    var foundInDB = false
                    // An empty list means no category is stored yet, so every response category is
                    // treated as new.
                    if (filteredListDB.isNotEmpty()) {
                        foundInDB = filteredListDB.any { it.liveStreamCategoryID == category.categoryId }
                    }
                    if (!foundInDB) {
                        // Shift the categories at or after the new position down by one
                        filteredListDB.forEach { x ->
                            val pos = x.sortingPos ?: 0
                            // Entries at or after the new position move back by one; a null
                            // position reads as 0 and is never moved, but it is written back as 0
                            // only if it gets moved, so it stays null.
                            if (pos >= indexInResult) {
                                x.sortingPos = pos + 1
                            }
                        }
                        val newModel = LiveStreamCategoryIdDBModel().apply {
                            liveStreamCategoryID = category.categoryId
                            liveStreamCategoryName = category.categoryName
                            sortingPos = indexInResult
                        }
                        // Added to the caller's list, so a later repeat of the same ID in result
                        // is found and skipped.
                        filteredListDB.add(newModel)
                        if (filteredListDB.size > 1) {
                            filteredListDB.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForSeriesResortBy())
                        }
                    }
                }
            }
            // As in the other Xtream merges, the written positions are the list order 1..n, not
            // the stored sortingPos values.
            filteredListDB.forEachIndexed { index, category ->
                val sortingItemNew = SortingModelClass().apply {
                    sortingCategoryID = category.liveStreamCategoryID
                    sortingCategoryName = category.liveStreamCategoryName
                    sortingUserID = userId.toString()
                    sortingStreamType = "series"
                    sortingType = category.customType
                    sortingPos = index + 1
                    sortingTimeStamp = System.currentTimeMillis()
                }
                sortedCategoriesList.add(sortingItemNew)
            }
        }
    }

    private fun addNewCategoriesIntoSortedCategoriesListForSeriesOneStream(
        result: List<LiveStreamCategoriesCallbackOneStream.Content?>,
        filteredListDB: ArrayList<LiveStreamCategoryIdDBModel>,
        sortedCategoriesList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Sorting is done only to find the highest stored position; this method never changes the
        // stored positions.
        if (filteredListDB.size > 1) {
            filteredListDB.sortWith(ImportDataRepositoryAddNewCategoriesIntoSortedCategoriesListForSeriesOneStreamSortBy())
        }
        // maxIndex starts at the sortingPos of the last (highest) entry after sorting, as in the
        // live and movie versions. It falls back to the list size when the list is empty or that
        // position is null. With an empty DB, two new categories get positions 1 and 2.
        var maxIndex: Int = filteredListDB.lastOrNull()?.sortingPos ?: filteredListDB.size
        // Only categories missing from filteredListDB become rows. The list itself is not changed,
        // so a new ID repeated in result gets two rows with consecutive positions.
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
     * Adds one GetEpisdoeDetailsCallback per element of episodeSet, with only seasonNumber taken
     * from the element's "season" value; org.json's getInt also accepts a numeric string such as
     * "2". The first element that is not an object or has no usable "season" throws, and the catch
     * ends the loop, so the elements before it are kept and the rest are dropped.
     */
    private suspend fun episodeSetFromJson(episodeSet: JSONArray, episodeSetSize: Int) {
        try {
            for (i in 0 until episodeSetSize) {
                val season = episodeSet.getJSONObject(i)
                val stream = GetEpisdoeDetailsCallback()


                // Both branches store the same number; a season of -1 is kept as -1, and the
                // season count later skips it.
                if (season.getInt("season") != -1) {
                    stream.seasonNumber = season.getInt("season")
                } else {
                    stream.seasonNumber = -1
                }

                // The list is only appended to here; the series success handlers decide when it is
                // cleared.
                this.episdoeDetailsCallbacksList.add(stream)
            }
        } catch (_: Exception) {
        }
    }


    /**
     * Copies the head of lastAddedMoviesListXtreamCodes into the current movie fields and, when
     * both credentials are set, removes it and requests its VOD info. That request ends in
     * proceedFromVodInfo, which calls back here for the next entry, so the queue is drained by
     * this back-and-forth rather than by a loop. The queue must not be empty when this is called.
     */
    private suspend fun getNextMoviesInfo(
        username: String,
        password: String,
        userId: Int,
        baseUrl: String,
        loginType: String
    ) {
        // The stream ID and the category are always overwritten; a null stream ID is parsed from
        // "0". The other fields change only when the entry has a non-null value.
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

        // Without credentials the entry stays at the head and OnEmptyMoviesListFound is emitted
        // instead. Nothing else is called, so the movie walk stops there.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            lastAddedMoviesListXtreamCodes.removeAt(0)
            vodInfoRequest(
                currentMovieInfoStreamID,
                baseUrl,
                username,
                userId,
                loginType,
                password
            )
        } else {
            // The flow keeps the latest event for a late collector, so emit never suspends.
            _events.emit(
                RepoEvent.OnEmptyMoviesListFound(
                    username,
                    password,
                    loginType,
                    baseUrl,
                    userId
                )
            )
        }
    }

    /**
     * The OneStream counterpart of getNextMoviesInfo. It reads the head of
     * lastAddedMoviesListOneStream into the OneStream movie fields and, with a token, requests
     * that movie's info through vodInfoRequestOneStream.
     */
    private suspend fun getNextMoviesInfoOneStreamAPI(
        serverUrl: String,
        username: String,
        userId: Int,
        oneStreamToken: String,
        loginType: String
    ) {
        // Requires a non-empty list; every read below uses the head entry, and an empty list
        // throws. A null field keeps the value from the previous entry ("" before any entry).
        if (lastAddedMoviesListOneStream[0].streamId != null) currentMovieInfoStreamIDOneStream =
            lastAddedMoviesListOneStream[0].streamId ?: ""
        // The category ID is the only field here that is always overwritten, so a null category
        // becomes "" rather than the previous movie's category.
        currentMovieInfoCategoryIDOneStream =
            lastAddedMoviesListOneStream[0].categoryId ?: ""

        if (lastAddedMoviesListOneStream[0].name != null) currentMovieInfoNameOneStream =
            lastAddedMoviesListOneStream[0].name ?: ""
        if (lastAddedMoviesListOneStream[0].num != null) currentMovieNumOneStream =
            Common.parseIntZero(lastAddedMoviesListOneStream[0].num ?: "")
        if (lastAddedMoviesListOneStream[0].links != null) currentMovieInfoLinksOneStream =
            lastAddedMoviesListOneStream[0].links ?: ""
        if (lastAddedMoviesListOneStream[0].movieImage != null) currentMovieCoverOneStream =
            lastAddedMoviesListOneStream[0].movieImage ?: ""
        if (lastAddedMoviesListOneStream[0].tmdbID != null) currentMovieInfoTMDBIDOneStream =
            lastAddedMoviesListOneStream[0].tmdbID ?: ""

        if (lastAddedMoviesListOneStream[0].isAdult() != null) currentMovieInfoIsAdultOneStream =
            lastAddedMoviesListOneStream[0].isAdult() ?: ""
        if (lastAddedMoviesListOneStream[0].rating != null) currentMovieInfoRatingOneStream =
            lastAddedMoviesListOneStream[0].rating ?: ""
        if (lastAddedMoviesListOneStream[0].genre != null) currentMovieInfoGenreOneStream =
            lastAddedMoviesListOneStream[0].genre ?: ""

        // With an empty token the head entry is not removed, so the next call reads the same entry
        // again.
        if (oneStreamToken.length > 0) {
            lastAddedMoviesListOneStream.removeAt(0)
            vodInfoRequestOneStream(
                currentMovieInfoStreamIDOneStream,
                serverUrl,
                username,
                userId,
                loginType,
                oneStreamToken
            )
        } else {
            _events.emit(
                RepoEvent.OnEmptyMoviesListFound(
                    serverUrl,
                    username,
                    loginType,
                    oneStreamToken,
                    userId
                )
            )
        }
    }

    /**
     * Requires a non-empty list; reads the head entry. A null field keeps the previous entry's
     * value ("" before any entry).
     */
    private suspend fun getNextSeriesInfo(
        username: String,
        password: String,
        userId: Int,
        host: String,
        loginType: String
    ) {
        // Every field except the series ID and the category ID keeps its previous value when the
        // entry's field is null.
        if (lastAddedSeriesListXtreamCodes[0].name != null) currentSeriesInfoName =
            lastAddedSeriesListXtreamCodes[0].name ?: ""
        if (lastAddedSeriesListXtreamCodes[0].num != null) currentSeriesNum =
            Common.parseIntZero(lastAddedSeriesListXtreamCodes[0].num ?: "")

        if (lastAddedSeriesListXtreamCodes[0].cover != null) currentSeriesInfoCover =
            lastAddedSeriesListXtreamCodes[0].cover ?: ""
        if (lastAddedSeriesListXtreamCodes[0].youTubeTrailer != null) currentSeriesInfoTrailer =
            lastAddedSeriesListXtreamCodes[0].youTubeTrailer ?: ""


        if (lastAddedSeriesListXtreamCodes[0].director != null) currentSeriesInfoDirector =
            lastAddedSeriesListXtreamCodes[0].director ?: ""
        if (lastAddedSeriesListXtreamCodes[0].backdrop != null) currentSeriesInfoBackdrop =
            lastAddedSeriesListXtreamCodes[0].backdrop ?: ""
        if (lastAddedSeriesListXtreamCodes[0].cast != null) currentSeriesInfoCast =
            lastAddedSeriesListXtreamCodes[0].cast ?: ""

        // The series ID is always overwritten, so a null ID becomes "" and the episode request is
        // sent with that empty ID.
        val nextSeriesId = lastAddedSeriesListXtreamCodes[0].seriesID ?: ""
        currentSeriesInfoSeriesID = nextSeriesId

        if (lastAddedSeriesListXtreamCodes[0].plot != null) currentSeriesInfoPlot =
            lastAddedSeriesListXtreamCodes[0].plot ?: ""
        if (lastAddedSeriesListXtreamCodes[0].genre != null) currentSeriesInfoGenre =
            lastAddedSeriesListXtreamCodes[0].genre ?: ""
        // Like the series ID, the category ID is always replaced, with "" for null.
        val nextSeriesCategoryId = lastAddedSeriesListXtreamCodes[0].categoryId ?: ""
        currentSeriesInfoCategoryID = nextSeriesCategoryId

        if (lastAddedSeriesListXtreamCodes[0].rating != null) currentSeriesInfoRating =
            lastAddedSeriesListXtreamCodes[0].rating ?: ""
        if (lastAddedSeriesListXtreamCodes[0].last_modified != null) currentSeriesInfoLastModified =
            lastAddedSeriesListXtreamCodes[0].last_modified ?: ""

        // Both username and password must be non-empty to request its episodes. Otherwise the
        // entry is dropped too and processing moves on without an episode request.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            lastAddedSeriesListXtreamCodes.removeAt(0)
            // The episode request comes back to proceedFromSeriesInfo through seriesInfoSuccess or
            // seriesInfoError, which pulls the next entry.
            seriesEpisodeRequest(nextSeriesId, username, password, userId, loginType, host)
        } else {
            lastAddedSeriesListXtreamCodes.removeAt(0)
            proceedFromSeriesInfo(host, username, userId, password, loginType)
        }
    }


    /**
     * Copies the head of lastAddedSeriesListOneStream into the OneStream series fields. Here every
     * field, the series ID included, keeps its previous value when the entry's field is null.
     */
    private suspend fun getNextSeriesInfoOneStreamAPI(
        serverUrl: String,
        username: String,
        userId: Int,
        oneStreamToken: String,
        loginType: String
    ) {
        if (lastAddedSeriesListOneStream[0].name != null) currentSeriesInfoNameOneStream =
            lastAddedSeriesListOneStream[0].name ?: ""
        if (lastAddedSeriesListOneStream[0].num != null) currentSeriesNumOneStream =
            Common.parseIntZero(lastAddedSeriesListOneStream[0].num ?: "")

        if (lastAddedSeriesListOneStream[0].seriesID != null) currentSeriesInfoSeriesIDOneStream =
            lastAddedSeriesListOneStream[0].seriesID ?: ""
        if (lastAddedSeriesListOneStream[0].tmdbID != null) currentSeriesInfoTmdbIDOneStream =
            lastAddedSeriesListOneStream[0].tmdbID ?: ""

        if (lastAddedSeriesListOneStream[0].cover != null) currentSeriesInfoCoverOneStream =
            lastAddedSeriesListOneStream[0].cover ?: ""
        if (lastAddedSeriesListOneStream[0].youTubeTrailer != null) currentSeriesInfoTrailerOneStream =
            lastAddedSeriesListOneStream[0].youTubeTrailer ?: ""

        if (lastAddedSeriesListOneStream[0].genre != null) currentSeriesInfoGenreOneStream =
            lastAddedSeriesListOneStream[0].genre ?: ""
        if (lastAddedSeriesListOneStream[0].releaseDate != null) currentSeriesReleaseDateOneStream =
            lastAddedSeriesListOneStream[0].releaseDate ?: ""

        if (lastAddedSeriesListOneStream[0].plot != null) currentSeriesInfoPlotOneStream =
            lastAddedSeriesListOneStream[0].plot ?: ""
        if (lastAddedSeriesListOneStream[0].cast != null) currentSeriesInfoCastOneStream =
            lastAddedSeriesListOneStream[0].cast ?: ""

        if (lastAddedSeriesListOneStream[0].rating != null) currentSeriesInfoRatingOneStream =
            lastAddedSeriesListOneStream[0].rating ?: "0"
        if (lastAddedSeriesListOneStream[0].director != null) currentSeriesInfoDirectorOneStream =
            lastAddedSeriesListOneStream[0].director ?: ""

        if (lastAddedSeriesListOneStream[0].backdrop != null) currentSeriesInfoBackdropOneStream =
            lastAddedSeriesListOneStream[0].backdrop ?: ""
        if (lastAddedSeriesListOneStream[0].last_modified != null) currentSeriesInfoLastModifiedOneStream =
            lastAddedSeriesListOneStream[0].last_modified ?: ""

        if (lastAddedSeriesListOneStream[0].episodeRunTime != null) currentSeriesInfoEpisodeRuntimeOneStream =
            lastAddedSeriesListOneStream[0].episodeRunTime ?: ""
        if (lastAddedSeriesListOneStream[0].categoryId != null) currentSeriesInfoCategoryIDOneStream =
            lastAddedSeriesListOneStream[0].categoryId ?: ""

        // Unlike the other series step, this depends on the token, not on the credentials. With an
        // empty token the entry is dropped without a request.
        if (oneStreamToken.length > 0) {
            // The request uses currentSeriesInfoSeriesIDOneStream, which may still hold the
            // previous series' ID if this entry's ID was null.
            lastAddedSeriesListOneStream.removeAt(0)
            seriesEpisodeRequestOneStreamAPI(
                currentSeriesInfoSeriesIDOneStream,
                serverUrl,
                username,
                userId,
                loginType,
                oneStreamToken
            )
        } else {
            lastAddedSeriesListOneStream.removeAt(0)
            proceedFromSeriesInfo(serverUrl, username, userId, oneStreamToken, loginType)
        }
    }

// Suspend handlers that store live categories from a one-stream response and from an
// Xtream Codes response and rebuild the sorting table for them, and a helper that checks
// whether a sorting item's category is in a list.

    // ── Live categories ───────────────────────────────────────────────────────

    /**
     * Xtream Codes API response handler.
     *
     * Stores the categories, then fills the live sorting table from the main table when
     * it is empty; otherwise empties it and adds the new categories.
     */
    private suspend fun handleLiveCategoriesResponseSuccessXtreamCodes(
        responseList: List<LiveStreamCategoriesCallback>?,
        loginType: String,
        currentUserID: Int
    ): GetCategoriesResponseModel {
        // A null or empty list returns "failed" before anything is deleted, so the stored live
        // categories survive a bad response.
        if (responseList.isNullOrEmpty()) return GetCategoriesResponseModel.getCategoriesResponse("failed")
        val liveCategoriesCallbackList = ArrayList<LiveStreamCategoriesCallback>(responseList)
        // The user's stored live categories are cleared and then replaced with the response,
        // before the sorting table is touched.
        userRepo.makeEmptyLiveCategory(currentUserID, loginType, "user")
        userRepo.addLiveCategories(responseList, "user")
        // With existing sorting rows, the stored order is merged with the response; with none, a
        // fresh order is built from the main table.
        return if (userRepo.sortingTableCount() != 0) {
            val categoriesList = userRepo.getAllliveCategoriesForParental() ?: ArrayList()
            if (!categoriesList.isNullOrEmpty()) {
                val filteredCategoriesList = ArrayList<LiveStreamCategoryIdDBModel>()
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                // filteredCategoriesList collects the stored categories that the response no
                // longer lists. newAddedCategoriesList gets the full renumbered order with the new
                // categories inserted.
                filterCategoriesFromSortedCategoriesTableForLive(
                    categoriesList, filteredCategoriesList, liveCategoriesCallbackList
                )
                // categoriesList is changed by this call, since new categories are added to it
                // during the merge.
                addNewCategoriesIntoSortedCategoriesListForLive(
                    liveCategoriesCallbackList, categoriesList, newAddedCategoriesList, currentUserID
                )
                // The live sorting rows are written again from newAddedCategoriesList after this
                // call, which is why the merge produces the whole order rather than only the
                // additions.
                userRepo.makeEmptySortingTable(true, "live")
                if (newAddedCategoriesList.isNotEmpty()) {
                    // Categories found unavailable are removed before the write, so their rows are
                    // not written back. For example, a stored category 5 that the response no
                    // longer lists, without a "true" customType, disappears from the live order.
                    // The copy converts the list to the nullable element type that
                    // isSortingCategoryInList takes.
                    newAddedCategoriesList.removeAll { smc -> isSortingCategoryInList(ArrayList<LiveStreamCategoryIdDBModel?>(filteredCategoriesList), smc) }
                    userRepo.addSortingCategories(newAddedCategoriesList)
                }
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            } else {
                // The sorting table has rows but no stored live categories came back, so all live
                // categories in the main table are numbered 1..n in table order.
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
                    // ++k both moves the loop on and gives the 1-based position, so the third
                    // category gets 3.
                    smc.sortingPos = ++k
                    smc.sortingTimeStamp = System.currentTimeMillis()
                    newAddedCategoriesList.add(smc)
                }
                if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            }
        } else {
            // No sorting rows at all: every live category in the main table is numbered the same
            // way, starting at 1.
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
        loginType: String,
        currentUserID: Int
    ): GetCategoriesResponseModel {
        // A null model or an empty categoryList returns "failed" before anything is deleted.
        if (responseModel == null) return GetCategoriesResponseModel.getCategoriesResponse("failed")
        val responseList = responseModel.categoryList
        if (responseList.isNullOrEmpty()) return GetCategoriesResponseModel.getCategoriesResponse("failed")

        val liveCategoriesCallbackList = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>(responseList)
        // The stored live categories are cleared and replaced with the OneStream list before the
        // sorting table is updated.
        userRepo.makeEmptyLiveCategory(currentUserID, loginType, "user")
        userRepo.addLiveCategoriesOneStream(responseList, "user")

        // The same three cases as the XtreamCodes live handler, but the merge case keeps the
        // existing rows.
        return if (userRepo.sortingTableCount() != 0) {
            val categoriesList = userRepo.getAllliveCategoriesForParental() ?: ArrayList()
            if (!categoriesList.isNullOrEmpty()) {
                val filteredCategoriesList = ArrayList<LiveStreamCategoryIdDBModel>()
                val newAddedCategoriesList = ArrayList<SortingModelClass>()
                filterCategoriesFromSortedCategoriesTableForLiveOneStream(
                    categoriesList, filteredCategoriesList, liveCategoriesCallbackList
                )
                // Only new categories are produced here, placed after the highest stored live
                // position.
                addNewCategoriesIntoSortedCategoriesListForLiveOneStream(
                    liveCategoriesCallbackList, categoriesList, newAddedCategoriesList, currentUserID
                )
                // Unavailable categories are deleted by ID and the new rows are appended, rather
                // than the live rows being cleared and rewritten, so the user's existing order
                // stays as it was.
                deleteUnavailableCategoriesFromSortedCategoriesTable(filteredCategoriesList)
                if (newAddedCategoriesList.isNotEmpty()) userRepo.addSortingCategories(newAddedCategoriesList)
                GetCategoriesResponseModel.getCategoriesResponse("successfully saved to DB")
            } else {
                // No stored live categories: the main table is numbered 1..n and written as it is.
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
    private fun isSortingCategoryInList(
        filteredCategoriesList: ArrayList<LiveStreamCategoryIdDBModel?>?,
        smc: SortingModelClass
    ): Boolean {
        // An empty list gives false. Otherwise the first entry whose ID equals
        // smc.sortingCategoryID gives true, and a null ID matches a null sortingCategoryID.
        if (filteredCategoriesList != null && filteredCategoriesList.isEmpty()) return false
        for (le in filteredCategoriesList!!) {
            if (le!!.liveStreamCategoryID == smc.sortingCategoryID) return true
        }
        return false
    }


// Turns live-stream and series-category API responses into database writes and reports the result.

    private suspend fun checkLiveStreamsIsDownloaded(liveStreamsCallbackOneStreamAPI: LiveStreamsCallbackOneStreamAPI?,userId:String,loginType:String):GetStreamsResponseModel{
        // A null model or a null or empty list sets emptyLive and reports "failed" with the live
        // flag true; the movie and series flags are passed on as they are.
        return if (liveStreamsCallbackOneStreamAPI == null || liveStreamsCallbackOneStreamAPI.liveStreamsList.isNullOrEmpty()){
            emptyLive = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }else{

            // The user ID must be a decimal integer string, because toInt() throws
            // NumberFormatException otherwise and nothing here catches it.
            return handleLiveStreamsResponseSuccessOneStream(liveStreamsCallbackOneStreamAPI,loginType,userId.toInt())
        }
    }


    /**
     * The XtreamCodes twin of checkLiveStreamsIsDownloaded: an empty or null list fails with
     * emptyLive set, and anything else is saved.
     */
    private suspend fun checkLiveStreamsIsDownloadedForXtreamCodes(liveStreamsCallback:List<LiveStreamsCallback>?,userId:String,loginType:String):GetStreamsResponseModel{
        return if (liveStreamsCallback.isNullOrEmpty()){
            emptyLive = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }else{

            // The user ID must be a decimal integer string, because toInt() throws
            // NumberFormatException otherwise and nothing here catches it.
            return handleLiveStreamsResponseSuccessXtreamCodes(liveStreamsCallback,loginType,userId.toInt())
        }
    }

    /**
     * Deletes the user's stored live streams before saving, so a failed save leaves none and
     * reports emptyLive as true. The third argument of onStreamsResponseSavedToDB is the live
     * flag, passed here as a literal: false on success and true on failure, while importedFromDB
     * is true only on success.
     */
    private suspend fun handleLiveStreamsResponseSuccessXtreamCodes(
        liveStreamsCallback:List<LiveStreamsCallback>?,
        loginType:String,userId:Int
    ):GetStreamsResponseModel{

        if(liveStreamsCallback.isNullOrEmpty()){
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }

        // The delete comes first; if addAllAvailableChannel then throws, the catch turns it into
        // false and the user is left without live streams.
        userRepo.makeEmptyLiveStreams(userId,loginType,"user",false)
        emptyLive = false

        val res = try {
            userRepo.addAllAvailableChannel(liveStreamsCallback, "user")
        }catch (e:Exception){
            false
        }
        // res is the Boolean returned by addAllAvailableChannel, or false if it threw.
        if (res){
            emptyLive = false
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("successfully saved to DB",true,false,emptyMovies,emptySeries)
        }else{
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }



    }

    /**
     * The OneStream counterpart of the XtreamCodes live stream handler, with the same
     * delete-then-save order and the same flag values.
     */
    private suspend fun handleLiveStreamsResponseSuccessOneStream(
        liveStreamsCallbackOneStreamAPI:LiveStreamsCallbackOneStreamAPI?,
        loginType:String,userId:Int
    ):GetStreamsResponseModel{

        if (liveStreamsCallbackOneStreamAPI == null || liveStreamsCallbackOneStreamAPI.liveStreamsList.isNullOrEmpty()){
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,true,emptyMovies,emptySeries)
        }
        userRepo.makeEmptyLiveStreams(userId,loginType,"user",false)
        emptyLive = false


        // Only the inner liveStreamsList is saved; the wrapper object itself is not stored.
        val res = try {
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

    /**
     * Clears and stores the OneStream series categories, then updates the sorting table the
     * OneStream way. Unavailable categories are deleted by ID, and new ones are appended after the
     * highest stored position. When there are no sorting rows, or no stored series categories,
     * every series category in the main table is numbered 1..n. A null model or an empty list
     * returns "failed" before anything is deleted.
     */
    private suspend fun handleSeriesCategoriesResponseSuccessOneStreamAPI(seriesCategoriesCallbackOneStream: LiveStreamCategoriesCallbackOneStream?, loginType:String, userId:Int):GetCategoriesResponseModel {

        if (seriesCategoriesCallbackOneStream == null || seriesCategoriesCallbackOneStream.categoryList.isNullOrEmpty()){

            return GetCategoriesResponseModel.getCategoriesResponse("failed")

        }else{
            val seriesCategories = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>()
            seriesCategories.addAll(seriesCategoriesCallbackOneStream.categoryList)
            // The user's stored series categories are cleared before the new list is added.
            userRepo.makeEmptySeriesCategories(userId,loginType,"user")
            userRepo.addSeriesCategoriesOneStream(seriesCategoriesCallbackOneStream.categoryList)

            // sync the sorting table with the stored series categories

            if (userRepo.sortingTableCount() != 0){

                // A null result is treated as an empty list, which leads to the fresh numbering
                // branch.
                val savedCategories = userRepo.getAllSeriesCategoriesForParental() ?: arrayListOf()
                if (savedCategories.isNotEmpty()){

                    val deleteFromSorting = ArrayList<LiveStreamCategoryIdDBModel>()
                    val sortingList = ArrayList<SortingModelClass>()
                    // deleteFromSorting gets the stored categories that the response no longer
                    // lists and that have no "true" customType.
                    filterCategoriesFromSortedCategoriesTableForSeriesOneStream(savedCategories,deleteFromSorting,seriesCategories)
                    // Only the categories missing from savedCategories become rows, numbered after
                    // the highest stored position.
                    addNewCategoriesIntoSortedCategoriesListForSeriesOneStream(seriesCategories,savedCategories,sortingList,userId)
                    deleteUnavailableCategoriesFromSortedCategoriesTable(deleteFromSorting)
                    if (sortingList.isNotEmpty()){
                        userRepo.addSortingCategories(sortingList)
                    }
                }else{
                    // The sorting table has rows but no stored series categories were returned, so
                    // the main table's series categories are numbered from 1.
                    val sortingList = ArrayList<SortingModelClass>()
                    val allSeriesCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
                    for (ik in allSeriesCategories.indices){
                        val sortingModelClass = SortingModelClass()
                        sortingModelClass.sortingCategoryID = allSeriesCategories[ik].liveStreamCategoryID
                        sortingModelClass.sortingCategoryName = allSeriesCategories[ik].liveStreamCategoryName
                        // The user ID is stored as text, so 42 becomes "42".
                        sortingModelClass.sortingUserID = userId.toString()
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
            }else {
                // No sorting rows exist yet: the same fresh numbering as the branch above.
                val sortingList = ArrayList<SortingModelClass>()
                val allSeriesCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
                for (ik in allSeriesCategories.indices){
                    val sortingModelClass = SortingModelClass()
                    sortingModelClass.sortingCategoryID = allSeriesCategories[ik].liveStreamCategoryID
                    sortingModelClass.sortingCategoryName = allSeriesCategories[ik].liveStreamCategoryName
                    sortingModelClass.sortingUserID = userId.toString()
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


    /**
     * Clears and stores the series categories. When sorting rows and stored series categories both
     * exist, it rewrites the series rows from the merged order without the unavailable categories
     * and returns at once. Every other case falls through to a fresh 1..n numbering of the main
     * table. A null or empty list returns "failed" without touching the database.
     */
    private suspend fun handleSeriesCategoriesResponseSuccessXtreamCodes(
        seriesCategoriesCallbacks: List<GetSeriesStreamCategoriesCallback>?,
        loginType: String,
        userId: Int
    ): GetCategoriesResponseModel {

        return if (!seriesCategoriesCallbacks.isNullOrEmpty()) {

            val categoryList = ArrayList(seriesCategoriesCallbacks)
            userRepo.makeEmptySeriesCategories(userId, loginType, "user")
            // seriesCategoriesCallbacks must be an ArrayList at runtime; any other List class
            // makes this cast throw ClassCastException.
            userRepo.addSeriesCategories(
                seriesCategoriesCallbacks as ArrayList<GetSeriesStreamCategoriesCallback>,
                "user"
            )

            // If there are sorting rows but no stored series categories, execution skips the merge
            // and continues to the fresh numbering below.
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
                        userId
                    )

                    // The series rows are written again from listAdd after this call, so listAdd
                    // must hold the whole order and not just the additions.
                    userRepo.makeEmptySortingTable(true, "series")
                    if (listAdd.isNotEmpty()) {
                        // The categories collected as unavailable are left out of the write, which
                        // drops them from the series order.
                        listAdd.removeAll { containsSortingCategory(tempListDelete, it) }
                        userRepo.addSortingCategories(listAdd)
                    }
                    return GetCategoriesResponseModel.getCategoriesResponse(
                        "successfully saved to DB"
                    )
                }
            }

            val mainSeriesCategories = userRepo.getAllSeriesCategoriesFromMainTable() ?: arrayListOf()
            val initialTempList: ArrayList<SortingModelClass> = arrayListOf()
            // Positions follow main-table order starting at 1, so three categories get positions
            // 1, 2 and 3; the user ID is stored as text, so 2 becomes "2".
            for (i in mainSeriesCategories.indices) {
                val sortingModelClass = SortingModelClass()
                sortingModelClass.sortingCategoryID = mainSeriesCategories[i].liveStreamCategoryID
                sortingModelClass.sortingCategoryName = mainSeriesCategories[i].liveStreamCategoryName
                sortingModelClass.sortingUserID = userId.toString()
                sortingModelClass.sortingStreamType = "series"
                sortingModelClass.sortingType = ""
                sortingModelClass.sortingPos = i + 1
                sortingModelClass.sortingTimeStamp = System.currentTimeMillis()
                initialTempList.add(sortingModelClass)
            }
            if (initialTempList.isNotEmpty()) {
                userRepo.addSortingCategories(initialTempList)
            }
            GetCategoriesResponseModel.getCategoriesResponse(
                "successfully saved to DB"
            )
        } else {
            return GetCategoriesResponseModel.getCategoriesResponse(
                "failed")
        }
    }

    /**
     * The same test as isSortingCategoryInList, for a non-null list: true when some entry's ID
     * equals the sorting item's category ID.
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

    /**
     * A null model or an empty list sets emptySeries and reports "failed". Otherwise it clears the
     * user's series streams, saves the new ones and sets emptySeries from the outcome. Every
     * returned model carries the current emptyLive and emptyMovies values, and importedFromDB is
     * true only after a successful save.
     */
    private suspend fun handleSeriesStreamsResponseSuccessOneStream(
        seriesStreamsCallbackOneStream: GetSeriesStreamCallbackOneStream?,
        loginType: String,
        userId: Int
    ): GetStreamsResponseModel {

        return if (seriesStreamsCallbackOneStream == null || seriesStreamsCallbackOneStream.getSeriesStreamsList()
                .isNullOrEmpty()) {
            emptySeries = true
            return onStreamsResponseSavedToDB(
                "failed",
                false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        } else {
            // The delete runs before the save, so a save that throws leaves the user with no
            // series streams and emptySeries set to true.
            userRepo.makeEmptySeriesStreams(userId, loginType, "user", false)

            emptySeries = false
            val seriesStreamsDB = try {
                userRepo.addAllSeriesStreamsOneStreamAPI(
                    seriesStreamsCallbackOneStream.getSeriesStreamsList(),
                    "user"
                )
            } catch (e: java.lang.Exception) {
                false
            }

            if (seriesStreamsDB) {
                emptySeries = false
                return onStreamsResponseSavedToDB(
                    "successfully saved to DB",
                    true,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            } else {
                emptySeries = true
                return onStreamsResponseSavedToDB(
                    "failed",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

        }
    }

    /**
     * The XtreamCodes counterpart of the OneStream series handler, with the same delete-then-save
     * order and the same flag values.
     */
    private suspend fun handleSeriesStreamsResponseSuccessXtreamCodes(
        xtreamCodesAllSeriesStreamsCallback: List<GetSeriesStreamCallback>?,
        loginType: String,
        userId: Int
    ): GetStreamsResponseModel {

        return if (xtreamCodesAllSeriesStreamsCallback.isNullOrEmpty()) {
            emptySeries = true
            return onStreamsResponseSavedToDB(
                "failed",
                false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        } else {
            userRepo.makeEmptySeriesStreams(userId, loginType, "user", false)

            emptySeries = false
            // The save's Boolean decides the outcome, and an exception counts as false.
            val seriesStreamsDB = try {
                userRepo.addAllSeriesStreams(xtreamCodesAllSeriesStreamsCallback, "user")
            } catch (e: java.lang.Exception) {
                false
            }
            if (seriesStreamsDB) {
                emptySeries = false
                return onStreamsResponseSavedToDB(
                    "successfully saved to DB",
                    true,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            } else {
                emptySeries = true
                return onStreamsResponseSavedToDB(
                    "failed",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

        }
    }


    /**
     * Saves OneStream movie categories for the given user and login type, then keeps the movie
     * sorting table in step with them.
     */
    private suspend fun handleVodCategoriesResponseSuccessOneStreamAPI(
        lscc: LiveStreamCategoriesCallbackOneStream?,
        loginType: String,
        userID: Int
    ): GetCategoriesResponseModel {
        // A null model or a null or empty category list returns "failed" before anything is
        // deleted.
        if (lscc == null) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        val movieCategories = lscc.categoryList
        if (movieCategories == null || movieCategories.isEmpty()) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        val callback = ArrayList<LiveStreamCategoriesCallbackOneStream.Content>()
        callback.addAll(lscc.categoryList!!)
        // The user's movie categories are cleared only after the list has been checked to be
        // non-empty.
        userRepo.makeEmptyMovieCategory(userID, loginType, "user")

        userRepo.addMovieCategoriesOneStream(
            lscc.categoryList,
        )

        // sortingList is filled only by the two fresh-numbering branches; the merge branch uses
        // its own sortingListToAdd.
        val sortingList = ArrayList<SortingModelClass>()

        // With existing sorting rows, the stored movie categories are compared with the response;
        // otherwise every main-table movie category is numbered from 1.
        var count = userRepo.sortingTableCount()
        if (count != 0) {
            val categoryDB =
                userRepo.getAllMovieCategoriesHavingParentIdZeroForParental() ?: ArrayList()
            if (categoryDB.isNotEmpty()) {
                val dbListToRemove = ArrayList<LiveStreamCategoryIdDBModel>()
                val sortingListToAdd = ArrayList<SortingModelClass>()

                // The same delete-by-ID and append steps as the OneStream live and series
                // handlers, so the user's existing movie order stays as it was.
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

                // This runs before the new rows are added, so a category that has been removed and
                // re-added is not affected by it.
                deleteUnavailableCategoriesFromSortedCategoriesTable(dbListToRemove)
                if (sortingListToAdd.isNotEmpty()) {
                    userRepo.addSortingCategories(sortingListToAdd)
                }
            } else {
                // No stored movie categories came back even though sorting rows exist, so the main
                // table is numbered 1..n.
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
            // There are no sorting rows yet: every movie category in the main table gets positions
            // 1, 2, 3 and so on, in table order.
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

    /**
     * Saves Xtream Codes movie categories for the given user and login type, then rebuilds the
     * movie sorting table from the new list.
     */
    private suspend fun handleVodCategoriesResponseSuccessXtreamCodes(
        lscc: List<VodCategoriesCallback>?,
        loginType: String,
        userID: Int
    ): GetCategoriesResponseModel {
        // A null or empty list returns "failed" before the user's movie categories are cleared.
        if (lscc == null || lscc.isEmpty()) {
            return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
        val callback = ArrayList<VodCategoriesCallback>()
        callback.addAll(lscc)
        // The stored movie categories are replaced by the response before the sorting table is
        // rebuilt.
        userRepo.makeEmptyMovieCategory(userID, loginType, "user")

        userRepo.addMovieCategories(
            lscc,
            "user"
        )

        val sortingList = ArrayList<SortingModelClass>()
        // The same three cases as the XtreamCodes live handler: merge and rewrite, or a fresh
        // numbering from the main table.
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
                // categoryDB is changed by this call, because the merge inserts the new categories
                // into it.
                addNewCategoriesIntoSortedCategoriesListForMovies(
                    callback,
                    categoryDB,
                    sortingListToAdd,
                    userID
                )
                // The movie rows are written again from sortingListToAdd after this call, without
                // the categories collected in dbListToRemove.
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
                // No stored movie categories despite existing sorting rows: fresh numbering of the
                // main table.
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

    /**
     * Every failure branch sets emptyMovies to true and reports "failed" with the movie flag true:
     * a null result, a null list, an empty list, or a save that fails or throws. Only a missing or
     * empty list skips the delete, so a failed save leaves the user's movie streams deleted.
     */
    private suspend fun handleVodStreamsResponseSuccessOneStream(vodStreamsResult: VodStreamsCallbackOneStream?, loginType: String, userId: Int): GetStreamsResponseModel {
        return if (vodStreamsResult != null) {
            val vodStreamsCallback = vodStreamsResult.vodStreamsList
            if (vodStreamsCallback != null) {
                if (vodStreamsCallback.isNotEmpty()) {
                    // The old movie streams are deleted just before the save, after the list is
                    // known to be non-empty.
                    userRepo.makeEmptyVODStreams(userId, loginType, "user", false)
                    emptyMovies = false
                    val isSaved = try {
                        userRepo.addAllAvailableMoviesOneStreamAPI(vodStreamsCallback, "user")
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

        } else {
            emptyMovies = true
            GetStreamsResponseModel.onStreamsResponseSavedToDB("failed",false,emptyLive, true, emptySeries)
        }
    }

    /**
     * The XtreamCodes counterpart, with the same branches and flags; a null list and an empty list
     * both fail without deleting anything.
     */
    private suspend fun handleVodStreamsResponseSuccessXtreamCodes(vodStreamsResult: List<VodStreamsCallback>?, loginType: String, userId: Int): GetStreamsResponseModel {
        return if (vodStreamsResult != null) {
            val vodStreamsCallback = vodStreamsResult
            if (vodStreamsCallback.isNotEmpty()) {
                userRepo.makeEmptyVODStreams(userId, loginType, "user", false)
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
        // Picks the next step of the series walk: the next head entry for the login type, or
        // AllSeriesInfoFetchedSuccessfully when that queue is empty. On the OneStream path the
        // password parameter carries the token, because getNextSeriesInfoOneStreamAPI passes
        // oneStreamToken in that position. A login type that matches neither constant does
        // nothing, and the walk ends without an event.
        if (apiType == AppConst.TYPE_API){
            if (lastAddedSeriesListXtreamCodes.size > 0) {
                getNextSeriesInfo(uName, password, userId, dns, apiType)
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
        // The same choice for the movie walk. The finished event receives its values by position:
        // username gets dns, password gets uName, userID gets userId, loginType gets apiType, and
        // oneStreamToken gets password, which holds the token on the OneStream path.
        if (apiType == AppConst.TYPE_API){
            if (lastAddedMoviesListXtreamCodes.size > 0) {
                getNextMoviesInfo(uName, password, userId, dns, apiType)
            } else  _events.emit(RepoEvent.AllMoviesInfoFetchedSuccessfully(dns, uName, userId, apiType, password))
        } else if (apiType == AppConst.TYPE_ONESTREAM_API){
            if (lastAddedMoviesListOneStream.size > 0) {
                getNextMoviesInfoOneStreamAPI(dns, uName, userId, password, apiType)
            } else  _events.emit(RepoEvent.AllMoviesInfoFetchedSuccessfully(dns, uName, userId, apiType, password))
        }
    }

    /**
     * Runs the series-info call with execute() on the IO dispatcher and passes the body to
     * seriesInfoSuccess, or any thrown exception to seriesInfoError; both then continue the walk.
     * The serverUrl argument is not used for the request and is only handed on to those handlers.
     */
    private suspend fun seriesEpisodeRequest(
        seriesId: String,
        username: String,
        password: String,
        userId: Int,
        loginType: String,
        serverUrl: String
    ) {

        // Set inside withContext and read afterwards, once the IO work has finished.
        var threadResult: APIResult<*>? = null
        withContext(Dispatchers.IO) {
            // The request uses the "get_series_info" action against the playlist's server (the
            // address typed in at login) with the player endpoint appended.
            val requestCall = ApiClient.apiReq(context).getSeriesStreamsInfo(username, password,
                seriesId,
                AppConst.ACTION_GET_SERIES_INFO,
            "${Common.playlistServerUrl(context)}${AppConst.PLAYER_API_ENDPOINT}", "Bearer ${Constants.FEB_RK}${Constants.FEB_RK_1}${Constants.PP_PP_PP}")
            threadResult = try {
                // A null body still becomes a Success with null data. seriesInfoSuccess then saves
                // nothing and moves on to the next series.
                APIResult.Success(requestCall.execute().body())
            } catch (e: Exception) {
                APIResult.Error(0, e.message ?: "An unknown error occurred")
            }
        }
        val threadResult1 = threadResult
        if (threadResult1 == null) {
            seriesInfoError(serverUrl, username, seriesId, userId, loginType, password)
        } else {
            when (threadResult1) {
                is APIResult.Success -> {
                    // The body must be a JsonElement or null; anything else makes the cast throw
                    // outside any catch in this method.
                    seriesInfoSuccess(seriesId,
                        serverUrl,
                        username,
                        userId, loginType, password,
                        threadResult1.data as JsonElement?
                    )
                }
                else -> {
                    seriesInfoError(serverUrl, username, seriesId, userId, loginType, password)
                }
            }
        }
    }

    /**
     * Calls seriesEpisodeRequestOneStream with a holder and reads back whatever it left in
     * response.element. A null value goes through the elvis return to seriesInfoErrorOneStreamAPI,
     * as does every result that is not a Success.
     */
    private suspend fun seriesEpisodeRequestOneStreamAPI(
        seriesId: String,
        serverUrl: String,
        username: String,
        userId: Int,
        loginType: String,
        oneStreamToken: String
    ) {
        val apiResult = withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any?>()
            seriesEpisodeRequestOneStream(
                this@ImportDataRepository, response,
                seriesId = seriesId,
                oneStreamToken = oneStreamToken
            )
            // The value must be an APIResult or null; another type makes this cast throw.
            response.element as APIResult<JsonElement>?
        } ?: return seriesInfoErrorOneStreamAPI(
            serverUrl,
            username,
            seriesId,
            userId,
            loginType,
            oneStreamToken
        )

        // Error, Exception, Redirect and any other result all take the same error path, which
        // still saves the series from the current fields.
        when (apiResult) {
            is APIResult.Error -> {
                seriesInfoErrorOneStreamAPI(
                    serverUrl,
                    username,
                    seriesId,
                    userId,
                    loginType,
                    oneStreamToken
                )
            }

            is APIResult.Exception -> {
                seriesInfoErrorOneStreamAPI(
                    serverUrl,
                    username,
                    seriesId,
                    userId,
                    loginType,
                    oneStreamToken
                )
            }

            is APIResult.Redirect -> {
                seriesInfoErrorOneStreamAPI(
                    serverUrl,
                    username,
                    seriesId,
                    userId,
                    loginType,
                    oneStreamToken
                )
            }

            is APIResult.Success -> {
                seriesInfoSuccessOneStreamAPI(
                    seriesId,
                    serverUrl,
                    username,
                    userId,
                    loginType,
                    oneStreamToken,
                    apiResult.data
                )
            }

            else -> {
                seriesInfoErrorOneStreamAPI(
                    serverUrl,
                    username,
                    seriesId,
                    userId,
                    loginType,
                    oneStreamToken
                )
            }
        }
    }

    /**
     * Handles a failed series-info request on the XtreamCodes path. It reports progress, saves the
     * series as a recent item from the current fields with seasons set to 0, and moves on to the
     * next entry.
     */
    private suspend fun seriesInfoError(
        serverUrl: String,
        username: String,
        seriesId: String,
        userId: Int,
        loginType: String,
        password: String
    ) {

        // Pre-increment counts this failed request too, e.g. 4 earlier requests report 5.
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "series",
                ++seriesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            )
        )

        // Each detail handler pauses 700 ms after its progress event, so each queued entry adds at
        // least 0.7 s; 100 queued series take at least 70 s.
        delay(700L)

        // A failed write makes the catch return, so a failed record also skips
        // proceedFromSeriesInfo below.
        try {
            /*
            * add to recent series streams table
            * */
            val recentMoviesInfoModel = RecentMoviesInfoModel()
            recentMoviesInfoModel.name = currentSeriesInfoName
            recentMoviesInfoModel.director = currentSeriesInfoDirector
            recentMoviesInfoModel.backdropPath = currentSeriesInfoBackdrop
            recentMoviesInfoModel.cast = currentSeriesInfoCast
            recentMoviesInfoModel.streamID = currentSeriesInfoSeriesID
            recentMoviesInfoModel.description = currentSeriesInfoPlot
            recentMoviesInfoModel.genre = currentSeriesInfoGenre
            recentMoviesInfoModel.categoryID = currentSeriesInfoCategoryID
            // currentSeriesReleaseDate is set only by a successful info response, so after an
            // error it holds the value from an earlier series, or "" if there was none.
            recentMoviesInfoModel.releaseDate = currentSeriesReleaseDate
            recentMoviesInfoModel.rating = currentSeriesInfoRating
            recentMoviesInfoModel.type = "series"
            // The url field is filled from currentMovieURL, which only getNextMoviesInfo sets.
            recentMoviesInfoModel.url = currentMovieURL
            recentMoviesInfoModel.seasons = 0
            recentMoviesInfoModel.cover = currentSeriesInfoCover
            recentMoviesInfoModel.lastModified = currentSeriesInfoLastModified
            recentMoviesInfoModel.num = currentSeriesNum
            userRepo.addToRecentMoviesSeriesInfoTable(recentMoviesInfoModel, "user", userId)
        } catch (e: Exception) {
            return
        }

        try {
            proceedFromSeriesInfo(
                serverUrl,
                username,
                userId,
                password,
                loginType
            )
        } catch (e: Exception) {
            // a failure while moving on from series info is ignored
        }
    }

    // Emits a stream-type update, waits briefly, saves the collected series details and then
    // runs the proceed step, running it once more if the save or the proceed step fails.
    private suspend fun seriesInfoErrorOneStreamAPI(
        serverUrl: String,
        username: String,
        seriesId: String,
        userId: Int,
        loginType: String,
        oneStreamToken: String
    ) {
        // The counter is raised before the event, so the reported count includes this failed
        // request.
        seriesRequestCountNumber++

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "series",
                seriesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            )
        )

        kotlinx.coroutines.delay(700)

        try {
            // The save runs on the IO dispatcher. If it throws, the catch below still calls
            // proceedFromSeriesInfo, so the walk goes on without this series.
            withContext(Dispatchers.IO) {
                val recentSeries = RecentMoviesInfoModel().apply {
                    name = currentSeriesInfoNameOneStream
                    director = currentSeriesInfoDirectorOneStream
                    backdropPath = currentSeriesInfoBackdropOneStream
                    cast = currentSeriesInfoCastOneStream
                    streamID = currentSeriesInfoSeriesIDOneStream
                    description = currentSeriesInfoPlotOneStream
                    genre = currentSeriesInfoGenreOneStream
                    categoryID = currentSeriesInfoCategoryIDOneStream
                    releaseDate = currentSeriesReleaseDateOneStream
                    rating = currentSeriesInfoRatingOneStream
                    type = "series"
                    seasons = 0
                    cover = currentSeriesInfoCoverOneStream
                    youtubeTrailer = currentSeriesInfoTrailerOneStream
                    lastModified = currentSeriesInfoLastModifiedOneStream
                    tmdbID = currentSeriesInfoTmdbIDOneStream
                    episodeRuntime = currentSeriesInfoEpisodeRuntimeOneStream
                    num = currentSeriesNumOneStream
                }
                // The OneStream table writer takes only the model, with no user ID or source
                // argument.
                userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentSeries)
            }

            // This call is inside the try, so if it throws, the catch calls proceedFromSeriesInfo
            // once more.
            proceedFromSeriesInfo(serverUrl, username, userId, oneStreamToken, loginType)
        } catch (e: Exception) {
            proceedFromSeriesInfo(serverUrl, username, userId, oneStreamToken, loginType)
        }
    }


    // Reads the series info response, collects the season numbers from the episodes,
    // stores the series as a recent item and then continues the import.
    private suspend fun seriesInfoSuccess(
        seriesId: String, serverUrl: String, username: String, userId: Int, loginType: String, password: String, responseBody: JsonElement?
    )  {
        seriesRequestCountNumber += 1
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse("series", seriesRequestCountNumber, lastAddedMoviesListXtreamCodes.size, lastAddedSeriesListXtreamCodes.size, lastAddedMoviesListOneStream.size, lastAddedSeriesListOneStream.size, loginType)
        )
        delay(700)
        // Cleared per series, so the seasons count reflects only this response.
        seasonsArray.clear()
        try {
            if (responseBody != null) {
                // A body that is not a JSON object, such as an array, makes rootObject null; all
                // parsing is then skipped, but the series is still saved.
                val rootObject: JSONObject? = try {
                    JSONObject(responseBody.toString())
                } catch (_: Exception) {
                    null
                }
                var seasonsLength = 0
                try {
                    if (rootObject != null && rootObject.has("seasons")) {
                        rootObject.getString("seasons")
                    }
                } catch (_: Exception) {
                }

                var episodesString: String? = null
                try {
                    if (rootObject != null && rootObject.has("episodes")) {
                        episodesString = rootObject.getString("episodes") ?: ""
                    }
                } catch (_: Exception) {
                }
                // info is used only when it is a JSON object; any other type leaves infoObject
                // null, and the release date is kept.
                var infoObject: JSONObject? = null
                try {
                    if (rootObject != null && rootObject.has("info")) {
                        if (rootObject.get("info") is JSONObject) {
                            infoObject = rootObject.getJSONObject("info")
                        }
                    }

                    // An empty releaseDate is stored as "N/A". A missing key leaves the value from
                    // an earlier series.
                    if (infoObject != null && infoObject.has("releaseDate")) {
                        currentSeriesReleaseDate = infoObject.getString("releaseDate") ?: ""
                        if (currentSeriesReleaseDate == "") {
                            currentSeriesReleaseDate = "N/A"
                        }
                    }
                } catch (_: Exception) {
                }

                // episodesString is the string form of "episodes"; "[]" means an empty list, so
                // parsing is skipped and seasons becomes 0.
                if (rootObject != null && episodesString != null && episodesString != "[]") {
                    // Two shapes of "episodes" are handled: an array of per-season arrays, and an
                    // object whose values are episode arrays. In both, each inner array goes to
                    // episodeSetFromJson, and entries that are not arrays are skipped.
                    if (rootObject.get("episodes") is JSONArray) {
                        var seasonArray = JSONArray()
                        seasonArray = rootObject.getJSONArray("episodes")
                        seasonsLength = seasonArray.length()
                        episdoeDetailsCallbacksList.clear()
                        try {
                            for (i in 0 until seasonsLength) {
                                if (seasonArray.get(i) is JSONArray) {
                                    val episodeArrayFinal = JSONArray(seasonArray.get(i).toString())
                                    val episodeLength = episodeArrayFinal.length()
                                    episodeSetFromJson(episodeArrayFinal, episodeLength)
                                }
                            }
                        } catch (_: Exception) {
                        }
                    } else if (rootObject.get("episodes") is JSONObject) {
                        // Each inner array is parsed again from its text before use; a failure on
                        // any key ends the scan of the rest through the catch.
                        try {
                            var seasonObject = JSONObject()
                            seasonObject = rootObject.getJSONObject("episodes")
                            episdoeDetailsCallbacksList.clear()
                            val seasonKeys = seasonObject.keys()
                            while (seasonKeys.hasNext()) {
                                val seasonsKey = seasonKeys.next()
                                if (seasonObject.get(seasonsKey) is JSONArray) {
                                    val seasonArray = JSONArray(seasonObject.get(seasonsKey).toString())
                                    val episodeLength = seasonArray.length()
                                    episodeSetFromJson(seasonArray, episodeLength)
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                // Collects distinct season numbers in first-seen order, skipping null and -1.
                // Episodes from seasons 1, 1, 2 and -1 give [1, 2], so the saved seasons value is
                // 2.
                if (episdoeDetailsCallbacksList.isNotEmpty()) {
                    for (i in 0 until episdoeDetailsCallbacksList.size) {
                        if (episdoeDetailsCallbacksList[i].seasonNumber != null
                            && (episdoeDetailsCallbacksList[i].seasonNumber != -1)
                            && !seasonsArray.contains(episdoeDetailsCallbacksList[i].seasonNumber)
                        ) {
                            episdoeDetailsCallbacksList[i].seasonNumber?.let {
                                seasonsArray.add(
                                    it
                                )
                            }
                        }
                    }
                }
                // The database write runs on the IO dispatcher. If it throws, the item is not stored,
                // and the outer catch still continues the import.
                withContext(Dispatchers.IO) {
                    var currentRecentMoviesSeriesInfoItem = RecentMoviesInfoModel()
                    currentRecentMoviesSeriesInfoItem.name = currentSeriesInfoName
                    currentRecentMoviesSeriesInfoItem.director = currentSeriesInfoDirector
                    currentRecentMoviesSeriesInfoItem.backdropPath = currentSeriesInfoBackdrop
                    currentRecentMoviesSeriesInfoItem.cast = currentSeriesInfoCast
                    currentRecentMoviesSeriesInfoItem.streamID = currentSeriesInfoSeriesID
                    currentRecentMoviesSeriesInfoItem.description = currentSeriesInfoPlot
                    currentRecentMoviesSeriesInfoItem.genre = currentSeriesInfoGenre
                    currentRecentMoviesSeriesInfoItem.categoryID = currentSeriesInfoCategoryID
                    currentRecentMoviesSeriesInfoItem.releaseDate = currentSeriesReleaseDate
                    currentRecentMoviesSeriesInfoItem.rating = currentSeriesInfoRating
                    currentRecentMoviesSeriesInfoItem.type = "series"
                    currentRecentMoviesSeriesInfoItem.url = currentMovieURL
                    // seasons is the number of distinct seasons found, not the number of episodes.
                    currentRecentMoviesSeriesInfoItem.seasons = seasonsArray.size
                    currentRecentMoviesSeriesInfoItem.cover = currentSeriesInfoCover
                    currentRecentMoviesSeriesInfoItem.youtubeTrailer = currentSeriesInfoTrailer
                    currentRecentMoviesSeriesInfoItem.lastModified = currentSeriesInfoLastModified
                    currentRecentMoviesSeriesInfoItem.num = currentSeriesNum
                    userRepo.addToRecentMoviesSeriesInfoTable(currentRecentMoviesSeriesInfoItem, "user", userId)
                }

                // Reached after a successful parse and save; the next series is started from here.
                proceedFromSeriesInfo(serverUrl, username, userId, password, loginType)
            } else {
                // A null body: nothing is saved, and the walk moves on to the next series.
                proceedFromSeriesInfo(serverUrl, username, userId, password, loginType)
            }
        } catch (e: Exception) {
            // Any exception during parsing or saving still moves the walk on to the next series.
            proceedFromSeriesInfo(serverUrl, username, userId, password, loginType)
        }
    }

    // OneStream API: fills the missing series details from the response, collects the
    // episodes and seasons, saves the recent series info and then continues the import.
    private suspend fun seriesInfoSuccessOneStreamAPI(seriesId: String, serverUrl: String, username: String,
                                       userId: Int, loginType: String, oneStreamToken: String, response: JsonElement?) {

        _events.emit(RepoEvent.UpdateCurrentStreamTypeResponse("series",
            ++seriesRequestCountNumber, lastAddedMoviesListXtreamCodes.size,
            lastAddedSeriesListXtreamCodes.size, lastAddedMoviesListOneStream.size,
            lastAddedSeriesListOneStream.size, loginType))

        delay(700)

        // Cleared before parsing, so a null response gives no seasons from this series.
        seasonsArray.clear()

        // A null response skips parsing and saving and goes straight to the next series.
        if (response == null) {

            proceedFromSeriesInfo(serverUrl, username, userId, oneStreamToken, loginType)
        } else {

            var episodesString: String? = null
            var infoObject: JSONObject? = null

            var rootObject: JSONObject? = null

            try{

                // Text that is not a JSON object leaves rootObject null, and every later lookup
                // then gives null or false.
                rootObject = JSONObject(response.toString())
            }catch (e: Exception){

                rootObject = null
            }

            try {

                if (rootObject?.has("seasons") == true) {

                    rootObject?.getString("seasons")
                }
            } catch (e: Exception) {

            }

            try {

                if (rootObject?.has("episodes") == true) {

                    episodesString = rootObject?.getString("episodes")
                } else {


                }
            } catch (e: Exception) {

            }

            try {

                if (rootObject?.has("info") == true) {

                    if(rootObject?.get("info") is JSONObject){

                        infoObject = rootObject?.getJSONObject("info")
                    } else {

                    }
                } else {

                }
            } catch (e: Exception) {

            }

            try {

                // Each field below is taken from info only when the queue entry left it empty, so
                // values from the entry win. Each field has its own try, so one bad field does not
                // stop the rest.
                if (currentSeriesInfoCoverOneStream.isEmpty()) {

                    // org.json's getString throws on a missing key; the try absorbs that, and the
                    // cover stays empty.
                    if(infoObject?.getString("cover") != null) {

                        val cover = infoObject?.getString("cover")

                        if (!cover.isNullOrEmpty()) {

                            currentSeriesInfoCoverOneStream = cover
                        }
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoTrailerOneStream.isEmpty()) {

                    if (infoObject?.has("youtube_trailer") == true) {

                        // org.json turns a non-string value into its text form here, so a number
                        // such as 7 becomes "7".
                        currentSeriesInfoTrailerOneStream = infoObject?.getString("youtube_trailer") ?: ""

                    }

                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoGenreOneStream.isEmpty()) {

                    if (infoObject?.has("genre") == true) {

                        currentSeriesInfoGenreOneStream = infoObject?.getString("genre") ?: ""

                    }

                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesReleaseDateOneStream.isEmpty()) {

                    if (infoObject?.has("release_date") == true) {

                        currentSeriesReleaseDateOneStream = infoObject?.getString("release_date") ?: ""
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoPlotOneStream.isEmpty()) {

                    if (infoObject?.has("plot") == true) {


                        currentSeriesInfoPlotOneStream = infoObject?.getString("plot") ?: ""
                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoCastOneStream.isEmpty()) {

                    if (infoObject?.has("cast") == true) {

                        currentSeriesInfoCastOneStream = infoObject?.getString("cast") ?: ""

                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoRatingOneStream.isEmpty()) {

                    // A numeric rating is cut to a whole number, so 7.8 becomes "7". Any other
                    // value keeps its toString form, and a JSON null becomes "null".
                    if (infoObject?.has("rating") == true) {
                        val ratingElement = infoObject?.get("rating")

                        currentSeriesInfoRatingOneStream = ""
                        if(ratingElement is Number){
                            
                            currentSeriesInfoRatingOneStream = ratingElement.toInt().toString()
                        } else {

                            currentSeriesInfoRatingOneStream = ratingElement.toString()
                        }

                    }
                }

            } catch (e: Exception) {

            }

            try {

                if (currentSeriesInfoDirectorOneStream.isEmpty()) {

                    if (infoObject?.has("director") == true) {

                        currentSeriesInfoDirectorOneStream = infoObject?.getString("director") ?: ""

                    }
                }

            } catch (e: Exception) {


            }

            try {

                if (currentSeriesInfoBackdropOneStream.isEmpty()) {

                    if (infoObject?.has("backdrop_path") == true) {

                        // backdrop_path must be an array. A string value throws and leaves the
                        // backdrop empty, and only the first element is used.
                        val backdropArray = infoObject?.getJSONArray("backdrop_path") ?: JSONArray()

                        if (backdropArray.length() > 0) {

                            try {

                                currentSeriesInfoBackdropOneStream = backdropArray.getString(0)
                            } catch (e: Exception) {

                            }
                        }

                    }
                }

            } catch (e: Exception) {


            }

            try {

                if (currentSeriesInfoTmdbIDOneStream.isEmpty()) {

                    if (infoObject?.has("tmdb_id") == true) {

                        val tmdbElement = infoObject?.get("tmdb_id")

                        currentSeriesInfoTmdbIDOneStream = ""
                        // The same number rule as rating: a numeric tmdb_id such as 1399.0 becomes
                        // "1399", and a string is kept as it is.
                        if(tmdbElement is Number){

                            currentSeriesInfoTmdbIDOneStream = tmdbElement.toInt().toString()
                        } else {

                            currentSeriesInfoTmdbIDOneStream = tmdbElement.toString()
                        }
                    }

                }

            } catch (e: Exception) {


            }

            // The same two episode shapes as in seriesInfoSuccess; an empty or "[]" string skips
            // parsing.
            if (!episodesString.isNullOrEmpty() && episodesString != "[]") {

                if (rootObject?.get("episodes") is JSONArray) {

                    try {

                        val episodesArray : JSONArray =  rootObject?.getJSONArray("episodes") ?: JSONArray()

                        val counter = episodesArray.length()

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

                } else if (rootObject?.get("episodes") is JSONObject) {

                    try {

                        val seasonsObject : JSONObject =  rootObject?.getJSONObject("episodes") ?: JSONObject()

                        episdoeDetailsCallbacksList.clear()

                        val keys = seasonsObject.keys()

                        while(keys.hasNext()){

                            val key: String = keys.next()

                            if(seasonsObject.get(key) is JSONArray){

                                val newEpisodesArray = JSONArray(seasonsObject.get(key).toString())

                                val episCount = newEpisodesArray.length()

                                episodeSetFromJson(newEpisodesArray, episCount)

                            }
                        }

                    } catch (e: Exception) {

                    }
                }

            }

            // The same distinct-season count as seriesInfoSuccess: seasons 2, 2, 3 give 2.
            if (!episdoeDetailsCallbacksList.isNullOrEmpty()) {
                for (k in 0 until episdoeDetailsCallbacksList.size) {
                    if (episdoeDetailsCallbacksList[k].seasonNumber != null && (episdoeDetailsCallbacksList[k].seasonNumber != -1)) {
                        if (!seasonsArray.contains(episdoeDetailsCallbacksList[k].seasonNumber)) {
                            seasonsArray.add(episdoeDetailsCallbacksList[k].seasonNumber!!)
                        }
                    }
                }
            }

            // Unlike seriesInfoSuccess there is no outer catch here, so an exception from the save
            // propagates to the caller, and proceedFromSeriesInfo is not reached.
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
                recentseriesInfoData.releaseDate = currentSeriesReleaseDateOneStream
                recentseriesInfoData.rating = currentSeriesInfoRatingOneStream
                recentseriesInfoData.type = "series"
                // In this record the episode runtime goes into duration, while
                // seriesInfoErrorOneStreamAPI stores it in episodeRuntime.
                recentseriesInfoData.seasons = seasonsArray.size
                recentseriesInfoData.cover = currentSeriesInfoCoverOneStream
                recentseriesInfoData.youtubeTrailer = currentSeriesInfoTrailerOneStream
                recentseriesInfoData.lastModified = currentSeriesInfoLastModifiedOneStream
                recentseriesInfoData.tmdbID = currentSeriesInfoTmdbIDOneStream
                recentseriesInfoData.duration = currentSeriesInfoEpisodeRuntimeOneStream
                recentseriesInfoData.num = currentSeriesNumOneStream

                userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentseriesInfoData)
            }

            // Reached after the save; this starts the next series or emits the finished event.
            proceedFromSeriesInfo(serverUrl, username, userId, oneStreamToken, loginType)
        }
    }

    /**
     * Handles a failed VOD info request on the XtreamCodes path. The current movie is saved with
     * its name, IDs, category, extension, cover, URL and num, and every other text field is set to
     * EMPTY_STRING. If that save throws, the method returns without calling proceedFromVodInfo,
     * and the movie walk stops with no finished event.
     */
    private suspend fun vodInfoError(
        url: String,
        username: String,
        streamID: Int,
        userId: Int,
        loginType: String,
        password: String
    ) {
        moviesRequestCountNumber++

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            )
        )
        // As in the series handlers, each movie adds at least 0.7 s; 40 queued movies take at
        // least 28 s.
        delay(700L)

        try {
            val recentMovieItem = RecentMoviesInfoModel()
            recentMovieItem.name = currentMovieInfoName
            recentMovieItem.director = EMPTY_STRING
            recentMovieItem.backdropPath = EMPTY_STRING
            recentMovieItem.cast = EMPTY_STRING
            recentMovieItem.streamID = currentMovieInfoStreamID.toString()
            recentMovieItem.description = EMPTY_STRING
            recentMovieItem.genre = EMPTY_STRING
            recentMovieItem.categoryID = currentMovieInfoCategoryID
            recentMovieItem.releaseDate = EMPTY_STRING
            recentMovieItem.rating = EMPTY_STRING
            recentMovieItem.duration = EMPTY_STRING
            recentMovieItem.containerExtension = currentMovieContainerExtension
            recentMovieItem.type = "movies"
            recentMovieItem.videoQualityName = EMPTY_STRING
            recentMovieItem.audioQualityName = EMPTY_STRING
            recentMovieItem.cover = currentMovieCover
            recentMovieItem.url = currentMovieURL
            recentMovieItem.num = currentMovieNum
            // This write goes through userRepo with the real user ID, unlike the success path,
            // which saves through vodInfosDao.
            userRepo.addToRecentMoviesSeriesInfoTable(recentMovieItem, "user", userId)
        } catch (_: Exception) {
            return
        }

        try {
            // If proceedFromVodInfo throws, the exception is swallowed, and the walk stops at this
            // movie.
            proceedFromVodInfo(
                url,
                username,
                userId,
                password,
                loginType
            )
        } catch (_: Exception) {
            return
        }
    }

    /**
     * The OneStream counterpart of vodInfoError, saving a minimal row from the OneStream movie
     * fields, with the same early return if the save fails.
     */
    private suspend fun vodInfoErrorOneStream(
        serverUrl: String,
        username: String,
        streamId: String,
        userId: Int,
        loginType: String,
        oneStreamToken: String
    ) {
        moviesRequestCountNumber++

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            )
        )

        delay(700L)

        try {
            val recentMovieItem = RecentMoviesInfoModel()
            recentMovieItem.name = currentMovieInfoNameOneStream
            recentMovieItem.director = EMPTY_STRING
            recentMovieItem.backdropPath = EMPTY_STRING
            recentMovieItem.cast = EMPTY_STRING
            recentMovieItem.streamID = currentMovieInfoStreamIDOneStream
            recentMovieItem.description = EMPTY_STRING
            recentMovieItem.genre = EMPTY_STRING
            recentMovieItem.tmdbID = currentMovieInfoTMDBIDOneStream
            recentMovieItem.adult = currentMovieInfoIsAdultOneStream
            recentMovieItem.categoryID = currentMovieInfoCategoryIDOneStream
            recentMovieItem.releaseDate = EMPTY_STRING
            recentMovieItem.youtubeTrailer = EMPTY_STRING
            recentMovieItem.rating = currentMovieInfoRatingOneStream
            recentMovieItem.duration = EMPTY_STRING
            // OneStream movie rows use type "movie", while the XtreamCodes movie rows use
            // "movies".
            recentMovieItem.type = "movie"
            recentMovieItem.cover = currentMovieCoverOneStream
            recentMovieItem.url = currentMovieInfoLinksOneStream
            recentMovieItem.num = currentMovieNumOneStream
            // The OneStream writer takes only the model, so userId is not stored with this row.
            userRepo.addToRecentMoviesSeriesInfoTableOneStream(recentMovieItem)
        } catch (_: Exception) {
            return
        }

        try {
            proceedFromVodInfo(
                serverUrl,
                username,
                userId,
                oneStreamToken,
                loginType
            )
        } catch (_: Exception) {
            return
        }
    }

    /**
     * Calls the vodInfoRequest overload that takes the repository and a holder, then routes
     * Success to vodInfoSuccess and every other result, or null, to vodInfoError.
     */
    private suspend fun vodInfoRequest(
        streamId: Int,
        url: String,
        username: String,
        userId: Int,
        loginType: String,
        password: String
    ) {
        var result: APIResult<VodInfoCallback>? = null

        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any?>()
            // The holder's element must be an APIResult or null; another type makes the cast below
            // throw.
            vodInfoRequest(this@ImportDataRepository, response, username, password, streamId)
            result = response.element as APIResult<VodInfoCallback>?
        }

        // Every branch except Success leads to vodInfoError, so the walk always continues along
        // one of the two paths unless a handler throws.
        when (result) {
            is APIResult.Error -> vodInfoError(url, username, streamId, userId, loginType, password)
            is APIResult.Exception -> vodInfoError(url, username, streamId, userId, loginType, password)
            is APIResult.Success -> vodInfoSuccess(streamId, url, username, userId, loginType, password, (result as APIResult.Success<VodInfoCallback>).data)
            is APIResult.Redirect -> vodInfoError(url, username, streamId, userId, loginType, password)
            null -> vodInfoError(url, username, streamId, userId, loginType, password)
            else -> vodInfoError(url, username, streamId, userId, loginType, password)
        }
    }

    /**
     * The OneStream VOD info request goes through authRepo. A null result and every result that is
     * not a Success go to vodInfoErrorOneStream.
     */
    private suspend fun vodInfoRequestOneStream(
        streamId:String,
        serverUrl:String,
        username:String,
        userId:Int,
        loginType:String,
        oneStreamToken:String,
    ) {
        var result: APIResult<VODSingleStreamInfoCallback?>? = null
        withContext(Dispatchers.IO){ // Launch coroutine on IO thread

            // Runs on the IO dispatcher, and the result is read once withContext returns.
            result = fetchVodInfoOneStream(streamId, oneStreamToken)
        }

        val apiResult = result
        if (apiResult != null) {
            when (apiResult) {
                is APIResult.Error -> {
                    vodInfoErrorOneStream(serverUrl,username,streamId,userId,loginType,oneStreamToken)
                }
                is APIResult.Exception -> {
                    vodInfoErrorOneStream(serverUrl,username,streamId,userId,loginType,oneStreamToken)
                }
                is APIResult.Redirect -> {
                    vodInfoErrorOneStream(serverUrl,username,streamId,userId,loginType,oneStreamToken)
                }
                is APIResult.Success -> {
                   vodInfoSuccessOneStreamAPI(streamId,serverUrl,username,userId,loginType,oneStreamToken,apiResult.data)
                }
                else -> {
                    vodInfoErrorOneStream(serverUrl,username,streamId,userId,loginType,oneStreamToken)
                }
            }
        } else {
            vodInfoErrorOneStream(serverUrl,username,streamId,userId,loginType,oneStreamToken)
        }
    }
    /**
     * Saves the info through vodInfosDao when the response has an info block; without one, no
     * recent row is written for this movie. The walk continues in both cases.
     */
    private suspend fun vodInfoSuccess(
        streamId:Int,
        baseUrl:String,
        username:String,
        userId:Int,
        loginType:String,
        password:String,
        callback:VodInfoCallback?,
    ) {
        moviesRequestCountNumber++
        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            ))
        delay(700)
        // A null callback or info skips the save entirely.
        callback?.info?.let { vodInfo ->
            withContext(Dispatchers.IO) { // Launch coroutine on IO thread

                // backdropPath is stored as its Gson JSON text rather than as a list.
                val vodInfoDBModel = VodInfoDBModel(streamId,
                    vodInfo.description,vodInfo.director, vodInfo.backdropPath?.toJson(), vodInfo.youtubeTrailer,
                    vodInfo.duration, vodInfo.genre, vodInfo.cast)
                // vodInfosDao is set when the object is built and is not reassigned in this class,
                // so this call reaches the default lambda.
                vodInfosDao?.saveInfoToDatabase(vodInfoDBModel)
            }
        }
        // This runs after the save has finished, so the lambda has already read the current*
        // fields before the next entry overwrites them.
        proceedFromVodInfo(baseUrl, username,userId,password,loginType)
    }

    // The token API's VOD info request, the twin of the vodInfoRequest helper (VodInfoRequest.kt).
    private suspend fun fetchVodInfoOneStream(streamId: String, oneStreamToken: String): APIResult<VODSingleStreamInfoCallback> =
        authRepo.vodInfoOneStream(streamId, oneStreamToken)

    /**
     * Gson writes any object as JSON text; a list holding "a.jpg" becomes ["a.jpg"], with brackets
     * and quotes.
     */
    private fun Any.toJson(): String = Gson().toJson(this)


    /**
     * Stores the OneStream VOD info of a movie as a recent movie, then continues the import
     */
    private suspend fun vodInfoSuccessOneStreamAPI(
        streamId: String,
        serverUrl: String,
        username: String,
        userId: Int,
        loginType: String,
        oneStreamToken: String,
        vodInfo: VODSingleStreamInfoCallback?
    ) {
        // The count includes this response, so the event after the third movie reports 3.
        moviesRequestCountNumber += 1

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                loginType
            )
        )
        delay(700L)

        // A missing info block skips the save, unlike vodInfoErrorOneStream, which saves a minimal
        // row.
        if (vodInfo?.info == null) {
            // Nothing to store, continue with the next step
            proceedFromVodInfo(serverUrl, username, userId, oneStreamToken, loginType)
            return
        }

        // The locals start empty, and each one is filled inside its own try, so a field that fails
        // keeps "".
        withContext(Dispatchers.IO) {
            var duration = ""
            var plot = ""
            var cast = ""
            var director = ""
            var backdrop = ""
            var youtubeTrailer = ""
            var releaseDate = ""
            var link = ""

            // Fields that also live in current* are filled only if still empty; plot, cast,
            // director and the other locals always come from the response.
            try {
                if (currentMovieCoverOneStream.isEmpty()) {
                    val movieImage = vodInfo.info?.movieImage ?: ""
                    if (movieImage.isNotEmpty()) {
                        currentMovieCoverOneStream = movieImage
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoTMDBIDOneStream.isEmpty()) {
                    // toString also covers non-string IDs, so a numeric tmdbID such as 550 becomes
                    // "550".
                    val tmdbID = (vodInfo.info?.tmdbID ?: "").toString()
                    if (tmdbID.isNotEmpty()) {
                        currentMovieInfoTMDBIDOneStream = tmdbID
                    }
                }
            } catch (e: Exception) {
            }

            try {
                // The single backdrop field is preferred, and the first backdropPath entry is used
                // only when that field is empty.
                backdrop = vodInfo.info?.backdrop ?: ""
                if (backdrop.isEmpty()) {
                    val backdropPath = vodInfo.info?.backdropPath ?: ArrayList()
                    if (backdropPath.isNotEmpty()) {
                        backdrop = backdropPath[0]
                    }
                }
            } catch (e: Exception) {
            }
            try {
                youtubeTrailer = vodInfo.info?.youtubeTrailer ?: ""
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoGenreOneStream.isEmpty()) {
                    val genre = vodInfo.info?.genre ?: ""
                    if (genre.isNotEmpty()) {
                        currentMovieInfoGenreOneStream = genre
                    }
                }
            } catch (e: Exception) {
            }
            try {
                plot = vodInfo.info?.plot ?: ""
            } catch (e: Exception) {
            }

            try {
                cast = vodInfo.info?.cast ?: ""
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoRatingOneStream.isEmpty()) {
                    val rating = vodInfo.info?.rating ?: ""
                    if (rating.isNotEmpty()) {
                        currentMovieInfoRatingOneStream = rating
                    }
                }
            } catch (e: Exception) {
            }
            try {
                director = vodInfo.info?.director ?: ""
            } catch (e: Exception) {
                director = ""
            }
            try {
                releaseDate = vodInfo.info?.releaseDate ?: ""
            } catch (e: Exception) {
                releaseDate = ""
            }

            try {
                // duration starts as the seconds value as text, for example "5400".
                duration = (vodInfo.info?.durationSecs ?: "").toString()
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoIsAdultOneStream.isEmpty()) {
                    // isAdult() may not return a string; toString turns a Boolean false into
                    // "false", which counts as non-empty and is stored.
                    val adult = (vodInfo.info?.isAdult() ?: "").toString()
                    if (adult.isNotEmpty()) {
                        currentMovieInfoIsAdultOneStream = adult
                    }

                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoCategoryIDOneStream.isEmpty()) {
                    // Only the first category of the response is used, turned into text.
                    if (!vodInfo.info?.categories.isNullOrEmpty()) {
                        currentMovieInfoCategoryIDOneStream =
                            vodInfo.info?.categories?.get(0).toString()
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoStreamIDOneStream.isEmpty()) {
                    // This is the response's stream ID; it only fills an empty
                    // currentMovieInfoStreamIDOneStream.
                    val streamID = vodInfo.vod?.streamID ?: ""
                    if (streamID.isNotEmpty()) {
                        currentMovieInfoStreamIDOneStream = streamID
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoNameOneStream.isEmpty()) {
                    val movieName = vodInfo.vod?.getName() ?: ""
                    if (movieName.isNotEmpty()) {
                        currentMovieInfoNameOneStream = movieName
                    }
                }
            } catch (e: Exception) {
            }

            // Seconds to "Xh Ym", or "Ym" under an hour
            try {
                // For example, "5400" gives h = 1 and a minute value of round(1800 / 60) = 30, so
                // "1h 30m"; "3570" gives h = 0 and round(59.5) = 60, so "60m". Text that is not a
                // number, such as "", makes toFloat throw, and duration keeps its raw text.
                val d = duration.toFloat()
                val h = (d / 3600f).toInt()
                val min = Math.round(d % 3600f / 60f)

                duration =
                    if (h == 0) {
                        "${min}m"
                    } else {
                        "${h}h ${min}m"
                    }
            } catch (e: Exception) {
            }
            try {
                // An mp4 link wins over mkv. With neither, link stays empty and the current link
                // field is left unchanged.
                if (currentMovieInfoLinksOneStream.isEmpty()) {
                    val playLinks = vodInfo.vod?.links
                    when {
                        !playLinks?.mp4.isNullOrEmpty() -> {
                            link = playLinks?.mp4 ?: ""
                        }
                        !playLinks?.mkv.isNullOrEmpty() -> {
                            link = playLinks?.mkv ?: ""
                        }
                    }
                    if (link.isNotEmpty()) {
                        currentMovieInfoLinksOneStream = link
                    }
                }
            } catch (e: Exception) {
            }

            // Built with setters, but it fills the same fields as the property assignments in the
            // other handlers; num and type complete the row.
            val movieInfoModel = RecentMoviesInfoModel().apply {
                setName(currentMovieInfoNameOneStream)
                setDirector(director)
                setBackdropPath(backdrop)
                setCast(cast)
                setStreamID(currentMovieInfoStreamIDOneStream)
                setDescription(plot)
                setGenre(currentMovieInfoGenreOneStream)
                setTmdbID(currentMovieInfoTMDBIDOneStream)
                setAdult(currentMovieInfoIsAdultOneStream)
                setCategoryID(currentMovieInfoCategoryIDOneStream)
                setReleaseDate(releaseDate)
                setYoutubeTrailer(youtubeTrailer)
                setRating(currentMovieInfoRatingOneStream)
                setDuration(duration)
                setType("movie")
                setCover(currentMovieCoverOneStream)
                setUrl(currentMovieInfoLinksOneStream)
                setNum(currentMovieNumOneStream)
            }
            // The save is not wrapped in a try, so if it throws, the exception leaves withContext
            // and proceedFromVodInfo below is skipped.
            userRepo.addToRecentMoviesSeriesInfoTableOneStream(movieInfoModel)
        }

        // Runs only after the IO block has finished, so the next entry cannot overwrite the
        // current fields during the save.
        proceedFromVodInfo(
            serverUrl,
            username,
            userId,
            oneStreamToken,
            loginType
        )
    }

// Suspend fetchers for live categories, live streams and movie categories: each runs its request
// on the IO dispatcher and maps the result to a response model, handing successful data to the
// matching response handler.

    suspend fun getLiveCategories(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int,
    ): GetCategoriesResponseModel {
        // Resetting emptyLive here means a later live stream fetch starts from false unless it
        // fails.
        emptyLive = false
        var liveCategoriesResult: APIResult<*>? = null
        // The helper leaves the result in a holder, read once it returns.
        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any>()
            loadLiveCategories(
                response,
                this@ImportDataRepository,
                username,
                password
            )
            // The holder's element must be an APIResult or null; another type makes this cast
            // throw.
            liveCategoriesResult = response.element as APIResult<*>?
        }

        // Null means the request gave no result, which is reported as a plain "failed".
        if (liveCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        // Success data must be a List of LiveStreamCategoriesCallback. A Redirect gives an empty
        // message, and Error and Exception pass on their text, which can be "null" when the
        // message is missing.
        return when (val result = liveCategoriesResult) {
            is APIResult.Success -> handleLiveCategoriesResponseSuccessXtreamCodes(
                result.data as List<LiveStreamCategoriesCallback>?,
                loginType,
                userId
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }

    /**
     * Same flow as getLiveCategories, but the request gets only oneStreamToken, not username or
     * password, and success data must be one LiveStreamCategoriesCallbackOneStream object rather
     * than a list.
     */
    suspend fun getLiveCategoriesOneStream(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int,
    ): GetCategoriesResponseModel {
        // The live flag is reset exactly as in the XtreamCodes fetcher.
        emptyLive = false
        var liveCategoriesResult: APIResult<*>? = null
        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any>()
            loadLiveCategoriesOneStream(
                response,
                this@ImportDataRepository,
                oneStreamToken
            )
            liveCategoriesResult = response.element as APIResult<*>?
        }

        if (liveCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        // Success data must be a single LiveStreamCategoriesCallbackOneStream; the other results
        // map to messages as in getLiveCategories.
        return when (val result = liveCategoriesResult) {
            is APIResult.Success -> handleLiveCategoriesResponseSuccessOneStreamAPI(
                result.data as LiveStreamCategoriesCallbackOneStream?,
                loginType,
                userId
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }

    /**
     * Unlike the category fetchers, this does not reset emptyLive first; it is changed only by the
     * result below or by the save handler.
     */
    suspend fun getLiveStreams(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetStreamsResponseModel {
        var liveStreamsResult: APIResult<*>? = null

        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any>()
            loadLiveStreams(
                response,
                this@ImportDataRepository,
                username,
                password
            )
            liveStreamsResult = response.element as APIResult<*>?
        }

        // A null holder is reported as "failed" with emptyLive set.
        if (liveStreamsResult == null) {
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "failed",
                importedFromDB = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        }

        // Redirect is the one failure that leaves emptyLive unchanged and reports an empty
        // message.
        return when (val result = liveStreamsResult) {
            is APIResult.Success -> handleLiveStreamsResponseSuccessXtreamCodes(
                result.data as List<LiveStreamsCallback>?,
                loginType,
                userId
            )

            is APIResult.Error -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.message.toString(),
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Exception -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.throwable.message.toString(),
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "",
                importedFromDB = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )

            else -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "failed",
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }
        }
    }

    /**
     * OneStream counterpart of getLiveStreams with the same flag rules; the request gets only
     * oneStreamToken, and success data is a single LiveStreamsCallbackOneStreamAPI object.
     */
    suspend fun getLiveStreamsOneStreamAPI(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetStreamsResponseModel {
        // Same flow as getLiveStreams, with the token as the only request argument; Redirect again
        // leaves emptyLive unchanged.
        var liveStreamsResult: APIResult<*>? = null

        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any>()
            loadLiveStreamsOneStreamAPI(
                response,
                this@ImportDataRepository,
                oneStreamToken
            )
            liveStreamsResult = response.element as APIResult<*>?
        }

        if (liveStreamsResult == null) {
            emptyLive = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "failed",
                importedFromDB = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )
        }

        return when (val result = liveStreamsResult) {
            is APIResult.Success -> handleLiveStreamsResponseSuccessOneStream(
                result.data as LiveStreamsCallbackOneStreamAPI?,
                loginType,
                userId
            )

            is APIResult.Error -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.message.toString(),
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Exception -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    result.throwable.message.toString(),
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }

            is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                "",
                importedFromDB = false,
                emptyLive,
                emptyMovies,
                emptySeries
            )

            else -> {
                emptyLive = true
                GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "failed",
                    importedFromDB = false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )
            }
        }
    }

    /**
     * Same flow as getLiveCategories for movie categories; success data must be a List of
     * VodCategoriesCallback.
     */
    suspend fun getMovieCategories(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetCategoriesResponseModel {
        // emptyMovies is reset before the request, so only a later movie stream failure sets it
        // again.
        emptyMovies = false

        var movieCategoriesResult: APIResult<*>? = null

        withContext(Dispatchers.IO) {
            val response = Ref.ObjectRef<Any>()
            loadMovieCategories(
                response,
                this@ImportDataRepository,
                username,
                password
            )
            movieCategoriesResult = response.element as APIResult<*>?
        }

        if (movieCategoriesResult == null) return GetCategoriesResponseModel.getCategoriesResponse(
            message = "failed"
        )

        // Error and Exception pass on their message text, and Redirect passes an empty message.
        return when (val result = movieCategoriesResult) {
            is APIResult.Success -> handleVodCategoriesResponseSuccessXtreamCodes(
                result.data as List<VodCategoriesCallback>?,
                loginType,
                userId
            )

            is APIResult.Error -> GetCategoriesResponseModel.getCategoriesResponse(message = result.message.toString())
            is APIResult.Exception -> GetCategoriesResponseModel.getCategoriesResponse(message = result.throwable.message.toString())
            is APIResult.Redirect -> GetCategoriesResponseModel.getCategoriesResponse(message = "")
            else -> GetCategoriesResponseModel.getCategoriesResponse(message = "failed")
        }
    }

// Fetches movie, series and recently added data for the import screen and turns the
// responses into result models.

    suspend fun getMovieCategoriesOneStreamAPI(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetCategoriesResponseModel {
        // Resets the movie flag as in getMovieCategories.
        emptyMovies = false
        // The holder is created, filled by the helper and read in one expression. A null element
        // returns "failed" through the elvis return.
        val response =
            withContext(Dispatchers.IO) { Ref.ObjectRef<Any>().also { loadMovieCategoriesOneStreamAPI(it, this@ImportDataRepository, oneStreamToken) }.element as APIResult<LiveStreamCategoriesCallbackOneStream>? }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        when (response) {
            is APIResult.Success -> return handleVodCategoriesResponseSuccessOneStreamAPI(
                response.data,
                loginType,
                userId
            )

            is APIResult.Redirect -> return GetCategoriesResponseModel.getCategoriesResponse("")
            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    /**
     * Reads the last added OneStream movies and series with calledFrom as the source argument.
     * Null results become empty lists, so the returned model never holds a null list.
     */
    suspend fun getRecentlyAddedMoviesAndSeriesOneStreamAPI(
        userId: Int,
        calledFrom: String
    ): FetchRecentlyAddedMoviesSeriesOnImportScreenModel {
        // Both reads run on the caller's context; this method does not switch to the IO
        // dispatcher.
        val movies = userRepo.getLastAddedMoviesOneStreamAPI(calledFrom, userId) ?: arrayListOf()
        val series = userRepo.getLastAddedSeriesOneStreamAPI(calledFrom, userId) ?: arrayListOf()
        return FetchRecentlyAddedMoviesSeriesOnImportScreenModel.OnFetchedRecentlyAddedMovieSeriesOneStreamAPI(
            movies, series
        )
    }

    /**
     * Fetches the series categories with the credentials and hands a Success to the XtreamCodes
     * series category handler.
     */
    suspend fun getSeriesCategories(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetCategoriesResponseModel {
        // The series flag is reset before the request, as in the other category fetchers.
        emptySeries = false
        val response =
            withContext(Dispatchers.IO) { Ref.ObjectRef<Any?>().also { fetchSeriesCategories(this@ImportDataRepository, it, username, password) }.element as APIResult<List<GetSeriesStreamCategoriesCallback>>? }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        // Redirect gives an empty message, and Exception and Error pass on their text.
        when (response) {
            is APIResult.Success -> return handleSeriesCategoriesResponseSuccessXtreamCodes(
                response.data,
                loginType,
                userId
            )

            is APIResult.Redirect -> return GetCategoriesResponseModel.getCategoriesResponse("")
            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    /**
     * The OneStream counterpart of getSeriesCategories, with the token as the only request
     * argument.
     */
    suspend fun getSeriesCategoriesOneStreamAPI(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetCategoriesResponseModel {
        emptySeries = false
        val response =
            withContext(Dispatchers.IO) { Ref.ObjectRef<Any?>().also { fetchSeriesCategoriesOneStream(this@ImportDataRepository, it, oneStreamToken) }.element as APIResult<LiveStreamCategoriesCallbackOneStream>? }
                ?: return GetCategoriesResponseModel.getCategoriesResponse("failed")
        // A Redirect result repeats the same request by calling this method again with the same
        // arguments, and returns whatever that call returns.
        when (response) {
            is APIResult.Success -> return handleSeriesCategoriesResponseSuccessOneStreamAPI(
                response.data,
                loginType,
                userId
            )

            is APIResult.Redirect -> return getSeriesCategoriesOneStreamAPI(
                username,
                password,
                loginType,
                oneStreamToken,
                userId
            )

            is APIResult.Exception -> return GetCategoriesResponseModel.getCategoriesResponse(response.throwable.message.toString())
            is APIResult.Error -> return GetCategoriesResponseModel.getCategoriesResponse(response.message.toString())
            else -> return GetCategoriesResponseModel.getCategoriesResponse("failed")
        }
    }

    /**
     * Fetches all series streams with the credentials. A Success is saved through the XtreamCodes
     * handler; every other result except Redirect sets emptySeries.
     */
    suspend fun getSeriesStreams(
        username: String,
        password: String,
        loginType: String,
        oneStreamToken: String,
        userId: Int
    ): GetStreamsResponseModel {
        // The element must be an APIResult or null; the cast throws for any other type.
        val response =
            withContext(Dispatchers.IO) { Ref.ObjectRef<Any?>().also { fetchSeriesStreams(this@ImportDataRepository, it, username, password) }.element as APIResult<List<GetSeriesStreamCallback>>? }
        if (response == null) {
            emptySeries = true
            return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", false, emptyLive, emptyMovies, true)
        }
        // The nested whens split the failures. Exception, Error and unknown results set
        // emptySeries, while Redirect leaves it unchanged and reports an empty message.
        when (response) {
            is APIResult.Success -> return handleSeriesStreamsResponseSuccessXtreamCodes(
                response.data,
                loginType,
                userId
            )

            else -> return when (response) {
                is APIResult.Exception -> {
                    emptySeries = true
                    GetStreamsResponseModel.onStreamsResponseSavedToDB(
                        response.throwable.message.toString(),
                        false,
                        emptyLive,
                        emptyMovies,
                        emptySeries
                    )
                }

                is APIResult.Redirect -> GetStreamsResponseModel.onStreamsResponseSavedToDB(
                    "",
                    false,
                    emptyLive,
                    emptyMovies,
                    emptySeries
                )

                else -> return when (response) {
                    is APIResult.Error -> {
                        emptySeries = true
                        GetStreamsResponseModel.onStreamsResponseSavedToDB(
                            response.message.toString(),
                            false,
                            emptyLive,
                            emptyMovies,
                            emptySeries
                        )
                    }

                    else -> {
                        emptySeries = true
                        GetStreamsResponseModel.onStreamsResponseSavedToDB(
                            "failed",
                            false,
                            emptyLive,
                            emptyMovies,
                            true
                        )
                    }
                }
            }
        }
    }



    /**
     * Declared as nullable, but every path returns a model.
     */
    suspend fun getSeriesStreamsOneStreamAPI(username: String, password: String, loginType: String, oneStreamToken: String, userId: Int): GetStreamsResponseModel? {

        var response: APIResult<GetSeriesStreamCallbackOneStream>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            response = Ref.ObjectRef<Any?>().also { fetchSeriesStreamsOneStream(this@ImportDataRepository, it, oneStreamToken) }.element as APIResult<GetSeriesStreamCallbackOneStream>?
        }

        when {
            // response is a var that the lambda assigns, so Kotlin cannot smart-cast it, and each
            // branch casts it explicitly.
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
                return GetStreamsResponseModel.onStreamsResponseSavedToDB((response as APIResult.Exception).throwable.message.toString(), importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            // Redirect reports an empty message and leaves emptySeries unchanged.
            response is APIResult.Redirect -> {
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Success -> {
                val modelData = (response as APIResult.Success<GetSeriesStreamCallbackOneStream>).data

                return handleSeriesStreamsResponseSuccessOneStream(modelData, loginType, userId)
            }
        }

        // Reached only by an APIResult subtype not listed above; it is reported as "failed" with
        // emptySeries set.
        emptySeries = true
        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = true)
    }

    /**
     * Fetches all movie streams with the credentials; the flag rules match
     * getSeriesStreamsOneStreamAPI, applied to emptyMovies.
     */
    suspend fun getVodStreams(username:String, password:String, loginType:String, oneStreamToken:String, userId:Int): GetStreamsResponseModel? {

        var response: APIResult<List<VodStreamsCallback>>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            // The captured var again stops smart casts, which is why the branches below cast
            // explicitly.
            response = Ref.ObjectRef<Any?>().also { fetchVodStreams(this@ImportDataRepository, it, username, password) }.element as APIResult<List<VodStreamsCallback>>?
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
            // Redirect leaves emptyMovies unchanged.
            response is APIResult.Redirect -> {
                return GetStreamsResponseModel.onStreamsResponseSavedToDB("", importedFromDB = false, emptyLive = emptyLive, emptyMovies = emptyMovies, emptySeries = emptySeries)
            }
            response is APIResult.Success -> {
                val modelDataList = (response as APIResult.Success<List<VodStreamsCallback>>).data

                return handleVodStreamsResponseSuccessXtreamCodes(modelDataList, loginType, userId)

            }
        }

        // Fallback for unknown result types, reported as "failed".
        emptyMovies = true

        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
    }

    /**
     * The OneStream counterpart of getVodStreams, with the token as the only request argument and
     * the same flag rules.
     */
    suspend fun getVodStreamsOneStreamAPI(username: String, password: String, loginType: String, oneStreamToken: String, userId: Int): GetStreamsResponseModel? {

        var response: APIResult<VodStreamsCallbackOneStream>? = null

        // Fetch data on a background thread
        withContext(Dispatchers.IO) {
            response = Ref.ObjectRef<Any?>().also { fetchVodStreamsOneStream(this@ImportDataRepository, it, oneStreamToken) }.element as APIResult<VodStreamsCallbackOneStream>?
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

                return handleVodStreamsResponseSuccessOneStream(modelData, loginType, userId)

            }
        }

        // Fallback for an APIResult subtype not handled above.
        emptyMovies = true
        return GetStreamsResponseModel.onStreamsResponseSavedToDB("failed", importedFromDB = false, emptyLive = emptyLive, emptyMovies = true, emptySeries = emptySeries)
    }


/**
 * Starts the movie and series info requests for an import, loads the last added items for
 * each API type and emits an empty-list event when nothing was found.
 */

    suspend fun initializeMoviesInfoRequestFromImport(
        type: String,
        userId: Int,
        url: String,
        username: String,
        password: String,
    ) {
        // Both counters restart here, so the series count also restarts when a movie walk starts;
        // initializeSeriesInfoRequestFromImport does not reset either counter.
        moviesRequestCountNumber = 0
        seriesRequestCountNumber = 0
        when {
            type == AppConst.TYPE_API -> {
                lastAddedMoviesListXtreamCodes.clear()
                withContext(Dispatchers.IO) {
                    // The database read runs on the IO dispatcher, and the walk starts only after
                    // the queue has been filled.
                    lastAddedMoviesListXtreamCodes.addAll(userRepo.getLastAddedMovies("user", userId) ?: arrayListOf<LiveStreamsDBModel>())
                }
                if (lastAddedMoviesListXtreamCodes.size > 0) {
                    getNextMoviesInfo(username, password, userId, url, type)
                } else {
                    // The event gets url, username, type, password and userId in the positions
                    // named username, password, loginType, oneStreamToken and userID, so its
                    // username field holds the URL.
                    RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            type == AppConst.TYPE_ONESTREAM_API -> {
                lastAddedMoviesListOneStream.clear()
                withContext(Dispatchers.IO) {
                    lastAddedMoviesListOneStream.addAll(userRepo.getLastAddedMoviesOneStreamAPI("user", userId) ?: arrayListOf<VodStreamDBModelOneStream>())
                }
                if (lastAddedMoviesListOneStream.size > 0) {
                    getNextMoviesInfoOneStreamAPI(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            else -> {
                // A type that matches neither constant reports an empty list without reading the
                // database.
                RepoEvent.OnEmptyMoviesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
            }
        }
    }

    /**
     * Loads the last added series for the login type into its queue and starts the walk with the
     * first entry, or emits OnEmptySeriesListFound when there is none.
     */
    suspend fun initializeSeriesInfoRequestFromImport(
        type: String,
        userId: Int,
        url: String,
        username: String,
        password: String,
    ) {
        // On the OneStream path the password argument is passed on as the token.
        when {
            type == AppConst.TYPE_API -> {
                lastAddedSeriesListXtreamCodes.clear()
                withContext(Dispatchers.IO) {
                    lastAddedSeriesListXtreamCodes.addAll(userRepo.getLastAddedSeries("user", userId) ?: arrayListOf<SeriesDBModel>())
                }
                if (lastAddedSeriesListXtreamCodes.size > 0) {
                    // Starts the series walk; each entry ends in proceedFromSeriesInfo, which
                    // emits AllSeriesInfoFetchedSuccessfully once the queue is empty.
                    getNextSeriesInfo(username, password, userId, url, type)
                } else {
                    RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            type == AppConst.TYPE_ONESTREAM_API -> {
                lastAddedSeriesListOneStream.clear()
                withContext(Dispatchers.IO) {
                    lastAddedSeriesListOneStream.addAll(userRepo.getLastAddedSeriesOneStreamAPI("user", userId) ?: arrayListOf<SeriesDBModelOneStream>())
                }
                if (lastAddedSeriesListOneStream.size > 0) {
                    getNextSeriesInfoOneStreamAPI(url, username, userId, password, type)
                } else {
                    RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
                }
            }
            else -> {
                // An unknown type emits the empty-series event without touching the queues.
                RepoEvent.OnEmptySeriesListFound(url, username, type, password, userId).also { event -> _events.emit(event) }
            }
        }
    }

    // Outcomes reported by import operations
    sealed class RepoEvent {
        data class Success(val message: String) : RepoEvent()
        data class Error(val error: String) : RepoEvent()
        /**
         * The fields are filled by position in proceedFromVodInfo, so their names do not match
         * what they hold there.
         */
        data class AllMoviesInfoFetchedSuccessfully(val username: String, val password: String, val userID: Int, val loginType: String, val oneStreamToken: String) : RepoEvent()
        /**
         * Has no data; collectors tell it apart by its type alone.
         */
        data object AllSeriesInfoFetchedSuccessfully : RepoEvent()

        /**
         * Every progress event takes a snapshot of all four queue sizes, whichever walk is
         * running, together with that walk's request count.
         */
        data class UpdateCurrentStreamTypeResponse(
            val streamType: String,
            val requestCount: Int,
            val lastAddedMoviesListXtreamCodesSize: Int,
            val lastAddedSeriesListXtreamCodesSize: Int,
            val lastAddedMoviesListOneStreamAPISize: Int,
            val lastAddedSeriesListOneStreamAPISize: Int,
            val loginType: String
        ) : RepoEvent()
        /**
         * Emitted when a movie walk cannot start or cannot go on for lack of credentials, token or
         * entries.
         */
        data class OnEmptyMoviesListFound(val username: String, val password: String, val loginType: String, val oneStreamToken: String, val userID: Int) : RepoEvent()
        /**
         * Emitted only by initializeSeriesInfoRequestFromImport, when the series queue is empty or
         * the type is unknown.
         */
        data class OnEmptySeriesListFound(val username: String, val password: String, val loginType: String, val oneStreamToken: String, val userID: Int) : RepoEvent()
    }
}
