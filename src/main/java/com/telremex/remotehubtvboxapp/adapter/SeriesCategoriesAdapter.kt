/*
 * Shows a vertical list of series category rows, each a title plus a horizontal D-pad poster row
 * backed by its own SeriesPosterAdapter, and keeps a favorites row in step with the rest of the
 * dashboard. The favorites row is recognised only by sitting at index 0 with liveStreamCategoryID
 * "-1", and the insert, update and remove methods all check index 0 for that ID before changing
 * the list. Most of those methods then call back into DashboardTVActivity so that its top-picks,
 * continue-watching and per-row adapters refresh too. Their branching reads the shared
 * AppConst.isSeriesFragmentResumedFrom and AppConst.seriesStreamIDsToNotify state, and further
 * rows are appended in pages through addMoreData.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DatabaseReference
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.ViewAllVODActivity
import com.telremex.remotehubtvboxapp.model.SeriesModelClass
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment

/**
 * categoriesList is the caller's ArrayList and every add, insert and remove here changes it in
 * place, so the caller sees the same rows. posterBGColorPalleteView, lifecycleScope, repo,
 * firebaseDBReference and rootNode are not used by this class itself; they are handed unchanged to
 * every SeriesPosterAdapter created in onBindViewHolder.
 */
class SeriesCategoriesAdapter(
    private val context: Context,
    private val categoriesList: ArrayList<SeriesModelClass>,
    private val posterBGColorPalleteView: View,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val repo: MyCustomRepositoryClass?,
) :
    RecyclerView.Adapter<SeriesCategoriesAdapter.ViewHolder>() {

    /**
     * Appends a page of rows and notifies only the new range, so existing rows keep their bound
     * state; with 10 rows and 5 new ones it reports an insert starting at position 10 with count
     * 5. Any exception is swallowed, and if it happens before hideLoader the dashboard loader
     * stays visible.
     */
    fun addMoreData(newSeriesList: ArrayList<SeriesModelClass>) {
        try {
            val previousSize = categoriesList.size
            categoriesList.addAll(newSeriesList)
            notifyItemRangeInserted(previousSize, newSeriesList.size)
            if (context is DashboardTVActivity) {
                context.hideLoader()
            }
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    /**
     * Re-syncs the favorites row with favoriteSeriesModelClass on resume: if index 0 is not a
     * favorites row the new row is inserted there, otherwise the existing row is overwritten field
     * by field. The notifications that follow depend on AppConst.isSeriesFragmentResumedFrom and
     * on sourceWhereIDofStreamExist, where 1 leads to insert notifications and the first-time
     * callback and 0 to a full or single-row refresh. An empty list does nothing.
     */
    fun updateAdapterAfterResume(
        favoriteSeriesModelClass: SeriesModelClass,
        sourceWhereIDofStreamExist: Int,
        insertedRowID: String?,
        streamIDList: ArrayList<String>
    ) {
        if (categoriesList.size > 0) {
            // A null ID on the first row throws here, since this method has no try block.
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID!!
            if (liveStreamCategoryID != "-1") {
                categoriesList.add(0, favoriteSeriesModelClass) // Insert the favorite row
                // Resuming from search or top picks refreshes every row and hands streamIDList to
                // the top-picks adapter; the whole block, notifyDataSetChanged included, runs only
                // when the context is a DashboardTVActivity.
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    if (context is DashboardTVActivity) {
                        context.notifyTopPicksAdapterAfterResume(
                            streamIDList
                        )
                        context.notifySeriesContinueWatchingAdapter()
                        notifyDataSetChanged()
                    }
                } else {
                    // Source 1 animates the single inserted row, then has the activity refresh top
                    // picks, continue watching and the row whose category ID is insertedRowID,
                    // which must be non-null or the !! throws.
                    if (sourceWhereIDofStreamExist == 1) {
                        notifyItemInserted(0) // Notify inserted row
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                            context.notifySeriesContinueWatchingAdapter()
                            context.notifySeriesRowWithCategoryID(
                                insertedRowID!!
                            )
                            context.favoriteRowInsertedSeriesFirstTime(
                                ""
                            )
                        }
                    } else {
                        // Update the existing row
                        val updatedData = categoriesList[0]
                        // After the insert above, index 0 already holds favoriteSeriesModelClass
                        // itself, so these copies assign most fields to themselves and the only
                        // value that can change is liveStreamCounter, which becomes the series
                        // count (4 favorites gives 4).
                        updatedData.liveStreamCategoryName =
                            favoriteSeriesModelClass.liveStreamCategoryName
                        updatedData.liveStreamCategoryID =
                            favoriteSeriesModelClass.liveStreamCategoryID
                        updatedData.seriesList = favoriteSeriesModelClass.seriesList
                        updatedData.liveStreamCounter =
                            favoriteSeriesModelClass.seriesList.size
                        categoriesList[0] = updatedData

                        // Source 0 refreshes everything; any other value reports the row inserted
                        // at 0 and passes streamIDList to the activity's sub-adapter notification.
                        if (sourceWhereIDofStreamExist == 0) {
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                notifyDataSetChanged()
                            }
                        } else {
                            notifyItemInserted(0) // Notify inserted row
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIDList
                                )
                            }
                        }
                    }
                }
            } else {
                // The favorites row already exists, so its object is overwritten in place and any
                // other code holding that same SeriesModelClass instance sees the new name, ID,
                // list and count.
                val updatedData = categoriesList[0]
                updatedData.liveStreamCategoryName = favoriteSeriesModelClass.liveStreamCategoryName
                updatedData.liveStreamCategoryID = favoriteSeriesModelClass.liveStreamCategoryID
                updatedData.seriesList = favoriteSeriesModelClass.seriesList
                updatedData.liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                categoriesList[0] = updatedData

                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    (context as DashboardTVActivity?)?.notifyTopPicksAdapterAfterResume(
                        streamIDList
                    )
                    (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapter()
                    notifyDataSetChanged()
                } else {

                    // Source 0 redraws only row 0 and the row matching insertedRowID. Other
                    // sources notify only when AppConst.isSeriesFragmentResumedFrom is empty,
                    // refreshing row 0, top picks, continue watching and the sub-adapters for
                    // streamIDList; any other resume source gets no notification here.
                    if (sourceWhereIDofStreamExist == 0) {
                        if (context is DashboardTVActivity) {
                            notifyItemChanged(0) // Notify changes in the first row
                            context.notifySeriesRowWithCategoryID(
                                insertedRowID!!
                            )
                        }
                    } else {
                        if (AppConst.isSeriesFragmentResumedFrom == "") {
                            if (context is DashboardTVActivity) {
                                notifyItemChanged(0) // Notify changes in the first row
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIDList
                                )
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Picks the RTL layout when the selected locale is right-to-left; viewType is ignored, so
     * every row uses one of these two layouts, and both must contain mainRecyclerView,
     * category_name and rootContainer for the ViewHolder lookups.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (Common.isSelectedLocaleRTL(context)) {
            view =
                LayoutInflater.from(context).inflate(R.layout.poster_layout_rtl, parent, false)
            return ViewHolder(view)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.poster, parent, false)
            return ViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Any exception during binding is swallowed, so a failure partway leaves the holder as far
        // as it got, for example with a title and alignment set but no new sub-adapter when
        // currentIndexPosition is null.
        try {
            // Rows with an empty seriesList get no title and no sub-adapter, and all three views
            // are set to GONE so the row takes no space; a holder reused for a row with series
            // shows them again.
            if(categoriesList[position].seriesList.size>0) {
                holder.rootContainer.visibility = View.VISIBLE
                holder.categoryName.visibility = View.VISIBLE
                holder.mainRecyclerView.visibility = View.VISIBLE
                if (Common.isSelectedLocaleRTL(context)) {
                    // The favorites row ("-1") shows its live seriesList size while other rows
                    // show liveStreamCounter, or 0 when it is null; a favorites row with 3 series
                    // shows 3 whatever its counter holds. The RTL string takes the count before
                    // the name.
                    holder.categoryName.text = context.getString(
                        R.string.vod_title_count_rtl,
                        if (categoriesList[position].liveStreamCategoryID == "-1") categoriesList[position].seriesList.size.toString() else (categoriesList[position].liveStreamCounter ?: 0).toString(),
                        categoriesList[position].liveStreamCategoryName
                    )
                } else {
                    holder.categoryName.text = context.getString(
                        R.string.vod_title_count,
                        categoriesList[position].liveStreamCategoryName,
                        if (categoriesList[position].liveStreamCategoryID == "-1") categoriesList[position].seriesList.size.toString() else (categoriesList[position].liveStreamCounter ?: 0).toString()
                    )
                }
                // The title opens the category in "view all"; the Uncategorised row ("-6") holds the
                // series stored under "-5".
                val row = categoriesList[position]
                // categoryID is computed on each bind and captured by the listener, so a recycled
                // holder's click uses the row it was last bound to.
                val categoryID = if (row.liveStreamCategoryID == "-6") "-5" else row.liveStreamCategoryID
                holder.categoryName.setOnClickListener {
                    context.startActivity(
                        Intent(context, ViewAllVODActivity::class.java)
                            .putExtra(ViewAllVODActivity.EXTRA_CATEGORY_ID, categoryID)
                            .putExtra(ViewAllVODActivity.EXTRA_CATEGORY_NAME, row.liveStreamCategoryName)
                            .putExtra(ViewAllVODActivity.EXTRA_TYPE, ViewAllVODActivity.TYPE_SERIES)
                    )
                }
                //to center the selected item
                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
                    // Lays out extra space before the start edge equal to half the row's width,
                    // 960 px for a 1920 px row, so posters to the left of the focused one are
                    // already laid out when it is brought to the centre.
                    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                        return holder.mainRecyclerView.width / 2
                    }

                    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                        // No extra space is laid out past the end edge.
                        return 0 // default
                    }
                })


                // A new sub-adapter is built on every bind, starting at the row's stored
                // currentIndexPosition. Its label appends the counter, so a row "Drama" with
                // liveStreamCounter 12 passes "Drama (12)" and a null counter gives "(0)"; unlike
                // the title, the favorites row also uses liveStreamCounter here.
                val subAdapter: SeriesPosterAdapter =
                    SeriesPosterAdapter(
                        context,
                        categoriesList[position].seriesList,
                        posterBGColorPalleteView,
                        categoriesList[position].currentIndexPosition!!,
                        lifecycleScope,
                        repo,
                        firebaseDBReference,
                        rootNode,
                        categoriesList[position].liveStreamCategoryName.plus(" (" + (categoriesList[position].liveStreamCounter ?: 0) + ")")
                    )

                //horizontal spacing >> padding setting here
                val pixelHorizontal: Int =
                    Common.convertDpToPixel(35, context)
                // The focused poster is aligned at 0.45 of the row's width with a 35 dp offset
                // from the MIN edge.
                val config: ParentAlignment = ParentAlignment(
                    ParentAlignment.Edge.MIN,
                    pixelHorizontal,
                    0.45f,
                    true,
                    false
                )
                holder.mainRecyclerView.setParentAlignment(
                    config,
                    true
                )
                // One LinearInterpolator is reused for every smooth scroll of this row, and each
                // scroll takes a fixed 200 ms regardless of dx and dy.
                val interpolator = LinearInterpolator()
                holder.mainRecyclerView.setSmoothScrollBehavior(object :
                    DpadRecyclerView.SmoothScrollByBehavior {
                    override fun configSmoothScrollByInterpolator(
                        dx: Int,
                        dy: Int
                    ): Interpolator {
                        return interpolator
                    }

                    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                        return 200
                    }
                })
                // Both flags false keep D-pad focus from leaving the row past its first or last
                // poster.
                holder.mainRecyclerView.setFocusOutAllowed(
                    false,
                    false
                )
                holder.mainRecyclerView.adapter = subAdapter
            } else {
                holder.rootContainer.visibility = View.GONE
                holder.categoryName.visibility = View.GONE
                holder.mainRecyclerView.visibility = View.GONE
            }
        } catch (e: Exception) {
        }


    }


    /**
     * Caches the three views that onBindViewHolder sets on every bind, so they are looked up once
     * per inflated row.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var mainRecyclerView: DpadRecyclerView = itemView.findViewById(R.id.mainRecyclerView)
        var categoryName: TextView = itemView.findViewById(R.id.category_name)
        var rootContainer: ConstraintLayout = itemView.findViewById(R.id.rootContainer)
    }

    /**
     * Same insert-or-overwrite of the favorites row as the other sync methods, but with no
     * activity callbacks and always a full refresh. Only the insert is wrapped in a try; an empty
     * list is left unchanged.
     */
    fun updateAdapterFromTopPicks(favoriteSeriesModelClass: SeriesModelClass) {
        if (categoriesList.size > 0) {
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID!!
            if (liveStreamCategoryID != "-1") {
                try {
                    categoriesList.add(0, favoriteSeriesModelClass) // Insert the favorite row
                    notifyDataSetChanged()
                } catch (_: Exception) {
                }
            } else {
                // Update the existing row
                val updatedData = categoriesList[0]
                updatedData.liveStreamCategoryName = favoriteSeriesModelClass.liveStreamCategoryName
                updatedData.liveStreamCategoryID = favoriteSeriesModelClass.liveStreamCategoryID
                updatedData.seriesList = favoriteSeriesModelClass.seriesList
                updatedData.liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                categoriesList[0] = updatedData
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies a favorites change: if index 0 is not a favorites row, favoriteSeriesModelClass is
     * inserted there, otherwise row 0 is overwritten. isFirstTimeFavoriteRowCreated is matched
     * against fixed strings ("top_picks", "continue_watching", "updateFromfirebase", "resumed",
     * "popup") to choose which of the activity's adapters refresh, and snackMessage goes to the
     * variants that take a message.
     */
    fun addFavoritesInAdapter(
        favoriteSeriesModelClass: SeriesModelClass,
        sourceWhereIDofStreamExist: Int,
        isFirstTimeFavoriteRowCreated: String?,
        isFirstTimeFavoriteRowCreatedToSetAutoFocus: String?,
        snackMessage: String?
    ) {
        if (categoriesList.size > 0) {
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID!!
            if (liveStreamCategoryID != "-1") {
                try {
                    // The whole insert path sits in one try, so if a later callback throws, the
                    // row stays inserted and the remaining callbacks are skipped.
                    categoriesList.add(0, favoriteSeriesModelClass) // Insert the favorite row
                    notifyItemInserted(0) // Notify inserted row
                    // Source 1 does not route on isFirstTimeFavoriteRowCreated; it only forwards
                    // it to the first-time callback and then refreshes with the message.
                    // snackMessage.toString() passes the text "null" when the message is null.
                    if (sourceWhereIDofStreamExist == 1) {
                        if (context is DashboardTVActivity) {
                            context.favoriteRowInsertedSeriesFirstTime(
                                isFirstTimeFavoriteRowCreated
                            )
                            context.notifyTopPicksAdapter(snackMessage.toString())
                            context.notifySeriesContinueWatchingAdapterFavorites(
                                snackMessage
                            )

                        }
                    } else {
                        // "top_picks" refreshes this adapter and continue watching but not top
                        // picks; "continue_watching" does the reverse.
                        if (isFirstTimeFavoriteRowCreated == "top_picks") {
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifySeriesContinueWatchingAdapter()
                            }
                        } else if (isFirstTimeFavoriteRowCreated == "continue_watching") {
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                            }
                        } else if (isFirstTimeFavoriteRowCreated == "updateFromfirebase") {
                            // Reached only with a source other than 1, so this covers 0 and any
                            // lower value. It collects the non-null seriesIDs as strings: IDs 12,
                            // null and 40 yield ["12", "40"].
                            if (sourceWhereIDofStreamExist < 2) {
                                val streamsIdsToNotifyList: ArrayList<String> =
                                    ArrayList<String>() // means 0 or 1
                                try {
                                    if (!favoriteSeriesModelClass.seriesList.isEmpty()) {
                                        for (streamData in favoriteSeriesModelClass.seriesList) {
                                            if (streamData.seriesID != null) {
                                                streamsIdsToNotifyList.add(streamData.seriesID.toString())
                                            }
                                        }
                                    }
                                } catch (_: Exception) {

                                }

                                (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                                    streamsIdsToNotifyList
                                )
                                (context as DashboardTVActivity?)?.favoriteRowInsertedSeriesFirstTime(
                                    isFirstTimeFavoriteRowCreated
                                )
                                (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapterFavorites(
                                    snackMessage
                                )
                                // The shared AppConst.seriesStreamIDsToNotify is copied into a new
                                // list before it goes to the activity, and nothing is sent when it
                                // is empty.
                                if (!AppConst.seriesStreamIDsToNotify.isEmpty()) {
                                    val streamIDListToUpdate = ArrayList<String>()
                                    streamIDListToUpdate.addAll(AppConst.seriesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                        streamIDListToUpdate
                                    )
                                }
                            } else {
                                (context as DashboardTVActivity?)?.notifyTopPicksAdapter()
                                (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapter()
                                // For sources of 2 and above, top picks and continue watching get
                                // plain refreshes with no first-time callback, followed by the
                                // same AppConst stream-ID step.
                                if (!AppConst.seriesStreamIDsToNotify.isEmpty()) {
                                    val streamIDListToUpdate = ArrayList<String>()
                                    streamIDListToUpdate.addAll(AppConst.seriesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                        streamIDListToUpdate
                                    )
                                }
                            }

                        } else if (isFirstTimeFavoriteRowCreated == "resumed") {
                            (context as DashboardTVActivity?)?.notifyTopPicksAdapter(snackMessage.toString())
                            (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapterFavorites(
                                snackMessage
                            )
                            (context as DashboardTVActivity?)?.favoriteRowInsertedSeriesFirstTime(
                                isFirstTimeFavoriteRowCreated
                            )

                        } else if (isFirstTimeFavoriteRowCreated == "popup") {
                            // "popup" gets the first-time callback and plain refreshes; any other
                            // value, null included, falls through to the message-carrying
                            // refreshes below.
                            if (context is DashboardTVActivity) {
                                context.favoriteRowInsertedSeriesFirstTime(
                                    isFirstTimeFavoriteRowCreated
                                )
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                            }
                        } else {
                            (context as DashboardTVActivity?)?.notifyTopPicksAdapter(snackMessage.toString())


                            (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapterFavorites(
                                snackMessage
                            )
                        }
                    }
                } catch (_: Exception) {
                }
            } else {
                // Update the existing row
                val updatedData = categoriesList[0]
                // Overwrites the existing favorites row in place and redraws it before the
                // source-specific callbacks.
                updatedData.liveStreamCategoryName = favoriteSeriesModelClass.liveStreamCategoryName
                updatedData.liveStreamCategoryID = favoriteSeriesModelClass.liveStreamCategoryID
                updatedData.seriesList = favoriteSeriesModelClass.seriesList
                updatedData.liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                categoriesList[0] = updatedData
                notifyItemChanged(0) // Notify changes in the first row
                // A null source stops after the row redraw. The when has no "resumed" or default
                // case, so those values also get only the redraw; "top_picks" and
                // "continue_watching" additionally refresh every row.
                if (isFirstTimeFavoriteRowCreated != null) {
                    when (isFirstTimeFavoriteRowCreated) {
                        "top_picks" -> {
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifySeriesContinueWatchingAdapter()
                            }
                        }

                        "continue_watching" -> {
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                            }
                        }

                        "popup" -> {
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                            }
                        }

                        "" -> {
                            (context as DashboardTVActivity?)?.notifyTopPicksAdapter(snackMessage.toString())

                            (context as DashboardTVActivity?)?.notifySeriesContinueWatchingAdapterFavorites(
                                snackMessage
                            )
                        }

                        "updateFromfirebase" -> {
                            // Unlike the insert path, this uses the message variant of
                            // notifyTopPicksAdapter and skips the first-time callback, and any
                            // failure here is swallowed.
                            try {
                                if (context != null && context is DashboardTVActivity) {

                                    context.notifyTopPicksAdapter(snackMessage)
                                    context.notifySeriesContinueWatchingAdapterFavorites(
                                        snackMessage
                                    )
                                }
                                if (!AppConst.seriesStreamIDsToNotify.isEmpty()) {
                                    val streamIDListToUpdate = ArrayList<String>()
                                    streamIDListToUpdate.addAll(AppConst.seriesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                        streamIDListToUpdate
                                    )
                                }
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the favorites row when it is at index 0 and refreshes every row; a list without one is
     * left alone.
     */
    fun removeFavoritesRowFromTopPicks() {
        if (categoriesList.size > 0) {
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID
            if (liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Same removal with an animated single-row notify; returns true only when a row was removed,
     * and false for an empty list or a first row that is not favorites.
     */
    fun removeFavoriteRow(): Boolean {
        if (categoriesList.size > 0) {
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID
            if (liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                notifyItemRemoved(0)
                return true
            }
        }
        return false
    }

    /**
     * Removes the favorites row at index 0 if present; when there is none, nothing happens and the
     * activity callback is not made either.
     */
    fun removeFavoritesRowFromAdapter(source: Int, seriesID: Int) {
        if (categoriesList.size > 0) {
            val liveStreamCategoryID = categoriesList[0].liveStreamCategoryID
            if (liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                // A source of 1 also tells the activity which seriesID was removed.
                if (source == 1) {
                    notifyItemRemoved(0)
                    (context as DashboardTVActivity?)?.favoriteRowRemovedSeries(seriesID)
                } else {
                    notifyItemRemoved(0)
                }
            }

        }
    }

    /**
     * Redraws only the first row whose liveStreamCategoryID equals categoryID; later rows with the
     * same ID are not notified, and an unknown ID does nothing.
     */
    fun notifyRowWithCategoryID(categoryID: String) {
        for (i in 0 until categoriesList.size) {
            if (categoriesList[i].liveStreamCategoryID == categoryID) {
                notifyItemChanged(i)
                break
            }
        }
    }

}
