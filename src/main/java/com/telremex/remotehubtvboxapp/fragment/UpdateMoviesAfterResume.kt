/*
 * After a resume, reloads MoviesFragment favorites from the database.
 */
package com.telremex.remotehubtvboxapp.fragment

internal suspend fun MoviesFragment.updateMoviesAfterResume() {
    getFavouritesFromDB()
}
