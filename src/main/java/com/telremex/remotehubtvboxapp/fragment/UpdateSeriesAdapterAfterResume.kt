package com.telremex.remotehubtvboxapp.fragment

/** Reloads the series favourites from the local database after resume. */
internal fun updateSeriesAdapterAfterResume(f: SeriesFragment) {
        // Only the favourites reload runs here; categories are not reloaded.
        f.getFavouritesFromDB()
}
