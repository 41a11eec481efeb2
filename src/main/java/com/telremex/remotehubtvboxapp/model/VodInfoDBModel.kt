package com.telremex.remotehubtvboxapp.model

/** A movie's info as the import keeps it (backdropPath as JSON text). */
data class VodInfoDBModel(
    val id: Int,
    val description: String?,
    val director: String?,
    val backdropPath: String?,
    val youtubeTrailer: String?,
    val duration: String?,
    val genre: String?,
    val cast: String?
)
