/*
 * Turns a Firebase snapshot of favourite movie keys into movie records. Keys are gathered from the
 * snapshot's children and looked up in the repository on the IO dispatcher. The matching records
 * then replace the shared movie favourites list, and the activity's adapter is notified. It must
 * run inside a coroutine.
 */
package com.telremex.remotehubtvboxapp.activity

import com.google.firebase.database.DataSnapshot
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MovieFavouritesLoader(
    private val rootSnapshot: DataSnapshot,
    private val activity: ViewAllVODActivity
) {
    suspend fun load() {
        val movieFavouriteKeyList: ArrayList<String> = ArrayList()
        val movieFavouriteKeyListWithTimestamp: HashMap<String, Long> = HashMap()
        // Entries stored with a Long value carry a timestamp; others are plain keys
        for (data in rootSnapshot.children) {
            if (data.value != null && data.value is Long) {
                movieFavouriteKeyListWithTimestamp[data.key] = data.value as Long
            } else {
                if (!movieFavouriteKeyList.contains(data.key))
                    movieFavouriteKeyList.add(data.key)
            }
        }
        if (movieFavouriteKeyListWithTimestamp.isNotEmpty()) {
            val listWithTimeStamp = movieFavouriteKeyListWithTimestamp.toList().sortedBy { it.second }.toMap()
            for (entry in listWithTimeStamp) {
                movieFavouriteKeyList.add(entry.key)
            }
            // This key sort sets the final order and overrides the timestamp order. For example,
            // "m2" (ts 9), "m1" (ts 3) and plain "m3" end as m1, m2, m3. Without timestamped
            // entries, the snapshot order is kept.
            movieFavouriteKeyList.sort()
        }

        val movieFavourites = ArrayList<LiveStreamsDBModel>()
        withContext(Dispatchers.IO) {
            for (movieKey in movieFavouriteKeyList) {
                val result = Common.repo?.getSingleLiveMovieInfoFromDB(movieKey, "movie")!!
                // Keeps only records whose stream ID matches the requested key.
                if (result.streamId == movieKey) {
                    movieFavourites.add(result)
                }
            }
        }
        // Emptied and refilled in one step on the caller's thread, so a reload replaces the shared
        // list (which the Movies section refills too) rather than appending to it.
        AppConst.movieFavouritesList.clear()
        AppConst.movieFavouritesList.addAll(movieFavourites)

        if (AppConst.movieFavouritesList.isNotEmpty()) {
            activity.allMoviesAdapter?.notifyDataSetChanged()
        } else {
            activity.allMoviesAdapter?.notifyDataSetChanged()
        }
    }
}
