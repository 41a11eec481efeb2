/*
 * Lets the user view and edit the user agent string in settings. The field is filled from the
 * hosting SettingsActivity's shared preferences, falling back to AppConst.USER_AGENT. Save writes
 * a non-empty value back under the same key and then passes it to the activity.
 * requestFocusFirstItem moves focus into the field and fades in the back arrow, and
 * hideBackNavigation fades the arrow out.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.SettingsActivity
import com.telremex.remotehubtvboxapp.databinding.FragmentUserAgentBinding
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

class UserAgentFragment : Fragment() {

    var binding: FragmentUserAgentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUserAgentBinding.inflate(inflater, container, false)
        try {
            // If the host is not a SettingsActivity or its preferences are null, the cast or the
            // !! throws, and the catch leaves the field empty.
            val userAgent =
                (context as SettingsActivity).sharedPrefs?.getString(AppConst.LOGIN_PREF_USER_AGENT, AppConst.USER_AGENT)!!
            binding?.etUserAgent?.setText(userAgent)
        } catch (ignore: Exception) {
        }
        setupClickListeners()
        setupFocusChangeListener()
        return binding?.root
    }

    private fun setupFocusChangeListener() {
        binding?.btnSave?.onFocusChangeListener = OnFocusChangeSaveButtonListener()
    }

    fun requestFocusFirstItem() {
        showBackNavigation()
        try {
            binding?.etUserAgent?.requestFocus()
        } catch (ignore: Exception) {
        }
    }

    fun setupClickListeners() {
        binding?.btnSave?.setOnClickListener {
            // Null when the binding or its text is missing. The check below treats that like an
            // empty string, so only a non-empty value is saved.
            val userAgent = binding?.etUserAgent?.text?.toString()

            if (userAgent == null || userAgent.isEmpty() || userAgent == "") {
                Common.showToast(requireContext(), getString(R.string.invalid_input))
            } else {
                // apply() queues the preference write without waiting for it. The activity then
                // receives the same string directly.
                Common.showToast(requireContext(), getString(R.string.saved))
                (context as SettingsActivity).sharedPrefs?.edit()?.putString(
                    AppConst.LOGIN_PREF_USER_AGENT,
                    userAgent
                )?.apply()

                // Update user agent in the activity
                if (context is SettingsActivity){
                    (context as SettingsActivity).updateUserAgentSettings(userAgent)
                }


            }
        }
    }

    inner class OnFocusChangeSaveButtonListener : View.OnFocusChangeListener {

        @SuppressLint("ResourceType")
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                if (view?.tag == "btn_save") {
                    binding?.tvSave?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                }
            } else {
                // The theme color is looked up on every focus loss, even when the tag does not
                // match.
                val textColor = Common.getColorAccordingToTheme(context, R.attr.textColor)
                if (view?.tag == "btn_save") {
                    binding?.tvSave?.setTextColor(textColor)
                }
            }

        }

    }

    fun showBackNavigation() {
        // Animates the back arrow's alpha from 0 to 1 over 300 ms. hideBackNavigation runs the
        // same animation in reverse.
        val animator = ObjectAnimator.ofFloat(binding?.ivBack, "alpha", 0f, 1f)
        animator.duration = 300
        animator.start()
    }

    fun hideBackNavigation() {
        val animator = ObjectAnimator.ofFloat(binding?.ivBack, "alpha", 1f, 0f)
        animator.duration = 300
        animator.start()
    }
}
