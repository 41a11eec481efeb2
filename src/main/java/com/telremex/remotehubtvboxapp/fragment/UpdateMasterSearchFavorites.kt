/*
 * Refreshes master-search favorites by reloading MoviesFragment favorites from the database.
 */
package com.telremex.remotehubtvboxapp.fragment

internal suspend fun MoviesFragment.updateMasterSearchFavorites() {
    getFavouritesFromDB()
}
