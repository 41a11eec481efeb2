package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass

import java.util.Comparator

// Custom comparator to compare by timestamp
internal class TimestampComparator : Comparator<ContinueWatchingMoviesSeriesClass> {
    /**
     * Order is ascending, smaller timestamp first. Narrowing a Long to Int keeps only its low 32
     * bits, so 4294967297 compares as 1.
     */
    override fun compare(o1: ContinueWatchingMoviesSeriesClass?, o2: ContinueWatchingMoviesSeriesClass?): Int {
        // Compare timestamps truncated to Int; a missing item counts as 0
        val cmp1 = (o1?.timestamp?.toInt() ?: 0).compareTo(o2?.timestamp?.toInt() ?: 0)

        // Return the result of timestamp comparison
        return cmp1
    }
}
