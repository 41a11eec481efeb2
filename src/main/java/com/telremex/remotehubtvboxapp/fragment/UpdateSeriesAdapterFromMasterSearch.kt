package com.telremex.remotehubtvboxapp.fragment

/** Reloads the series favourites from the local database after a master search. */
internal fun updateSeriesAdapterFromMasterSearch(f: SeriesFragment) {
        // Only the favourites reload runs here; categories are not reloaded.
        f.getFavouritesFromDB()
}
