/*
 * Reloads MoviesFragment favorites from the local database as a suspend extension.
 */
package com.telremex.remotehubtvboxapp.fragment

internal suspend fun MoviesFragment.updateFavoritesFromLocalDb() {
    getFavouritesFromDB()
}
