/*
 * Turns a Firebase snapshot of watch progress into the continue-watching movie row of
 * HomeFragment. First, the snapshot's children are flattened into a map from child key to field
 * map. Then, on the IO dispatcher, each key is joined with the movie's stored details from
 * Common.repo into a ContinueWatchingMoviesSeriesClass, and the results replace
 * AppConst.movieRecentList. Back on the calling dispatcher it may send a local broadcast, then
 * drops duplicates and orders the items newest first. Finally it either builds or refreshes the
 * row's adapter, or removes the row when the list is empty.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.annotation.SuppressLint
import android.content.Intent

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.database.DataSnapshot
import com.telremex.remotehubtvboxapp.adapter.ContinueWatchingMoviesSeriesAdapter
import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

import java.util.Collections
import java.util.Comparator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("SuspiciousIndentation")
internal suspend fun HomeFragment.updateRecentMoviesFromSnapshot(rootSnapshot: DataSnapshot) {
    // Each top-level child becomes one entry keyed by its key, holding its direct children as
    // field name to value.
    val savedListHM = mutableMapOf<String, MutableMap<String, Any>>()
    for (child in rootSnapshot.children) {
        val childMap = mutableMapOf<String, Any>()
        val childSnapshot = rootSnapshot.child("${child.key}")
        for (child2 in childSnapshot.children) {
            val key = "${child2.key}"
            childMap[key] = child2.value!!
        }
        savedListHM["${child.key}"] = childMap
    }

    // The shared list is emptied before the lookups start, so it reads as empty while the IO block
    // runs, and it is cleared again just before being refilled.
    AppConst.movieRecentList.clear()
    val recentMovies: MutableList<ContinueWatchingMoviesSeriesClass> = ArrayList()
    withContext(Dispatchers.IO) {
        // A single try wraps the whole loop, so an exception from one lookup ends the loop:
        // entries already added are kept and the rest are skipped.
        try {
            for ((key, value) in savedListHM) {
                // The snapshot key is the id passed to the lookup. If repo or the result is null,
                // every field copied from movieInfo below is null.
                val movieInfo = Common.repo?.getSingleLiveMovieInfoFromDB(key, "movie")
                val cwmsc = ContinueWatchingMoviesSeriesClass()
                cwmsc.streamID = try {
                    movieInfo?.streamId
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.categoryID = try {
                    movieInfo?.categoryId
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.isAdult = try {
                    movieInfo?.isAdult
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.tmdbID = try {
                    movieInfo?.tmdbID
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.genre = try {
                    movieInfo?.genre
                } catch (ignored: Exception) {
                    null
                }

                cwmsc.url = try {
                    movieInfo?.links
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.num = try {
                    movieInfo?.num
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.name = try {
                    movieInfo?.name
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.refCatID = try {
                    movieInfo?.customSid
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.streamType = try {
                    "movie"
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.containerExtension = try {
                    movieInfo?.contaiinerExtension
                } catch (ignored: Exception) {
                    null
                }
                cwmsc.rating = try {
                    movieInfo?.ratingFromTen
                } catch (ignored: Exception) {
                    null
                }
                // The number may arrive as any of four boxed types, and each is truncated to Long,
                // e.g. a Double of 1234.9 gives 1234. A missing key or any other type leaves
                // movieElapsedTime unchanged. Duration below follows the same rule.
                try {
                    if (value["timeline"] is Float) {
                        cwmsc.movieElapsedTime = (value["timeline"] as Float).toLong()
                    } else if (value["timeline"] is Double) {
                        cwmsc.movieElapsedTime = (value["timeline"] as Double).toLong()
                    } else if (value["timeline"] is Int) {
                        cwmsc.movieElapsedTime = (value["timeline"] as Int).toLong()
                    } else if (value["timeline"] is Long) {
                        cwmsc.movieElapsedTime = value["timeline"] as Long
                    }
                } catch (ignored: Exception) {
                }
                try {
                    if (value["duration"] is Float) {
                        cwmsc.movieDuration = (value["duration"] as Float).toLong()
                    } else if (value["duration"] is Double) {
                        cwmsc.movieDuration = (value["duration"] as Double).toLong()
                    } else if (value["duration"] is Int) {
                        cwmsc.movieDuration = (value["duration"] as Int).toLong()
                    } else if (value["duration"] is Long) {
                        cwmsc.movieDuration = value["duration"] as Long
                    }
                } catch (ignored: Exception) {
                }
                try {
                    // A missing or non-String thumbnail makes the cast throw, which is swallowed
                    // and leaves streamIcon unchanged.
                    cwmsc.streamIcon = value["thumbnail"] as String
                } catch (ignored: Exception) {
                }
                try {
                    // Only Long and Int timestamps are taken, and this value later decides the
                    // row's order.
                    if (value["timestamp"] is Long) {
                        cwmsc.timestamp = value["timestamp"] as Long
                    } else if (value["timestamp"] is Int) {
                        cwmsc.timestamp = (value["timestamp"] as Int).toLong()
                    }
                } catch (ignored: Exception) {
                }
                recentMovies.add(cwmsc)
            }
        } catch (ignored: Exception) {
        }
        // The global list is replaced from the local list once the loop ends or stops early.
        AppConst.movieRecentList.clear()
        AppConst.movieRecentList.addAll(recentMovies)
    }
    try {
        // The flag is reset before sending, so one return from the player causes at most one
        // broadcast. With no context, the flag is still reset and nothing is sent.
        if (AppConst.isBackPressedFromPlayerScreen) {
            AppConst.isBackPressedFromPlayerScreen = false
            if (contextt != null) {
                val intent = Intent(AppConst.ACTION_UPDATE_RECENTLY_PLAYED_MOVIE_INFO)
                intent.action = AppConst.ACTION_UPDATE_RECENTLY_PLAYED_MOVIE_INFO
                LocalBroadcastManager.getInstance(contextt!!).sendBroadcast(intent)
            }
        }
    } catch (ignored: Exception) {
    }
    if(!AppConst.movieRecentList.isNullOrEmpty()) {
        // Dedupe and sorting work on copies, so AppConst.movieRecentList keeps its unsorted order.
        val copyList = ArrayList<ContinueWatchingMoviesSeriesClass>()
        copyList.addAll(AppConst.movieRecentList)
        val uniqueList = ArrayList<ContinueWatchingMoviesSeriesClass>()
        try {
            // Duplicates are found with contains, which relies on the equals of
            // ContinueWatchingMoviesSeriesClass. The first occurrence is kept in its original
            // position.
            for (cm in copyList) {
                if (!uniqueList.contains(cm)) {
                    uniqueList.add(cm)
                }
            }
        } catch (ignored: Exception) {
        }
        Collections.sort(
            uniqueList,
            object : Comparator<ContinueWatchingMoviesSeriesClass> {
                override fun compare(
                    o1: ContinueWatchingMoviesSeriesClass?,
                    o2: ContinueWatchingMoviesSeriesClass?
                ): Int {
                    // The order is ascending by timestamp.
                    return o1!!.timestamp.compareTo(o2!!.timestamp)
                }
            }
        )
        // Sorting ascending and then reversing gives newest first: timestamps 100, 300, 200 sort
        // to 100, 200, 300 and end as 300, 200, 100. Because the sort is stable, items with equal
        // timestamps end up in reverse of their input order.
        uniqueList.reverse()
        showContinueWatchingMoviesRecyclerviewPreview()
        // The adapter is built once, on the first non-empty snapshot. Later snapshots hand the
        // sorted list to updateDataSet.
        if(adapterContinueWatchingMovies == null) {
            adapterContinueWatchingMovies =
                ContinueWatchingMoviesSeriesAdapter(
                    contextt!!,
                    uniqueList, binding?.posterBGColorPalleteView!!,
                    lifecycleScope, rq, fr,
                    dt, df, elv, fmw,
                    ukd, unad, uk, una,
                    AppConst.rowIndexContinueWatching,  loginPreferencesSharedPref,
                    "movies", Common.repo
                )
            // The RecyclerView receives the adapter only when it is created, and later snapshots
            // reuse the same instance.
            binding?.rvMainContent?.adapter = adapterContinueWatchingMovies
        }else {
            adapterContinueWatchingMovies?.updateDataSet(uniqueList)
        }

    }else {
        // A null or empty list, including one left empty when the lookup loop fails on its first
        // entry, removes the row.
        removeContinueWatchingMoviesAndNotifyAdapter()
    }
}
