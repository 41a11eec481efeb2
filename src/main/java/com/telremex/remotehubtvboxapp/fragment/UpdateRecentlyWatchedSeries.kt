/*
 * Rebuilds the continue-watching series row from a recently-watched snapshot. Each series is first
 * flattened on the calling thread into insertion-ordered maps. A helper then builds lists from
 * those maps on Dispatchers.Default. The result is copied into the shared AppConst list and
 * sorted. It then refreshes the existing adapter, builds a new one, or clears the row when empty.
 */
package com.telremex.remotehubtvboxapp.fragment

import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.telremex.remotehubtvboxapp.adapter.ContinueWatchingMoviesSeriesAdapter
import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass
import com.telremex.remotehubtvboxapp.pojo.FirebaseRecentSeriesEpisodesModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Rebuilds the continue-watching series row from a snapshot of the recently watched series.
 * The episode lists are assembled on a background dispatcher.
 */
internal suspend fun HomeFragment.updateRecentlyWatchedSeries(rootSnapshot: DataSnapshot) {
  // Both shared lists are emptied first so a series missing from this snapshot does not linger
  // from an earlier call.
  AppConst.seriesRecentList.clear()
  AppConst.continueWatchingSeriesListFromFirebase.clear()
  val timeStampHashmap = linkedMapOf<String, Any>()
  val showInContinueWatchingList = linkedMapOf<String, Any>()
  val outerRecentMap = linkedMapOf<String, Any>()

  // Per series, the children timestamp and showInContinueWatchingList go to their own maps. Every
  // other child X becomes outerRecentMap[series][X] = {X's children by key}.
  for (data in rootSnapshot.children) {
    val recentlySeries = linkedMapOf<String, Any>()
    for (data1 in rootSnapshot.child(data.key.toString()).children) {
      val recentlySeriesEpisodes = linkedMapOf<String, Any>()
      if (data1.key.toString() == "timestamp") {
        timeStampHashmap[data.key.toString()] = data1.value!!
      } else if (data1.key.toString() == "showInContinueWatchingList") {
        showInContinueWatchingList[data.key.toString()] = data1.value!!
      } else {
        for (data2 in data1.children) {
          recentlySeriesEpisodes[data2.key.toString()] = data2.value!!
        }
        recentlySeries[data1.key.toString()] = recentlySeriesEpisodes
      }
    }
    // A series with only the two reserved keys still gets an entry here, holding an empty map.
    outerRecentMap[data.key.toString()] = recentlySeries
  }

  val continueWatchingSeriesList = arrayListOf<ContinueWatchingMoviesSeriesClass>()
  val recentEpisodesList = arrayListOf<FirebaseRecentSeriesEpisodesModel>()
  // Only the helper runs off the caller's thread. Afterwards, execution resumes in the caller's
  // context before the shared list and views are touched.
  withContext(Dispatchers.Default) {
    HomeRecentWatchHelpers.buildRecentlySeriesLists(
      outerRecentMap,
      recentEpisodesList,
      this@updateRecentlyWatchedSeries,
      timeStampHashmap,
      showInContinueWatchingList,
      continueWatchingSeriesList
    )
  }
  // The helper fills the local list; the row below is built from the shared one.
  AppConst.continueWatchingSeriesListFromFirebase.addAll(continueWatchingSeriesList)

  if (AppConst.continueWatchingSeriesListFromFirebase.isNotEmpty()) {
    showContinueWatchingSeriesRecyclerviewPreview()
    // An adapter that exists and has items is refreshed in place. A missing adapter, or one with
    // zero items, is replaced.
    if (adapterContinueWatchingSeries != null &&
      adapterContinueWatchingSeries?.itemCount != null &&
      adapterContinueWatchingSeries?.itemCount != 0
    ) {
      // Sorting and then reversing yields the comparator's reverse order. If either step throws,
      // the list keeps whatever order it had.
      try {
        Collections.sort(
          AppConst.continueWatchingSeriesListFromFirebase,
          ContinueWatchingSeriesRefreshOrder()
        )
        AppConst.continueWatchingSeriesListFromFirebase.reverse()
      } catch (_: Exception) {
      }
      adapterContinueWatchingSeries?.updateDataSet(
        AppConst.continueWatchingSeriesListFromFirebase
      )
    } else {
      try {
        Collections.sort(
          AppConst.continueWatchingSeriesListFromFirebase,
          ContinueWatchingSeriesNewRowOrder()
        )
        AppConst.continueWatchingSeriesListFromFirebase.reverse()
      } catch (_: Exception) {
      }
      // contextt and posterBGColorPalleteView are asserted non-null, so this branch needs the
      // fragment's view to be attached.
      adapterContinueWatchingSeries =
        ContinueWatchingMoviesSeriesAdapter(
          contextt!!,
          AppConst.continueWatchingSeriesListFromFirebase,
          binding?.posterBGColorPalleteView!!,
          lifecycleScope,
          rq,
          fr,
          dt,
          df,
          elv,
          fmw,
          ukd,
          unad,
          uk,
          una,
          AppConst.rowIndexContinueWatching,
          loginPreferencesSharedPref,
          "series",
          Common.repo
        )
      binding?.rvContinueWatchingSeries?.adapter = adapterContinueWatchingSeries
    }
  } else {
    removeContinueWatchingSeriesAndNotifyAdapter()
  }
}
