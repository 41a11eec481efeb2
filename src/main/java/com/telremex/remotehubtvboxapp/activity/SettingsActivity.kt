package com.telremex.remotehubtvboxapp.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.databinding.ActivitySettingsBinding
import com.telremex.remotehubtvboxapp.fragment.CustomizeFragment
import com.telremex.remotehubtvboxapp.fragment.UserAgentFragment
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/**
 * Settings: a menu (Customise, User agent) beside the chosen page; Customise shows a side panel in
 * fl_third_container_fragments. OK on a menu item moves focus into its page, Back brings it back.
 */
class SettingsActivity : BaseActivity() {
    /** The login preferences (the pages read the username and keep the user agent here). */
    var sharedPrefs: SharedPreferences? = null
    var binding: ActivitySettingsBinding? = null
    val customizeFragment = CustomizeFragment()
    val userAgentFragment = UserAgentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefs = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.tvUserAgentValue?.text = Common.getUserAgent(this)
        binding?.tvCustomize?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showPage(customizeFragment) }
        binding?.tvUserAgent?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showPage(userAgentFragment) }
        binding?.tvCustomize?.setOnClickListener { showPage(customizeFragment); customizeFragment.requestFocusFirstItem() }
        binding?.tvUserAgent?.setOnClickListener { showPage(userAgentFragment); userAgentFragment.requestFocusFirstItem() }
        showPage(customizeFragment)
        binding?.tvCustomize?.requestFocus()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = backPressed()
        })
    }

    private fun showPage(page: Fragment) {
        if (supportFragmentManager.findFragmentById(R.id.fl_settings_container) === page) return
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fl_settings_container, page)
        // the side panel belongs to Customise
        if (page !is CustomizeFragment) {
            supportFragmentManager.findFragmentById(R.id.fl_third_container_fragments)?.let { transaction.remove(it) }
        }
        transaction.commitNow()
    }

    /** In a page: back to its menu item; in the menu: leave Settings. */
    private fun backPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.fl_settings_container)
        if (page?.view?.hasFocus() != true) {
            finish()
        } else if (page === userAgentFragment) {
            userAgentFragment.hideBackNavigation()
            binding?.tvUserAgent?.requestFocus()
        } else {
            binding?.tvCustomize?.requestFocus()
        }
    }

    /** The saved user agent, shown under its menu item (requests read it from the preferences). */
    fun updateUserAgentSettings(userAgent: String) {
        binding?.tvUserAgentValue?.text = userAgent
    }
}
