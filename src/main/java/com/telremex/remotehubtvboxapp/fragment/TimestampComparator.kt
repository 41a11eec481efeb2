package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass

import java.util.Comparator

// Custom comparator to compare by timestamp
internal class TimestampComparator : Comparator<ContinueWatchingMoviesSeriesClass> {
    /**
     * Order is ascending, smaller timestamp first, compared as Long (epoch milliseconds do not fit
     * an Int).
     */
    override fun compare(o1: ContinueWatchingMoviesSeriesClass?, o2: ContinueWatchingMoviesSeriesClass?): Int {
        // Compare timestamps; a missing item counts as 0
        return (o1?.timestamp ?: 0L).compareTo(o2?.timestamp ?: 0L)
    }
}
