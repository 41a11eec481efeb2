/*
 * Loads the movie category rows on an IO thread in onViewCreated and hands them to
 * MovieCategoriesAdapter. Only then, in Firebase mode, it attaches a value listener whose
 * snapshots refresh the favourites row. getFavouritesFromDB builds that row from the database
 * instead, adding it at rowIndex or removing it when empty, while
 * AppConst.movieFavoritesRowShowing records whether it is shown. onResume rebuilds the section
 * when AppConst.shouldNotifyMoviesSectionForSorting is set and, after the first resume in local
 * mode, runs updateMoviesAfterResume. onDestroyView detaches the Firebase listener.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.PairSecondComparator
import com.telremex.remotehubtvboxapp.adapter.MovieCategoriesAdapter
import com.telremex.remotehubtvboxapp.databinding.FragmentMoviesBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.MoviesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dashboard's Movies section: the favourites row (from the database, or from Firebase in the
 * Firebase storage mode) over one row per movie category, "Uncategorised" last.
 */
class MoviesFragment : Fragment() {
    var binding: FragmentMoviesBinding? = null
    var contextt: Context? = null
    val movieCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    var totalCount = 0
    /** Where the favourites row goes. */
    var rowIndex = 0
    var movieCategoriesAdapter: MovieCategoriesAdapter? = null
    /**
     * Makes the first onResume skip the favourites refresh, since it follows the load started in
     * onViewCreated.
     */
    private var firstResume = true
    /**
     * Kept so onDestroyView can detach the listener from the same reference.
     */
    private var favouritesRef: DatabaseReference? = null
    private var favouritesListener: ValueEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMoviesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built from the current category order, so no re-sort is pending for this view.
        AppConst.shouldNotifyMoviesSectionForSorting = false
        contextt = requireContext()
        movieCategoriesAdapter = MovieCategoriesAdapter(requireContext(), ArrayList())
        binding?.rvMovieCategories?.setSmoothScrollBehavior(MoviesRecyclerviewScrollConfig(LinearInterpolator()))
        binding?.rvMovieCategories?.adapter = movieCategoriesAdapter
        viewLifecycleOwner.lifecycleScope.launch {
            val tempMoviesList = ArrayList<MoviesModelClass>()
            withContext(Dispatchers.IO) { reloadMovieCategories(tempMoviesList) }
            movieCategoriesAdapter?.addMoreData(tempMoviesList)
            // Attached only after the category rows reach the adapter, so the first snapshot,
            // which Firebase delivers on attaching, lands on populated rows.
            if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                listenToFirebaseFavourites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The category screens changed the order: the section is built again from it.
        if (AppConst.shouldNotifyMoviesSectionForSorting) {
            Common.rebuildSection(this)
        }
        // Back from another screen (e.g. "view all"): the favourites may have changed.
        if (!firstResume && Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
            viewLifecycleOwner.lifecycleScope.launch { updateMoviesAfterResume() }
        }
        firstResume = false
    }

    override fun onDestroyView() {
        // Removed before the view goes, because onDataChange reads viewLifecycleOwner, which
        // throws once there is no view.
        favouritesListener?.let { favouritesRef?.removeEventListener(it) }
        favouritesListener = null
        binding = null
        super.onDestroyView()
    }

    private fun listenToFirebaseFavourites() {
        favouritesRef = FirebaseDatabase.getInstance().getReference()
            .child(Common.getFirebaseRootNode(contextt)).child(AppConst.FIREBASE_MOVIE_FAVOURITES)
        // addValueEventListener returns the listener it was given, which is stored for removal;
        // cancellation errors are ignored.
        favouritesListener = favouritesRef?.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                viewLifecycleOwner.lifecycleScope.launch { refreshFavoritesFromSnapshot(snapshot) }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    fun isUncatCategoryAlreadyExists(): Boolean = movieCategoryList.any { it.liveStreamCategoryID == "-3" }

    /** One row per category that has movies, each holding its movies. */
    fun traverseDataAndReturnList(): ArrayList<MoviesModelClass> {
        // For categories A with three movies and B with none, the result is one row for A, keeping
        // A's position, id, name and counter.
        val rows = ArrayList<MoviesModelClass>()
        for (category in movieCategoryList) {
            val movies = Common.repo?.getAllLiveStreasWithCategoryId(category.liveStreamCategoryID, "movie", false)
            // A null repository or a category with no movies gives no row.
            if (movies.isNullOrEmpty()) continue
            rows.add(MoviesModelClass().apply {
                currentIndexPosition = category.currentIndexPosition
                liveStreamCategoryID = category.liveStreamCategoryID
                liveStreamCategoryName = category.liveStreamCategoryName
                // The counter is copied from the category, not recounted from the movies found.
                liveStreamCounter = category.liveStreamCounter
                moviesList = movies
            })
        }
        return rows
    }

    /** The favourites row from the local database; no favourites removes it. */
    suspend fun getFavouritesFromDB() {
        val favourites = withContext(Dispatchers.IO) {
            // A null repository gives an empty list, which removes the row just as having no
            // favourites does.
            Common.repo?.getAllLiveStreasWithCategoryId("-1", "movie", false) ?: ArrayList()
        }
        withContext(Dispatchers.Main) {
            if (favourites.isEmpty()) {
                removeFavoriteRowAndNotifyAdapter()
                return@withContext
            }
            AppConst.movieFavoritesRowShowing = true
            val row = MoviesModelClass().apply {
                currentIndexPosition = rowIndex
                liveStreamCategoryID = "-1"
                liveStreamCategoryName = contextt?.getString(R.string.favorites_camel_case)
                liveStreamCounter = favourites.size
                moviesList = favourites
            }
            // The adapter also gets the "local" source and the first favourite's category and
            // stream ids.
            movieCategoriesAdapter?.addFavoritesInAdapter(row, rowIndex, "local", favourites[0].categoryId, favourites[0].streamId)
        }
    }

    fun removeFavoriteRowAndNotifyAdapter() {
        // The flag is cleared even when there is no adapter yet.
        AppConst.movieFavoritesRowShowing = false
        movieCategoriesAdapter?.removeFavoriteRow()
    }

    /**
     * The movies of a Firebase favourites snapshot { "<streamId>": <Long timestamp> | <other> }:
     * the other keys first, then the timestamped ones oldest first; ids the database does not know
     * are skipped.
     */
    internal fun collectFavoriteStreams(
        rootSnapshot: DataSnapshot,
        favoriteStatusMap: HashMap<String, Long>,
        allStreamIds: ArrayList<String>,
        movieFavorites: ArrayList<LiveStreamsDBModel>
    ) {
        // The three collections are supplied by the caller and only added to; movieFavorites ends
        // up holding the result.
        for (data in rootSnapshot.children) {
            val key = data.key.toString()
            val value = data.value
            // A Long value is a timestamp kept in favoriteStatusMap; any other value only adds its
            // key to allStreamIds, once.
            if (value is Long) favoriteStatusMap[key] = value else if (!allStreamIds.contains(key)) allStreamIds.add(key)
        }
        // The timestamped keys are appended after the others, ordered by PairSecondComparator on
        // the timestamp. For {"7": true, "9": 5, "12": 3}, allStreamIds gets "7" first, then "9"
        // and "12" in the comparator's order.
        favoriteStatusMap.toList().sortedWith(PairSecondComparator<Pair<String, Long>>()).forEach { allStreamIds.add(it.first) }
        for (streamId in allStreamIds) {
            // An id the lookup returns nothing for, or a null repository, is skipped.
            val movie = Common.repo?.getSingleLiveMovieInfoFromDB(streamId, "movie") ?: continue
            // Kept only when the returned movie has the requested id.
            if (movie.streamId == streamId) movieFavorites.add(movie)
        }
    }
}
