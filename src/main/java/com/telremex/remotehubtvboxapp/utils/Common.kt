package com.telremex.remotehubtvboxapp.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import com.telremex.remotehubtvboxapp.callback.CustomKeyboardCallbackListener
import com.telremex.remotehubtvboxapp.databinding.DialogParentalPinBinding
import com.telremex.remotehubtvboxapp.callback.APIResult
import com.telremex.remotehubtvboxapp.database.LiveStreamDBHandler
import com.telremex.remotehubtvboxapp.database.MultiUserDBHandler
import com.telremex.remotehubtvboxapp.model.PlaylistPictureFilePathExistsModel
import com.telremex.remotehubtvboxapp.repository.MyCustomRepositoryClass
import java.io.File
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Response

/** The app's shared state and helpers. */
object Common {
    var liveStreamDBHandler: LiveStreamDBHandler? = null
    var multiUserDBHandler: MultiUserDBHandler? = null
    var repo: MyCustomRepositoryClass? = null
    private var currentSourceRefEPG = "0"

    /** The running EPG import; importEpgProcess works only while it is active. */
    var globalScopeJob: kotlinx.coroutines.Job? = null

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

    // ---- login and network ----

    private var randomNumber = ""

    /** Makes a new nonce for a signed panel request; getRandomNumber() returns it. */
    fun GetRandomNumber() {
        randomNumber = Random.nextInt(100000, 1000000).toString()
    }

    fun getRandomNumber(): String = randomNumber

    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): APIResult<T> =
        safeApiCall(apiCall) { false }

    /** responseCheck sees a response that is not a success; true makes it a Redirect. */
    suspend fun <T> safeApiCall(
        apiCall: suspend () -> Response<T>,
        responseCheck: (Response<*>) -> Boolean
    ): APIResult<T> =
        try {
            val response = apiCall()
            when {
                response.isSuccessful -> APIResult.Success(response.body())
                responseCheck(response) -> APIResult.Redirect
                else -> APIResult.Error(response.code(), response.message())
            }
        } catch (e: Exception) {
            APIResult.Exception(e)
        }

    /** Today as "dd/MM/yyyy". */
    fun currentDateValue(): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

    /** Whole days from lastDate to currentDate, both read with fmt. */
    fun getDateDifference(fmt: SimpleDateFormat, lastDate: String, currentDate: String): Long {
        val first = fmt.parse(lastDate) ?: return 0
        val second = fmt.parse(currentDate) ?: return 0
        return TimeUnit.MILLISECONDS.toDays(second.time - first.time)
    }

    /** inMillis: ts counts milliseconds, else seconds. */
    fun convertTimeStampValue(ts: Long, inMillis: Boolean): Date = Date(if (inMillis) ts else ts * 1000)

    fun currentTimeValue(): Date = Date()

    /** Whole hours from first to second. */
    fun getTimeDifferenceBetweenTwoDates(first: Date, second: Date): Long =
        TimeUnit.MILLISECONDS.toHours(second.time - first.time)

    /** OneStream's "yyyy-MM-dd HH:mm:ss" (or ISO "…T…") date, or null. */
    fun convertOneStreamDateTimeStringToHumanReadableDate(s: String?): Date? {
        if (s.isNullOrBlank()) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s.replace('T', ' '))
        } catch (e: ParseException) {
            null
        }
    }

    fun getPlaylistIconForCurrentUser(ctx: Context): String? =
        ctx.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(AppConst.LOGIN_PREF_PLAYLIST_ICON, null)
    // ---- screens (shared by the sections) ----

    /** Comma-separated terms; a category whose name contains one is blocked as adult. */
    var adultBlockCategoryNamesToBlock = "adult,xxx,18+"

    /** The logged-in playlist's login type (AppConst.TYPE_API, TYPE_ONESTREAM_API, ...). */
    fun getCurrentAPPType(context: Context?): String =
        multiUserDBHandler?.getUserDetails(getUserID(context))?.loggedInUsing ?: AppConst.TYPE_API

    /** Where favourites and watch progress are kept: AppConst.APP_STORAGE_PREF_MODE_LOCAL or _FIREBASE. */
    fun getAppStoragePreferenceMode(context: Context?): String? =
        context?.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            ?.getString(AppConst.LOGIN_PREF_APP_STORAGE_MODE, AppConst.APP_STORAGE_PREF_MODE_LOCAL)

    fun isAdultContent(categoryID: String): Boolean = AppConst.adultContentMap.containsKey(categoryID)

    fun parseIntZero(s: String): Int = s.toIntOrNull() ?: 0

    fun showToast(context: Context, message: String) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** The colour a theme attribute points at. */
    fun getColorAccordingToTheme(context: Context?, attr: Int): Int {
        val value = android.util.TypedValue()
        context?.theme?.resolveAttribute(attr, value, true)
        return value.data
    }

    fun isSelectedLocaleRTL(context: Context): Boolean =
        context.resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL

    /** The given dp as pixels on this screen. */
    fun convertDpToPixel(value: Int, context: Context): Int =
        Math.round(value * context.resources.displayMetrics.density)

    // ---- live ----

    /** The live categories the Live section shows (fixed entries first), for the live player's list. */
    var liveCategoriesList = ArrayList<com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel>()
        private set

    fun setLiveCategoriesList(list: ArrayList<com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel>) {
        liveCategoriesList = ArrayList(list)
    }

    /** The time zone the EPG is shown in: the server's (from the login), else this device's. */
    fun getTimeZoneName(context: Context?): String =
        context?.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            ?.getString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, null)?.takeIf { it.isNotEmpty() }
            ?: java.util.TimeZone.getDefault().id

    /** The shift added to the clock when matching EPG times; the app shows the EPG unshifted. */
    fun getTimeShiftMilliSeconds(context: Context?): Long = 0L

    // ---- home ----
    /** The logged-in playlist's own node in the Firebase database. */
    fun getFirebaseRootNode(context: Context?): String = "users/" + getUserID(context)
    // ---- settings ----
    /** The user agent saved in Settings; AppConst.USER_AGENT until one is saved. */
    fun getUserAgent(context: Context): String =
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(AppConst.LOGIN_PREF_USER_AGENT, null) ?: AppConst.USER_AGENT

    /** The client of the playlist server's requests: each carries the user agent saved when it is sent. */
    fun iptvHttpClient(context: Context): OkHttpClient {
        val appContext = context.applicationContext
        return OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", getUserAgent(appContext)).build())
        }.build()
    }

    /** Asks for the parental PIN; the right one calls listener.onSubmitButtonPressed(). */
    fun showPasswordDialog(context: Context, listener: CustomKeyboardCallbackListener, scope: LifecycleCoroutineScope) {
        val dialog = CustomDialogAskParentalPin(context, scope)
        dialog.listener = listener
        dialog.show()
    }

    /** The parental PIN dialog: submit checks the PIN (verifyParentalPin), cancel tells the listener. */
    class CustomDialogAskParentalPin(val activity: Context, private val scope: LifecycleCoroutineScope) : Dialog(activity) {
        var listener: CustomKeyboardCallbackListener? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // inflated against the content view, so the layout's own width is kept
            val binding = DialogParentalPinBinding.inflate(layoutInflater, findViewById(android.R.id.content), false)
            setContentView(binding.root, binding.root.layoutParams)
            val username = activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString(AppConst.LOGIN_PREF_USERNAME, "") ?: ""
            binding.btSubmit.setOnClickListener {
                scope.launch { verifyParentalPin(this@CustomDialogAskParentalPin, binding.etParentalPin.text.toString(), username) }
            }
            binding.btCancel.setOnClickListener {
                listener?.onCancelButtonPressed()
                dismiss()
            }
        }
    }

    /** A server address as typed ("host:port" or a URL) as a URL without a trailing slash. */
    fun serverUrl(server: String): String = (if (server.contains("://")) server else "http://$server").trimEnd('/')

    /** The logged-in playlist's server, the address typed in at login, as a URL. */
    fun playlistServerUrl(context: Context?): String = serverUrl(
        context?.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            ?.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "").orEmpty()
    )

    /** Builds a dashboard section's view again (detached, then attached). */
    fun rebuildSection(fragment: Fragment) {
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commit()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commit()
    }
}
