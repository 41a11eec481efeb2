package com.telremex.remotehubtvboxapp.model

/** Where a playlist picture would be stored, and whether it is there. */
class PlaylistPictureFilePathExistsModel(val filePath: String, val fileExists: Boolean)
