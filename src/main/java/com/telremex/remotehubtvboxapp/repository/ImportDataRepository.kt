package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import com.telremex.remotehubtvboxapp.callback.GetEpisdoeDetailsCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Category helpers here merge incoming category lists into the stored order and append the result
 * as SortingModelClass rows to a list the caller passes in.
 */
class ImportDataRepository(
    private val repo: MyCustomRepositoryClass,
    private val authRepo: AuthRepositoryInterface,
    private val userRepo: UserRepository,
    private val context: Context
) {

    // ------------------ counters ------------------
    private var moviesRequestCountNumber: Int = 0
    private var seriesRequestCountNumber: Int = 0

    private var emptyMovies: Boolean = false
    private var emptySeries: Boolean = false
    private var emptyLive: Boolean = false

    // internal events channel (repository-level)
    private val _events = MutableSharedFlow<Any>()  // holds repo-level events
    /**
     * A default MutableSharedFlow has no replay and no buffer, so an event emitted while nobody
     * collects is dropped.
     */
    val events: SharedFlow<Any> = _events        // public read-only flow

    // ------------------ temp lists ------------------
    private var lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    private var lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    private var lastAddedMoviesListOneStream   = ArrayList<VodStreamDBModelOneStream>()
    private var lastAddedSeriesListOneStream   = ArrayList<SeriesDBModelOneStream>()

    // ------------------ temp variables ------------------
    // Xtream movie/series temp fields
    private var currentMovieInfoName = ""
    private var currentMovieURL = ""
    private var currentMovieCover = ""
    private var currentMovieInfoStreamID = 0
    private var currentMovieInfoCategoryID = ""
    private var currentMovieContainerExtension = ""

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
    private var currentMovieInfoLinksOneStream = ""
    private var currentMovieCoverOneStream = ""
    private var currentMovieInfoStreamIDOneStream = ""
    private var currentMovieInfoCategoryIDOneStream = ""
    private var currentMovieInfoTMDBIDOneStream = ""
    private var currentMovieInfoIsAdultOneStream = ""
    private var currentMovieInfoRatingOneStream = ""
    private var currentMovieInfoGenreOneStream = ""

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
    private var currentSeriesNum: Int = 0
    private var currentMovieNumOneStream: Int = 0
    private var currentSeriesNumOneStream: Int = 0

    // callbacks & helpers
    private val episdoeDetailsCallbacksList = ArrayList<GetEpisdoeDetailsCallback>()
    private val seasonsArray = ArrayList<Int>()
    private var episodeCover = ""



    //     ===========     Sorting Live Categories      ===========

    // XTreamCodes Live Categories
    private fun addNewCategoriesIntoSortedCategoriesListForLive(
        result: MutableList<LiveStreamCategoriesCallback?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Adds unknown categories to the stored order, changing sortedCategories in place. It then
        // writes every category, old and new, to sortingList. An empty result writes nothing at
        // all.
        if (result.isNotEmpty()) {

            // Sort categories by their stored position
            sortedCategories.sortBy { it.sortingPos }

            // position also counts null entries, so a null in result still takes a slot in the
            // incoming order.
            result.forEachIndexed { position, item ->
                if (item != null) {

                    val newList: MutableList<LiveStreamCategoryIdDBModel> = ArrayList()
                    // Only category ids not stored yet are inserted. Known ones keep their stored
                    // position, even if the incoming list moved them.
                    if (sortedCategories.isEmpty() || sortedCategories.none { it.liveStreamCategoryID == item.categoryId }) {
                        // Add in sortedCategories
                        // Shift every sortingPos at or after this position by one
                        for (itemSortedItems in sortedCategories) {
                            // A missing sortingPos counts as 0 and is never shifted. Example:
                            // stored A=1, B=2 and a new C at index 0 give C=1, A=2, B=3.
                            if ((itemSortedItems?.sortingPos ?: 0) >= position + 1) {
                                newList?.add(itemSortedItems)
                            }
                        }
                        for (itemNewList in newList!!) {
                            itemNewList?.sortingPos = (itemNewList?.sortingPos ?: 0) + 1
                        }

                        val ite = LiveStreamCategoryIdDBModel()
                        ite.liveStreamCategoryID = item.categoryId
                        ite.liveStreamCategoryName = item.categoryName
                        // Positions are 1-based, matching the index + 1 numbering written below.
                        ite.sortingPos = position + 1

                        sortedCategories.add(ite)
                        // Resort categories
                        sortedCategories.sortBy { it.sortingPos }
                    }
                }
            }
            // Numbering by index turns gaps and ties into 1..n, so the saved positions are
            // contiguous.
            sortedCategories.forEachIndexed { index, item ->
                // Save everything to sortingList
                val smc = SortingModelClass()
                smc.sortingCategoryID = item.liveStreamCategoryID
                smc.sortingCategoryName = item.liveStreamCategoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "live"
                smc.sortingType = item.customType
                smc.sortingPos = index + 1
                // Each row reads the clock on its own, so timestamps within one call can differ.
                smc.sortingTimeStamp = System.currentTimeMillis()
                sortingList.add(smc)
            }
        }
    }

    // OneStream Live Categories
    private fun addNewCategoriesIntoSortedCategoriesListForLiveOneStream(
        result: MutableList<LiveStreamCategoriesCallbackOneStream.Content?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {

        // Sort categories by their stored position
        sortedCategories.sortBy { it.sortingPos }
        // sortedCategories must be non-empty, because last() throws on an empty list. New
        // categories are numbered after the last stored position. For example, stored 1..5 plus
        // two new ones give 6 and 7.
        var positionFixer = sortedCategories.last()?.sortingPos ?: sortedCategories.size
        // Only new categories get rows here; stored ones are not rewritten. sortedCategories is
        // not updated, so an id repeated in result gets one row for each time it appears.
        result.forEach { item ->
            val alreadyIn = sortedCategories.any { it.liveStreamCategoryID == item?.categoryId }
            if (!alreadyIn) {
                // Add in sortingList for OneStream as-is (no shifting like Xtream)
                val smc = SortingModelClass()
                smc.sortingCategoryID = item?.categoryId
                smc.sortingCategoryName = item?.categoryName
                smc.sortingUserID = userId.toString()
                smc.sortingStreamType = "live"
                // OneStream rows carry no custom type.
                smc.sortingType = ""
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
        result: MutableList<VodCategoriesCallback?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Same merge and renumbering as the Xtream live version, but the rows are tagged "movies".
        if (result.isNotEmpty()) {

            // Sort categories by their stored position
            sortedCategories.sortBy { it.sortingPos }

            result.forEachIndexed { position, item ->
                if (item != null) {

                    val newList: MutableList<LiveStreamCategoryIdDBModel> = ArrayList()
                    if (sortedCategories.isEmpty() || sortedCategories.none { it.liveStreamCategoryID == item.categoryId }) {
                        // Add in sortedCategories
                        // Shift every sortingPos at or after this position by one
                        for (itemSortedItems in sortedCategories) {
                            if ((itemSortedItems?.sortingPos ?: 0) >= position + 1) {
                                newList?.add(itemSortedItems)
                            }
                        }
                        for (itemNewList in newList!!) {
                            itemNewList?.sortingPos = (itemNewList?.sortingPos ?: 0) + 1
                        }

                        val ite = LiveStreamCategoryIdDBModel()
                        ite.liveStreamCategoryID = item.categoryId
                        ite.liveStreamCategoryName = item.categoryName
                        ite.sortingPos = position + 1

                        sortedCategories.add(ite)
                        // Resort categories
                        sortedCategories.sortBy { it.sortingPos }
                    }
                }
            }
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
        result: MutableList<LiveStreamCategoriesCallbackOneStream.Content?>,
        sortedCategories: ArrayList<LiveStreamCategoryIdDBModel>,
        sortingList: ArrayList<SortingModelClass>,
        userId: Int
    ) {
        // Sort categories by their stored position
        sortedCategories.sortBy { it.sortingPos }
        // Same numbering rule and non-empty requirement as the OneStream live version.
        var positionFixer = sortedCategories.last()?.sortingPos ?: sortedCategories.size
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

}
