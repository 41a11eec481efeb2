package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass

/** Continue-watching series, oldest watched first (for a row built anew). */
internal class ContinueWatchingSeriesNewRowOrder : Comparator<ContinueWatchingMoviesSeriesClass> by TimestampComparator()
