/*
 * Shows one row of series posters with a favourite mark, and tints a backing view from the colour
 * of the focused poster. A click opens a dialog whose button adds or removes the series. In local
 * storage mode the repository is changed off the main thread, and the Series fragment rebuilds its
 * favourites row, which is then put into or taken out of its categories adapter. In any other mode
 * the series is written under rootNode in Firebase. On both paths the series id is first queued in
 * AppConst.seriesStreamIDsToNotify.
 */
package com.telremex.remotehubtvboxapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.database.DatabaseReference
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.DashboardTVActivity
import com.telremex.remotehubtvboxapp.activity.FirebaseCompletionListener1
import com.telremex.remotehubtvboxapp.databinding.SeriesPosterItemBinding
import com.telremex.remotehubtvboxapp.fragment.SeriesFragment
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One row's posters. A poster opens a popup that adds its series to the favourites or removes it:
 * in the local database (then the favourites row is redrawn through SeriesCategoriesAdapter) or,
 * in the Firebase storage mode, under rootNode (the Series section's listener redraws the row).
 */
class SeriesPosterAdapter(
    private val context: Context,
    private val seriesList: ArrayList<SeriesDBModel>,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val repo: MyCustomRepositoryClass?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val rowTitle: String,
) : RecyclerView.Adapter<SeriesPosterAdapter.ViewHolder>() {

    /**
     * Read once at construction. Any mode other than local takes the Firebase paths below.
     */
    private val localMode =
        Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_LOCAL

    /**
     * Built once when the adapter is created: from the repository in local mode (empty if repo is
     * null), otherwise from the series favourites held in AppConst. changeFavourite does not
     * update it, so the marks and the dialog's choice only change when a new adapter is made for
     * the row.
     */
    private val favouriteIDs: Set<String?> =
        if (localMode) repo?.getAllFavourites("series", Common.getUserID(context))?.map { it.streamID }?.toSet().orEmpty()
        else AppConst.seriesFavouritesList.map { it.seriesID }.toSet()

    inner class ViewHolder(val binding: SeriesPosterItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = seriesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(SeriesPosterItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val series = seriesList[position]
        holder.binding.tvSeriesName.text = series.name
        // The mark is set on every bind, so a recycled holder never keeps another series' mark.
        holder.binding.ivFavourite.visibility = if (series.seriesID in favouriteIDs) View.VISIBLE else View.GONE
        Glide.with(context).load(series.cover).into(holder.binding.ivPoster)
        holder.itemView.setOnClickListener { showFavouritePopup(series) }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showPosterColour(holder.binding.ivPoster)
        }
    }

    /** The screen's background takes the focused poster's mean colour, darkened so the white titles stay readable. */
    private fun showPosterColour(poster: ImageView) {
        // Returns without any change when the poster does not yet hold a bitmap drawable.
        val bitmap = (poster.drawable as? BitmapDrawable)?.bitmap ?: return
        // Scaling to one pixel with filtering blends the whole image into about its average
        // colour.
        val meanColour = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
        // blendARGB at 0.6 keeps 40% of the poster colour and adds 60% black. For example, white
        // 0xFFFFFF becomes about 0x666666, since 255 × 0.4 is 102.
        posterBGColorPalleteView.setBackgroundColor(ColorUtils.blendARGB(meanColour, Color.BLACK, 0.6f))
    }

    private fun showFavouritePopup(series: SeriesDBModel) {
        // Decided from the set built at construction.
        val isFavourite = series.seriesID in favouriteIDs
        AlertDialog.Builder(context)
            .setTitle(rowTitle)
            .setMessage(series.name)
            .setPositiveButton(
                if (isFavourite) R.string.series_remove_from_favorites else R.string.series_add_to_favorites
            ) { _, _ -> changeFavourite(series, !isFavourite) }
            .setNegativeButton(R.string.series_cancel, null)
            .show()
    }

    private fun changeFavourite(series: SeriesDBModel, add: Boolean) {
        // A series without an id cannot be changed and is not queued.
        val seriesID = series.seriesID ?: return
        // The rows showing this series are redrawn once the change has reached the favourites row.
        AppConst.seriesStreamIDsToNotify.add(seriesID)
        if (!localMode) {
            // Firebase path: the whole series object is stored at rootNode/seriesID, or that node
            // is removed. Nothing is redrawn here.
            val node = firebaseDBReference?.child(rootNode)?.child(seriesID)
            if (add) node?.setValue(series, FirebaseCompletionListener1()) else node?.removeValue(FirebaseCompletionListener1())
            return
        }
        // Looked up from the context before launching. If it is null, the repository is still
        // changed, but no favourites row is built and the block returns early.
        val fragment = SeriesFragment.of(context)
        lifecycleScope.launch {
            // The write or delete and the rebuild of the favourites row run in that order on the
            // IO dispatcher, so the rebuilt row includes this change.
            val favouritesRow = withContext(Dispatchers.IO) {
                val userID = Common.getUserID(context)
                if (add) {
                    repo?.addToFavourite(FavouriteDBModel().also {
                        it.userID = userID
                        it.streamID = seriesID
                        it.categoryID = series.categoryId
                        it.streamType = "series"
                        it.name = series.name
                    }, null)
                } else {
                    repo?.deleteFavourite(seriesID, userID)
                }
                fragment?.favouritesRowFromDB()
            } ?: return@launch
            val adapter = fragment?.seriesCategoriesAdapter ?: return@launch
            if (favouritesRow.seriesList.isEmpty()) {
                // An empty favourites row means the last favourite is gone, so the row is taken
                // out of the categories adapter.
                adapter.removeFavoritesRowFromAdapter(1, Common.parseIntZero(seriesID))
            } else {
                // Otherwise the row is inserted or replaced at the fragment's rowIndex. The
                // dashboard, when the context is one, is asked to redraw the rows that hold this
                // series.
                adapter.addFavoritesInAdapter(favouritesRow, fragment.rowIndex, "popup", null, series.name)
                (context as? DashboardTVActivity)?.notifySubAdapterWithStreamIDAfterResumeSeries(arrayListOf(seriesID))
            }
        }
    }
}
