/*
 * Shows one category's movies or series as a poster grid. onCreate reads the extras, loads the
 * list on the IO dispatcher through FetchSeriesTask or FetchMoviesTask, and hands it to
 * MoviePosterAdapter. For the favourites category with Firebase storage, it also listens to the
 * matching Firebase node and redraws the grid on each change, until onDestroy detaches the
 * listener. Poster focus drives a scale animation and the background tint.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.adapter.MoviePosterAdapter
import com.telremex.remotehubtvboxapp.databinding.ActivityViewAllVodBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "View all": one category's movies or series in a grid. Start it with the extras
 * [EXTRA_CATEGORY_ID] (a category id; "-1" = favourites), [EXTRA_CATEGORY_NAME] (the title) and
 * [EXTRA_TYPE] ([TYPE_MOVIES], the default, or [TYPE_SERIES]).
 */
class ViewAllVODActivity : BaseActivity() {
    companion object {
        const val EXTRA_CATEGORY_ID = "categoryID"
        const val EXTRA_CATEGORY_NAME = "categoryName"
        const val EXTRA_TYPE = "type"
        const val TYPE_MOVIES = "movies"
        const val TYPE_SERIES = "series"
    }

    var binding: ActivityViewAllVodBinding? = null
    var context: Context? = null
    /**
     * The category id from the extras; "-1" marks favourites and allows the Firebase listener.
     */
    var currentlySelectedCategoryID: String? = null
    /**
     * Null until the list has loaded; the favourites listener notifies it after each change.
     */
    var allMoviesAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Kept together so onDestroy can detach the listener; both stay null unless the favourites
     * listener was set up.
     */
    private var favouritesRef: DatabaseReference? = null
    private var favouritesListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewAllVodBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        context = this
        currentlySelectedCategoryID = intent.getStringExtra(EXTRA_CATEGORY_ID)
        // Any type extra other than series, including none, loads movies.
        val isSeries = intent.getStringExtra(EXTRA_TYPE) == TYPE_SERIES
        binding?.tvCategoryTitle?.text = intent.getStringExtra(EXTRA_CATEGORY_NAME)
        binding?.rvAllMovies?.addOnLayoutCompletedListener(OneTimeLayoutCompletedListener())
        binding?.rvAllMovies?.setSmoothScrollBehavior(OneTimeSmoothScrollConfig(LinearInterpolator()))
        lifecycleScope.launch {
            // The fetch runs on the IO dispatcher; the adapter is then built back on the main
            // thread.
            val list: List<Any?> = withContext(Dispatchers.IO) {
                if (isSeries) FetchSeriesTask(this@ViewAllVODActivity).fetch() else FetchMoviesTask(this@ViewAllVODActivity).fetch()
            }
            allMoviesAdapter = MoviePosterAdapter(this@ViewAllVODActivity, list, ::onPosterFocus)
            binding?.rvAllMovies?.adapter = allMoviesAdapter
            // Set up only after the adapter exists, so a change always has a grid to redraw.
            if (currentlySelectedCategoryID == "-1" &&
                Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
            ) {
                listenToFirebaseFavourites(isSeries)
            }
        }
    }

    override fun onDestroy() {
        // Detaches the listener so Firebase stops calling into a destroyed activity.
        favouritesListener?.let { favouritesRef?.removeEventListener(it) }
        super.onDestroy()
    }

    /** A focused poster lifts and tints the background; the tint goes once it has settled back. */
    private fun onPosterFocus(poster: View, hasFocus: Boolean) {
        // Only gaining focus sets the tint. E.g. gaining focus scales to 1.1 over 150 ms with no
        // listener; losing focus scales back to 1.0 and hands the reset to
        // FocusChangeAnimatorListener.
        if (hasFocus) binding?.posterBGColorPalleteView?.setBackgroundResource(R.color.movies_palette)
        val scale = if (hasFocus) 1.1f else 1f
        poster.animate().scaleX(scale).scaleY(scale).setDuration(150)
            .setListener(if (hasFocus) null else FocusChangeAnimatorListener(this))
    }

    /**
     * Reads category "-1" from the local database; an empty list when Common.repo is null.
     */
    fun getFavouriteMoviesFromDB(): ArrayList<LiveStreamsDBModel> =
        Common.repo?.getAllLiveStreasWithCategoryId("-1", "movie", false) ?: ArrayList()

    fun getFavouriteSeriesFromDB(): ArrayList<SeriesDBModel> =
        Common.repo?.getAllSeriesStreamsWithCategoryId("-1", false) ?: ArrayList()

    /** Keeps the favourites grid up to date with the Firebase favourites (the lists the grid shows). */
    private fun listenToFirebaseFavourites(isSeries: Boolean) {
        // The node path is the root from Common.getFirebaseRootNode, then the series or movie
        // favourites child.
        favouritesRef = FirebaseDatabase.getInstance().getReference().child(Common.getFirebaseRootNode(this))
            .child(if (isSeries) AppConst.FIREBASE_SERIES_FAVOURITES else AppConst.FIREBASE_MOVIE_FAVOURITES)
        favouritesListener = favouritesRef?.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                lifecycleScope.launch {
                    // Movies hand the whole snapshot to MovieFavouritesLoader; only series are
                    // handled inline below.
                    if (!isSeries) {
                        MovieFavouritesLoader(snapshot, this@ViewAllVODActivity).load()
                        return@launch
                    }
                    // The favourite ids are the snapshot's child keys.
                    val ids = ArrayList(snapshot.children.map { it.key.toString() })
                    // The shared list is emptied before the task runs with the new ids, and the
                    // grid is redrawn afterwards on the main thread.
                    AppConst.seriesFavouritesList.clear()
                    withContext(Dispatchers.IO) { AddSeriesFavouritesTask(ids).addFavourites() }
                    allMoviesAdapter?.notifyDataSetChanged()
                }
            }

            // A cancelled read is ignored, and the grid keeps what it shows.
            override fun onCancelled(error: DatabaseError) {}
        })
    }
}
