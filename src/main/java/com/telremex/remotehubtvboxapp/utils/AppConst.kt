package com.telremex.remotehubtvboxapp.utils

/** The app's constants and shared values. */
object AppConst {
    /** SharedPreferences file of the logged-in playlist. */
    const val LOGIN_SHARED_PREFERENCE = "loginPrefs"

    /** Auto id (users table) of the logged-in playlist, in [LOGIN_SHARED_PREFERENCE]. */
    const val LOGIN_PREF_USER_AUTO_ID = "userAutoId"

    // ---- login and network ----
    const val SETTINGS_SHARED_PREFERENCE = "settingsPrefs"

    // login preferences
    const val LOGIN_PREF_SERVER_URL_MAG = "serverUrlMAG"
    const val LOGIN_PREF_USERNAME = "username"
    const val LOGIN_PREF_PASSWORD = "password"
    const val LOGIN_PREF_ACTIVE_CODE = "activeCode"
    const val LOGIN_PREF_SERVER_PORT = "serverPort"
    const val LOGIN_PREF_SERVER_URL = "serverUrl"
    const val LOGIN_PREF_EXP_DATE = "expDate"
    const val LOGIN_PREF_IS_TRIAL = "isTrial"
    const val LOGIN_PREF_ACTIVE_CONS = "activeCons"
    const val LOGIN_PREF_CREATE_AT = "createdAt"
    const val LOGIN_PREF_MAX_CONNECTIONS = "maxConnections"
    const val LOGIN_PREF_SERVER_PROTOCOL = "serverProtocol"
    const val LOGIN_PREF_SERVER_HTTPS_PORT = "serverHttpsPort"
    const val LOGIN_PREF_SERVER_RTMP_PORT = "serverRtmpPort"
    const val LOGIN_PREF_SERVER_TIME_ZONE = "serverTimeZone"
    const val LOGIN_PREF_PLAYLIST_NAME = "playlistName"
    const val LOGIN_PREF_PLAYLIST_ICON = "playlistIcon"

    /** The app panel's address (a setting; nothing fixed). */
    const val LOGIN_PREF_SBP_PANEL_URL = "sbpPanelUrl"

    // settings preferences
    const val LOGIN_PREF_ALLOWED_FORMAT = "allowedFormat"
    const val LOGIN_PREF_TIME_FORMAT = "timeFormat"
    const val defaultTimeFormat = "HH:mm"

    // login types
    const val TYPE_API = "api"
    const val TYPE_ONESTREAM_API = "onestream_api"
    const val SERVER_URL_FOR_MULTI_USER = "multiuser"
    const val MULTIUSER_ACTIVE = false
    const val MULTIDNS_ACTIVE = false

    // player_api.php
    const val CONTENT_TYPE = "application/x-www-form-urlencoded"
    const val ACTION_GET_LIVE_CATEGORIES = "get_live_categories"
    const val ACTION_GET_LIVE_STREAMS = "get_live_streams"
    const val ACTION_GET_VOD_CATEGORIES = "get_vod_categories"
    const val ACTION_GET_VOD_STREAMS = "get_vod_streams"
    const val ACTION_GET_VOD_INFO = "get_vod_info"
    const val ACTION_GET_SERIES_CATEGORIES = "get_series_categories"
    const val ACTION_GET_SERIES_STREAMS = "get_series"
    const val ACTION_GET_SERIES_INFO = "get_series_info"
    /** Appended to the server address. */
    const val PLAYER_API_ENDPOINT = "/player_api.php"

    // app panel: its credentials and salts are kept out of the project (no values)
    const val SBP_PANEL_API_USERNAME = ""
    const val SBP_PANEL_API_PASSWORD = ""
    const val SBP_PANEL_SALT = ""
    const val FIREBASE_SALT_RETURNED = ""
    const val ACTION_GET_APP_DNS = "get_app_dns"

    /** The device's id, set at start; sent with the MAG login and the OneStream token call. */
    var deviceIdToken = ""
    var deviceToken = ""

    // import status
    const val DOWNLOADED_STATUS = "downloaded"
    const val NOT_DOWNLOADED_STATUS = "not_downloaded"
    const val FAILED_STATUS = "failed"

    /** Whether an EPG download is still being worked on. */
    var XML_Process_running = false

    val homeFragmentPosterList = ArrayList<Any>()
    // ---- screens (shared by the sections) ----
    const val TYPE_M3U = "m3u"
    const val APP_STORAGE_PREF_MODE_LOCAL = "local"
    const val APP_STORAGE_PREF_MODE_FIREBASE = "firebase"
    const val LOGIN_PREF_APP_STORAGE_MODE = "appStorageMode"

    /** Category id to name of the categories the parental block marks as adult. */
    val adultContentMap = HashMap<String, String>()

    // ---- home ----
    /** Continue-watching movies of the last Firebase snapshot. */
    val movieRecentList = ArrayList<com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass>()
    /** Watched episodes of the last Firebase snapshot of the recently watched series. */
    val seriesRecentList = ArrayList<com.telremex.remotehubtvboxapp.pojo.FirebaseRecentSeriesEpisodesModel>()
    /** Continue-watching series (each series' last watched episode) of that snapshot. */
    val continueWatchingSeriesListFromFirebase = ArrayList<com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass>()
    var isBackPressedFromPlayerScreen = false
    const val ACTION_UPDATE_RECENTLY_PLAYED_MOVIE_INFO = "com.telremex.remotehubtvboxapp.UPDATE_RECENTLY_PLAYED_MOVIE_INFO"
    var rowIndexContinueWatching = 0
    /** Firebase nodes under the playlist's own node (Common.getFirebaseRootNode). */
    const val FIREBASE_NODE_RECENT_MOVIES = "recentMovies"
    const val FIREBASE_NODE_RECENT_SERIES = "recentSeries"
    // ---- live ----

    /** The programme now on, by EPG channel id (the Live section's channel rows). */
    var EPGList: HashMap<String, com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo> = HashMap()

    /** The logged-in playlist's favourite live channels, in the order they were added. */
    val liveFavouritesList = ArrayList<com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel>()
    // ---- movies ----
    /** The movie favourites read from Firebase (Firebase storage mode). */
    val movieFavouritesList = ArrayList<com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel>()
    var movieFavoritesRowShowing = false
    /** The series favourites read from Firebase (Firebase storage mode). */
    val seriesFavouritesList = ArrayList<com.telremex.remotehubtvboxapp.model.SeriesDBModel>()
    /** Firebase nodes, under the playlist's own node (Common.getFirebaseRootNode), of the favourites: { "<id>": <timestamp or value> }. */
    const val FIREBASE_MOVIE_FAVOURITES = "movie_favourites"
    const val FIREBASE_SERIES_FAVOURITES = "series_favourites"
    // ---- series ----
    /** Whether the Series section shows its Favourites row. */
    var seriesFavoritesRowShowing = false

    /** Where the Series section is resumed from: "search", "Top_Picks_Adapter" or "". */
    var isSeriesFragmentResumedFrom = ""

    /** Series whose favourite state changed; their poster rows are redrawn. */
    val seriesStreamIDsToNotify = ArrayList<String>()

    // ---- guide ----
    /** Whether a section animates when it resumes; the guide clears it before it loads. */
    var shouldAnimateFragmentOnResume = true
    // ---- settings ----
    /** The user agent saved in Settings, in the login preferences. */
    const val LOGIN_PREF_USER_AGENT = "userAgent"
    /** The user agent the playlist server's requests carry until one is saved. */
    const val USER_AGENT = "RemoteHub TV Box"

    /** Raised when a section's categories were re-sorted or filled; the section reloads them. */
    var shouldNotifyLiveSectionForSorting = false
    var shouldNotifyMoviesSectionForSorting = false
    var shouldNotifySeriesSectionForSorting = false
}
