/*
 * Builds the Home dashboard. onViewCreated sets the scroll behaviours, then loadContent reads the
 * top picks, the recently added titles and their detail genres off the main thread. It then fills
 * the two poster rows, the slider's indicator buttons and a timed slide rotation. A focused top
 * pick calls setTopPicksInfo, which loads the poster and fades in the name and genre, using
 * listener objects chosen by series or movie, app type and first call. In Firebase storage mode,
 * two value listeners update the continue-watching rows, and onDestroyView detaches them and stops
 * the rotation before dropping the binding.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.adapter.ContinueWatchingMoviesSeriesAdapter
import com.telremex.remotehubtvboxapp.databinding.FragmentHomeBinding
import com.telremex.remotehubtvboxapp.databinding.ItemHomePosterBinding
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dashboard's first section: a header slider and the top picks, the recently added row (all
 * from the imported movies and series) and, in the Firebase storage mode, the continue-watching
 * rows of movies and series.
 */
class HomeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; every later use reads it null-safely, so a
     * callback that arrives after the view is gone does nothing.
     */
    var binding: FragmentHomeBinding? = null
    /**
     * Captured in onViewCreated before loadContent, because recentlyAdded reads it on the IO
     * thread and setTopPicksInfo reads the app type through it.
     */
    var contextt: Context? = null
    var loginPreferencesSharedPref: SharedPreferences? = null
    /**
     * Both continue-watching adapters are cleared in onDestroyView, and the remove methods reach
     * them null-safely, so an unset adapter is skipped.
     */
    var adapterContinueWatchingMovies: ContinueWatchingMoviesSeriesAdapter? = null
    var adapterContinueWatchingSeries: ContinueWatchingMoviesSeriesAdapter? = null
    /**
     * Replaced on each loadContent; its focus callback calls setTopPicksInfo with first set to
     * false.
     */
    var topPicksAdapter: PosterAdapter? = null

    // Handed on unchanged to the continue-watching adapters (RecentMoviesSnapshotUpdater,
    // UpdateRecentlyWatchedSeries).
    var rq: Any? = null
    var fr: Any? = null
    var dt: Any? = null
    var df: Any? = null
    var elv: Any? = null
    var fmw: Any? = null
    var ukd: Any? = null
    var unad: Any? = null
    var uk: Any? = null
    var una: Any? = null

    /** One past the slide asked for last: HeaderSliderLoadListener shows slide selectedIndex-1. */
    var selectedIndex = 0
    var slide_left2: Animation? = null
    /**
     * Holds at most SLIDES (5) recently added items, rebuilt by loadContent; each index is also
     * the id of its indicator RadioButton.
     */
    val sliderList = ArrayList<HomeItem>()
    /**
     * Uses the main looper so each slide step runs on the UI thread, where Glide requests and view
     * changes are made.
     */
    private val sliderHandler = Handler(Looper.getMainLooper())
    /**
     * Shows a slide and then requeues itself every SLIDE_MILLIS (6000 ms), so a single run() keeps
     * the rotation going until removeCallbacks stops it.
     */
    private val nextSlide: Runnable = Runnable {
        showNextSlide()
        sliderHandler.postDelayed(nextSlide, SLIDE_MILLIS)
    }
    /**
     * Records each reference with the listener added to it, so onDestroyView can detach exactly
     * those listeners.
     */
    private val firebaseListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctx = requireContext()
        contextt = ctx
        loginPreferencesSharedPref = ctx.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        slide_left2 = AnimationUtils.loadAnimation(ctx, R.anim.slide_left2)
        // Returns early once the binding is gone, so no load or listener is started for a
        // destroyed view.
        val b = binding ?: return
        b.rvTopPicks.setSmoothScrollBehavior(SliderScrollConfig(LinearInterpolator()))
        b.rvRecentlyAdded.setSmoothScrollBehavior(RecentlyAddedSmoothScrollConfig(LinearInterpolator()))
        b.rvMainContent.setSmoothScrollBehavior(FirstTimeScrollConfig())
        b.rvContinueWatchingSeries.setSmoothScrollBehavior(FirstTimeScrollConfig())
        loadContent()
        if (Common.getAppStoragePreferenceMode(ctx) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            // Both nodes hang under the root node named by Common.getFirebaseRootNode for this
            // context.
            val root = FirebaseDatabase.getInstance().getReference().child(Common.getFirebaseRootNode(ctx))
            listen(root.child(AppConst.FIREBASE_NODE_RECENT_MOVIES)) { updateRecentMoviesFromSnapshot(it) }
            listen(root.child(AppConst.FIREBASE_NODE_RECENT_SERIES)) { updateRecentlyWatchedSeries(it) }
        }
    }

    /**
     * Stops the rotation and detaches every Firebase listener before the binding is dropped;
     * clearing the list lets the next view register its own listeners afresh.
     */
    override fun onDestroyView() {
        sliderHandler.removeCallbacks(nextSlide)
        for ((ref, listener) in firebaseListeners) ref.removeEventListener(listener)
        firebaseListeners.clear()
        adapterContinueWatchingMovies = null
        adapterContinueWatchingSeries = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Every data change launches update in the view's lifecycle scope, so the suspend update runs
     * on the main thread and is cancelled along with the view; cancellation errors are ignored.
     */
    private fun listen(ref: DatabaseReference, update: suspend (DataSnapshot) -> Unit) {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                viewLifecycleOwner.lifecycleScope.launch { update(snapshot) }
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        firebaseListeners.add(ref to listener)
        ref.addValueEventListener(listener)
    }

    /** Top picks, the slider and the recently added row from the database. */
    private fun loadContent() {
        viewLifecycleOwner.lifecycleScope.launch {
            val (picks, added) = withContext(Dispatchers.IO) {
                // Genres are read first in the same IO block, because homeItem looks them up while
                // topPicks and recentlyAdded map their rows.
                genres = detailGenres()
                topPicks() to recentlyAdded()
            }
            // The binding may have been cleared while the IO work ran.
            val b = binding ?: return@launch
            topPicksAdapter = PosterAdapter(picks) { setTopPicksInfo(it, false) }
            b.rvTopPicks.adapter = topPicksAdapter
            b.rvRecentlyAdded.adapter = PosterAdapter(added)
            // Shows the first pick at once with first set to true, before any poster has focus; an
            // empty list leaves the info area as it was.
            picks.firstOrNull()?.let { setTopPicksInfo(it, true) }
            sliderList.clear()
            // For example, 12 recently added items give slides 0 to 4 and five indicators, while 3
            // items give three of each.
            sliderList.addAll(added.take(SLIDES))
            b.indicatorGroup.removeAllViews()
            for (i in sliderList.indices) {
                // the listener checks an indicator by the slide's index, so that is its id
                b.indicatorGroup.addView(RadioButton(b.root.context).apply { id = i; isFocusable = false; isClickable = false })
            }
            selectedIndex = 0
            // Pending steps are removed first so that a repeated loadContent does not run two
            // rotations; run() shows slide 0 now and queues the next one.
            sliderHandler.removeCallbacks(nextSlide)
            nextSlide.run()
        }
    }

    /** Some of the imported movies and series, kept in AppConst.homeFragmentPosterList until the next login. */
    private fun topPicks(): List<HomeItem> {
        val repo = Common.repo ?: return emptyList()
        // The shared list is filled only while it is empty, taking up to TOP_PICKS (10) movies and
        // then up to 10 series, so later calls reuse the same rows.
        synchronized(AppConst.homeFragmentPosterList) {
            if (AppConst.homeFragmentPosterList.isEmpty()) {
                AppConst.homeFragmentPosterList.addAll(repo.getAllLiveStreasWithCategoryId("0", "movie", false).orEmpty().take(TOP_PICKS))
                AppConst.homeFragmentPosterList.addAll(repo.getAllSeriesStreamsWithCategoryId("0", false).orEmpty().take(TOP_PICKS))
            }
            // Rows of any other type map to null and are dropped; adult categories are filtered on
            // every call, and a missing category id is checked as an empty string.
            return AppConst.homeFragmentPosterList.mapNotNull { homeItem(it) }.filterNot { Common.isAdultContent(it.categoryID ?: "") }
        }
    }

    /**
     * With no repository this returns an empty list; otherwise movies come first, then series, in
     * repository order, with the same mapping and adult filter as topPicks.
     */
    private fun recentlyAdded(): List<HomeItem> {
        val repo = Common.repo ?: return emptyList()
        val userID = Common.getUserID(contextt)
        return (repo.getLastAddedMovies("home", userID).orEmpty() + repo.getLastAddedSeries("home", userID).orEmpty())
            .mapNotNull { homeItem(it) }.filterNot { Common.isAdultContent(it.categoryID ?: "") }
    }

    /** The genres that the imported details of the recently added movies and series give, by (isSeries, id). */
    private var genres: Map<Pair<Boolean, String?>, String> = emptyMap()

    /**
     * Keys pair isSeries with the stream id, so a movie and a series sharing an id do not collide;
     * empty genres are skipped, and on a duplicate key toMap keeps the last entry.
     */
    private fun detailGenres(): Map<Pair<Boolean, String?>, String> {
        val repo = Common.repo ?: return emptyMap()
        return listOf(false to "movie", true to "series").flatMap { (isSeries, type) ->
            repo.getLastAddedMoviesSeriesFromDB(type).mapNotNull { info -> info.genre?.ifEmpty { null }?.let { (isSeries to info.streamID) to it } }
        }.toMap()
    }

    /**
     * A detail genre takes priority over the row's own genre: a movie with id 42 whose details say
     * Drama shows Drama. Series rows use seriesID, cover and refCatId.
     */
    private fun homeItem(row: Any?): HomeItem? = when (row) {
        is LiveStreamsDBModel -> HomeItem(row.streamId, row.name, row.streamIcon, genres[false to row.streamId] ?: row.genre, row.categoryId, false)
        is SeriesDBModel -> HomeItem(row.seriesID, row.name, row.cover, genres[true to row.seriesID] ?: row.genre, row.refCatId, true)
        else -> null
    }

    /** Shows a top pick's poster, then reveals its name and genre. */
    fun setTopPicksInfo(item: HomeItem, first: Boolean) {
        val b = binding ?: return
        b.movieNameTopPics.text = item.name
        b.movieGenreTopPics.text = item.genre
        // Name and genre start hidden; the name's alpha fade runs for REVEAL_MILLIS (300 ms), and
        // what follows is left to the attached listeners.
        b.movieNameTopPics.visibility = View.INVISIBLE
        b.movieGenreTopPics.visibility = View.INVISIBLE
        val reveal = ObjectAnimator.ofFloat(b.movieNameTopPics, View.ALPHA, 0f, 1f).setDuration(REVEAL_MILLIS)
        // For series, one of four poster listeners is picked by app type (OneStream API or not)
        // and by first; the genre fade starts at once with its own listener.
        if (item.isSeries) {
            val oneStream = Common.getCurrentAPPType(contextt) == AppConst.TYPE_ONESTREAM_API
            val posterListener = when {
                oneStream && first -> TopPicksSeriesPosterOneStreamFirstListener(this)
                oneStream -> TopPicksSeriesPosterOneStreamSecondListener(this)
                first -> TopPicksSeriesPosterFirstListener(this)
                else -> TopPicksSeriesPosterSecondListener(this)
            }
            Glide.with(this).load(item.icon).listener(posterListener).into(b.imageView2)
            reveal.addListener(
                if (oneStream) TopPicksSeriesPosterOneStreamAnimatorListener(this) else TopPicksSeriesPosterAnimatorListener(this)
            )
            ObjectAnimator.ofFloat(b.movieGenreTopPics, View.ALPHA, 0f, 1f).setDuration(REVEAL_MILLIS).apply {
                addListener(TopPicksSeriesInfoAnimatorListener(this@HomeFragment))
            }.start()
        } else {
            // For movies, the poster is shown at once and loaded without a listener, and only the
            // name fade carries a listener.
            b.imageView2.visibility = View.VISIBLE
            Glide.with(this).load(item.icon).into(b.imageView2)
            reveal.addListener(TopPicksMovieInfoAnimatorListener(this))
        }
        reveal.start()
    }

    /** Asks for the next slide's image; HeaderSliderLoadListener then shows it and its info. */
    private fun showNextSlide() {
        val b = binding ?: return
        if (sliderList.isEmpty()) return
        // Wraps to 0 once past the end, then reads the slide and increments, so with 5 slides the
        // index runs 0 to 4 and back to 0.
        if (selectedIndex >= sliderList.size) selectedIndex = 0
        val slide = sliderList[selectedIndex++]
        Glide.with(this).load(slide.icon).listener(HeaderSliderLoadListener(this)).into(b.sliderImageView1)
    }

    /**
     * Precondition: index must be a valid position in sliderList.
     */
    fun setSliderInfo(index: Int) {
        binding?.tvSliderTitle?.text = sliderList[index].name
    }

    fun showContinueWatchingMoviesRecyclerviewPreview() {
        binding?.tvContinueWatchingMovies?.visibility = View.VISIBLE
        binding?.rvMainContent?.visibility = View.VISIBLE
    }

    /**
     * Empties the adapter before hiding the label and list, so the row holds nothing when it is
     * next shown.
     */
    fun removeContinueWatchingMoviesAndNotifyAdapter() {
        adapterContinueWatchingMovies?.updateDataSet(ArrayList())
        binding?.tvContinueWatchingMovies?.visibility = View.GONE
        binding?.rvMainContent?.visibility = View.GONE
    }

    fun showContinueWatchingSeriesRecyclerviewPreview() {
        binding?.tvContinueWatchingSeries?.visibility = View.VISIBLE
        binding?.rvContinueWatchingSeries?.visibility = View.VISIBLE
    }

    /**
     * Does the same as the movies row, for the series label and list.
     */
    fun removeContinueWatchingSeriesAndNotifyAdapter() {
        adapterContinueWatchingSeries?.updateDataSet(ArrayList())
        binding?.tvContinueWatchingSeries?.visibility = View.GONE
        binding?.rvContinueWatchingSeries?.visibility = View.GONE
    }

    /** A Home poster: one of the imported movies or series. */
    class HomeItem(
        val id: String?, val name: String?, val icon: String?, val genre: String?, val categoryID: String?, val isSeries: Boolean
    )

    /** The top picks and recently added rows; [onFocus] hears which poster has the focus. */
    class PosterAdapter(val items: List<HomeItem>, private val onFocus: ((HomeItem) -> Unit)? = null) :
        RecyclerView.Adapter<ContinueWatchingMoviesSeriesAdapter.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        /**
         * Reuses the continue-watching ViewHolder, wrapped around an ItemHomePosterBinding.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ContinueWatchingMoviesSeriesAdapter.ViewHolder(ItemHomePosterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ContinueWatchingMoviesSeriesAdapter.ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.tvName.text = item.name
            Glide.with(holder.itemView).load(item.icon).into(holder.binding.ivPoster)
            // Sets the listener again on every bind, so a recycled view reports its current item;
            // rows built without onFocus ignore focus.
            holder.itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocus?.invoke(item) }
        }
    }

    /**
     * TOP_PICKS caps movies and series separately, SLIDES caps the slider, and both times are in
     * milliseconds.
     */
    companion object {
        private const val TOP_PICKS = 10
        private const val SLIDES = 5
        private const val SLIDE_MILLIS = 6000L
        private const val REVEAL_MILLIS = 300L
    }
}
