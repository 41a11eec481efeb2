/*
 * Runs the TV programme guide screen. On create it loads live categories off the main thread, puts
 * a synthetic "All" entry (id "0") and a favourites entry (id "-1") in front of them, picks a
 * starting category and installs an EpgFragment under the tag "epg_fragment". Most public methods
 * look that fragment up by tag and forward to it, so they only have an effect once loadEPGFragment
 * has committed; many of them catch exceptions and return a default while it is absent. Key
 * handling depends on fullScreen(): in full screen, key events go to the fragment; otherwise back
 * runs the sidebar, focus and finish sequence here and the D-pad keys get screen-specific
 * handling.
 */
package com.telremex.remotehubtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivityTvguideBinding
import com.telremex.remotehubtvboxapp.fragment.EpgFragment
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVGuideActivity : BaseActivity() {
    private var loginSharedPreferences: SharedPreferences? = null
    private var liveStreamSelectedCategoryID: String? = null
    private var liveStreamSelectedCategoryName: String? = null
    /**
     * Up and down share this timestamp, so a down press within 250 ms of an up press is also
     * swallowed.
     */
    private var DPADLastPressTime: Long = 0
    private val DpadPauseTime = 250 //in ms, used to slowdown longpress Dpad event
    /**
     * Reset to false on create and on every category click.
     */
    var isChannelPlaying = false
    private var liveListDetail: ArrayList<LiveStreamCategoryIdDBModel>? = null
    var liveListDetailAvailable: ArrayList<LiveStreamCategoryIdDBModel>? = null
    var shouldBlockLeftRightDPADEvent: Boolean = false
    /**
     * Assigned only when the storage mode is Firebase and getReference() succeeds; otherwise it
     * stays null.
     */
    var ref: DatabaseReference? = null

    private var binding: ActivityTvguideBinding? = null

    companion object {
        const val SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID"
        const val SELECTED_CATEGORY_NAME = "SELECTED_CATEGORY_NAME"
    }

    /**
     * Back is handled in order: close the sidebar, then move focus to the top, and only then
     * finish. With no "epg_fragment" attached it finishes at once.
     */
    private fun backPressed() {
        try {
            if (supportFragmentManager.findFragmentByTag("epg_fragment") != null) {
                if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                        true,
                    )
                } else if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).shouldResetFocusToTop()) {
                    resetFocusToTop()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Registers a callback only on Android 13 and above; on older versions back arrives as
     * KEYCODE_BACK in onKeyDown. In full screen, back goes to the fragment's own onBackPress
     * instead of the sidebar and focus sequence.
     */
    private fun handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            ) {
                if (fullScreen()) {
                    onBackPressInActivity()
                } else {
                    backPressed()
                }
            }
        }
    }

    private fun loadCategoriesFromDB() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Database reads run on the IO dispatcher; the code after this block resumes on Main,
            // where the fragment transaction must run.
            withContext(Dispatchers.IO) {
                try {
                    if (liveListDetailAvailable != null) {
                        liveListDetailAvailable!!.clear()
                    }

                    liveListDetail = Common.repo?.allLiveCategories
                    // If Common.repo is null, the !! throws. The catch swallows it, the list stays
                    // empty or null, and the size check below then skips loading the fragment.
                    val liveStreamCount = Common.repo?.getStreamsCount("live")!!
                    // All
                    val liveAll = LiveStreamCategoryIdDBModel()
                    liveAll.liveStreamCategoryID = "0"
                    liveAll.liveStreamCategoryName = resources.getString(R.string.all)
                    liveAll.liveStreamCounter = liveStreamCount
                    // favourite
                    val favourite = LiveStreamCategoryIdDBModel()
                    favourite.liveStreamCategoryID = "-1"
                    favourite.liveStreamCategoryName = resources.getString(R.string.favourites)
                    // Takes the favourites count at load time; it is not updated when favourites
                    // change later.
                    favourite.liveStreamCounter = AppConst.liveFavouritesList.size

                    // fill my data
                    liveListDetail?.add(0, liveAll)
                    // Real categories now start at index 2. Example: the repo returns [News,
                    // Sports], which becomes [All, Favourites, News, Sports].
                    liveListDetail?.add(1, favourite) // add favourites
                    // Both fields now refer to the same list object, so clearing one on the next
                    // load also empties the other.
                    liveListDetailAvailable = liveListDetail
                } catch (ignored: Exception) {
                }
            }
            // For the M3U app type no category is chosen and no fragment is loaded here.
            if (Common.getCurrentAPPType(this@TVGuideActivity) != AppConst.TYPE_M3U) {
                if (liveListDetailAvailable != null && liveListDetailAvailable!!.isNotEmpty()) {
                    //get the first category
                    if ((liveListDetailAvailable?.size ?: 0) > 2) {
                        liveStreamSelectedCategoryID =
                            liveListDetailAvailable?.get(2)?.liveStreamCategoryID
                        liveStreamSelectedCategoryName =
                            liveListDetailAvailable?.get(2)?.liveStreamCategoryName
                    } else {
                        liveStreamSelectedCategoryID =
                            liveListDetailAvailable?.get(0)?.liveStreamCategoryID
                        liveStreamSelectedCategoryName =
                            liveListDetailAvailable?.get(0)?.liveStreamCategoryName
                    }
                    //load epg fragment
                    loadEPGFragment()
                }
            }
        }
    }

    private fun loadEPGFragment() {
        // Every lookup in this class finds the fragment by the "epg_fragment" tag set here. The
        // categories may finish loading after the user has left, so the state may be saved already.
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_container,
            EpgFragment.newInstance(liveStreamSelectedCategoryID, liveStreamSelectedCategoryName),
            "epg_fragment",
        ).commitAllowingStateLoss()
    }

    /**
     * Has no try of its own; its only caller, backPressed, catches a failed lookup or cast.
     */
    private fun resetFocusToTop() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).resetFocusToTop()
    }

    /**
     * Hides the options sidebar first, passing false where the back path passes true, and then
     * asks the grid to scroll to its best programme.
     */
    fun autoScrollToCurrentProgram() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
            false,
        )
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).autoScrollToBestProgramme()
    }

    /**
     * Returns false when the fragment is missing or is not an EpgFragment.
     */
    fun checkLoaderisVisible(): Boolean {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkLoaderisVisible()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * onKeyDown, onKeyUp and the back callback all branch on this. It reports false until the
     * fragment exists.
     */
    fun fullScreen(): Boolean {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).isPlayerInFullScreen()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Index 0 is returned when the fragment cannot be reached, and the time-of-day getter below
     * does the same.
     */
    fun getCurrentlySelectedEPGDaysFilterIndex(): Int {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGDaysFilterIndex()
        } catch (e: Exception) {
            0
        }
    }

    fun getCurrentlySelectedEPGTimeOfDayFilterIndex(): Int {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGTimeOfDayFilterIndex()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Unlike the index getters, this and the next getter have no guard, so they throw if the
     * fragment is not attached.
     */
    fun getProgramGuideSelectedDate(): String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getProgramGuideSelectedDate()
    }

    fun getProgramGuideSelectedTimeOfDay(): String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getProgramGuideSelectedTimeOfDay()
    }

    /**
     * The fields are updated even when forwarding to the fragment fails.
     */
    fun handleCategoryClick(liveStreamSelectedCategoryID: String?, liveStreamSelectedCategoryName: String?) {
        this.liveStreamSelectedCategoryID = liveStreamSelectedCategoryID
        this.liveStreamSelectedCategoryName = liveStreamSelectedCategoryName
        isChannelPlaying = false
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).userChangedCategory(
                liveStreamSelectedCategoryID,
                liveStreamSelectedCategoryName,
            )
        } catch (ignored: Exception) {
        }
    }

    fun hideShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideShadowBehindDialog()
    }

    /**
     * The full-screen back route; a missing fragment makes it a silent no-op.
     */
    fun onBackPressInActivity() {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onBackPress()
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before setContentView, since its root is the content view.
        binding = ActivityTvguideBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // init preferences
        loginSharedPreferences =
            this.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        isChannelPlaying = false

        // get firebase reference
        if (Common.getAppStoragePreferenceMode(this) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            //init only if required
            try {
                // A failure here is ignored, which leaves ref null.
                ref = FirebaseDatabase.getInstance().getReference()
            } catch (ignored: Exception) {
            }
        }

        // This global flag is cleared before the category load creates the fragment.
        AppConst.shouldAnimateFragmentOnResume = false
        // Load Categories
        loadCategoriesFromDB()

        handleBackPress()
    }

    @SuppressLint("GestureBackNavigation")
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // If the fragment's onKeyDown throws, control falls through to super.onKeyDown at the end.
        if (fullScreen()) {
            try {
                return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyDown(
                    keyCode,
                    event,
                )
            } catch (ignored: Exception) {
            }
        } else {
            when (keyCode) {
                // There is no return here, so after backPressed the event also reaches
                // super.onKeyDown.
                KeyEvent.KEYCODE_BACK -> {
                    backPressed()
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Throttles held keys. Example: with repeats every 50 ms, the press at 0 ms
                    // passes, those at 50 to 200 ms return true and are swallowed, and the one at
                    // 250 ms passes. Returning false lets the framework move focus normally.
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    return false
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    try {
                        // From the day or time-of-day filter, down moves focus straight into the
                        // programme grid instead of the next view.
                        if (currentFocus?.id == R.id.programguide_day_filter ||
                            currentFocus?.id == R.id.programguide_time_of_day_filter
                        ) {
                            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideGrid?.requestFocus()
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                // While one of the three sidebar controls has focus, left is consumed unless the
                // lookup throws; it closes an open sidebar only for left-to-right locales.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    try {
                        if (currentFocus?.id == R.id.cl_jump_to_live ||
                            currentFocus?.id == R.id.cl_day_filter ||
                            currentFocus?.id == R.id.cl_time_of_day
                        ) {
                            if (!Common.isSelectedLocaleRTL(this)) {
                                val epgFragment =
                                    supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                                if (epgFragment.checkSidebarIsOpen()) {
                                    epgFragment.hideOptionsSidebar(true)
                                }
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                // Mirrors the left handler: right closes an open sidebar only for right-to-left
                // locales, and is consumed while one of those three controls has focus.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    try {
                        if (currentFocus?.id == R.id.cl_jump_to_live ||
                            currentFocus?.id == R.id.cl_day_filter ||
                            currentFocus?.id == R.id.cl_time_of_day
                        ) {
                            if (Common.isSelectedLocaleRTL(this)) {
                                val epgFragment =
                                    supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                                if (epgFragment.checkSidebarIsOpen()) {
                                    epgFragment.hideOptionsSidebar(true)
                                }
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // Outside full screen every key-up is consumed here and never reaches super.onKeyUp. A
        // throw from the fragment also ends at return true.
        if (fullScreen()) {
            try {
                return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyUp(
                    keyCode,
                    event,
                )
            } catch (ignored: Exception) {
            }
        }
        return true
    }

    /**
     * The setters below ignore failures, so a call made before the fragment is attached is lost.
     */
    fun setCurrentlySelectedEPGDaysFilterIndex(selectedIndex: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGDaysFilterIndex(
                selectedIndex,
            )
        } catch (ignored: Exception) {
        }
    }

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(selectedIndex: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGTimeOfDayFilterIndex(
                selectedIndex,
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only stores the value in the public field of the same name.
     */
    fun shouldBlockLeftRightDPADEvent(shouldBlockLeftRightDPADEvent: Boolean) {
        this.shouldBlockLeftRightDPADEvent = shouldBlockLeftRightDPADEvent
    }

    /**
     * This, the time-of-day dialog method and both shadow methods forward without a guard and
     * throw if the fragment is not attached.
     */
    fun showProgramGuideDateDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGDaysDialog()
    }

    fun showProgramGuideTimeOfDayDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGTimeOfDayDialog()
    }

    fun showShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showShadowBehindDialog()
    }
}
