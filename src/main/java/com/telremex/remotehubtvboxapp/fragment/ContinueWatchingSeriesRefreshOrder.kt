package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass

/** Continue-watching series, oldest watched first (for a row that already shows items). */
internal class ContinueWatchingSeriesRefreshOrder : Comparator<ContinueWatchingMoviesSeriesClass> by TimestampComparator()
