package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import com.telremex.remotehubtvboxapp.database.LiveStreamDBHandler
import com.telremex.remotehubtvboxapp.database.MultiUserDBHandler
import com.telremex.remotehubtvboxapp.model.PlaylistPictureFilePathExistsModel
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import java.io.File

/** The app's shared state and helpers. */
object Common {
    var liveStreamDBHandler: LiveStreamDBHandler? = null
    var multiUserDBHandler: MultiUserDBHandler? = null
    var repo: MyCustomRepositoryClass? = null
    private var currentSourceRefEPG = "0"

    /** Opens the app's databases (once) and the repository over them. */
    fun initLiveStreamDBHandler(context: Context?) {
        val appContext = context?.applicationContext ?: context ?: return
        if (liveStreamDBHandler == null) liveStreamDBHandler = LiveStreamDBHandler(appContext)
        if (multiUserDBHandler == null) multiUserDBHandler = MultiUserDBHandler(appContext)
        if (repo == null) repo = MyCustomRepositoryClass()
    }

    /** The EPG source whose programmes are being stored. */
    fun setSourceRefEPG(sourceRef: String) {
        currentSourceRefEPG = sourceRef
    }

    fun getSourceRefEPG(): String = currentSourceRefEPG

    /** Auto id of the logged-in playlist, -1 when none. */
    fun getUserID(context: Context?): Int =
        context?.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            ?.getInt(AppConst.LOGIN_PREF_USER_AUTO_ID, -1) ?: -1

    fun checkPlaylistPictureFileExists(context: Context, username: String, id: Int): PlaylistPictureFilePathExistsModel {
        val file = File(context.filesDir, "playlist_pictures/${username}_$id.png")
        return PlaylistPictureFilePathExistsModel(file.absolutePath, file.exists())
    }
}
