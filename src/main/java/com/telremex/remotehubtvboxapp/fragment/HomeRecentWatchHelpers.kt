package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass
import com.telremex.remotehubtvboxapp.pojo.FirebaseRecentSeriesEpisodesModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/** Turns the Firebase recently-watched-series node, read into maps, into the Home series row. */
internal object HomeRecentWatchHelpers {
    /**
     * For each series (outerRecentMap: series key to episode key to the episode's fields) adds its
     * episodes to [recentEpisodesList] and AppConst.seriesRecentList and, unless the series is
     * marked not to show (showInContinueWatchingList false), its last watched episode to
     * [continueWatchingSeriesList], stamped with the series' timestamp.
     */
    fun buildRecentlySeriesLists(
        outerRecentMap: LinkedHashMap<String, Any>,
        recentEpisodesList: ArrayList<FirebaseRecentSeriesEpisodesModel>,
        fragment: HomeFragment,
        timeStampHashmap: LinkedHashMap<String, Any>,
        showInContinueWatchingList: LinkedHashMap<String, Any>,
        continueWatchingSeriesList: ArrayList<ContinueWatchingMoviesSeriesClass>
    ) {
        for ((seriesID, episodes) in outerRecentMap) {
            val watched = (episodes as Map<*, *>).map { (key, fields) ->
                val f = fields as Map<*, *>
                FirebaseRecentSeriesEpisodesModel().apply {
                    this.seriesID = seriesID
                    episodeID = key.toString()
                    name = f["name"]?.toString()
                    thumbnail = f["thumbnail"]?.toString()
                    containerExtension = f["containerExtension"]?.toString()
                    elapsedTime = (f["timeline"] as? Number)?.toLong() ?: 0
                    duration = (f["duration"] as? Number)?.toLong() ?: 0
                    timestamp = (f["timestamp"] as? Number)?.toLong() ?: 0
                }
            }
            recentEpisodesList.addAll(watched)
            val last = watched.maxByOrNull { it.timestamp } ?: continue
            if (showInContinueWatchingList[seriesID]?.toString() == "false") continue
            val series = Common.repo?.getSeriesStreamsWithSeriesId(seriesID)
            continueWatchingSeriesList.add(ContinueWatchingMoviesSeriesClass().apply {
                streamID = last.episodeID
                this.seriesID = seriesID
                streamType = "series"
                categoryID = series?.refCatId
                name = series?.name ?: last.name
                genre = series?.genre
                streamIcon = last.thumbnail ?: series?.cover
                containerExtension = last.containerExtension
                movieElapsedTime = last.elapsedTime
                movieDuration = last.duration
                timestamp = (timeStampHashmap[seriesID] as? Number)?.toLong() ?: last.timestamp
            })
        }
        AppConst.seriesRecentList.addAll(recentEpisodesList)
    }
}
