/*
 * Shows two settings tiles: one opens the add/edit categories screen directly, and the other opens
 * the drag-and-drop reorder screen only after a parental password check. Clicking the reorder tile
 * reads the login name from the hosting SettingsActivity's preferences, queries Common.repo on the
 * IO dispatcher, then returns to the main thread to either show the password dialog or launch the
 * activity. The dialog reports back through the CustomKeyboardCallbackListener methods, and submit
 * launches the same activity. Focus on a tile tints it white and swaps the matching panel into
 * fl_third_container_fragments, and losing focus restores the theme text color.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.AddEditCategoriesActivity
import com.telremex.remotehubtvboxapp.activity.DragAndDropActivity
import com.telremex.remotehubtvboxapp.activity.SettingsActivity
import com.telremex.remotehubtvboxapp.callback.CustomKeyboardCallbackListener
import com.telremex.remotehubtvboxapp.databinding.FragmentCustomizeBinding
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import com.telremex.remotehubtvboxapp.utils.SmartersLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomizeFragment : Fragment(), CustomKeyboardCallbackListener {

    /**
     * Set in onCreateView; every access uses safe calls, so listeners and focus requests do
     * nothing while it is null.
     */
    private var binding: FragmentCustomizeBinding? = null

    /**
     * Holds the login name read on the last reorder click; it is compared against each stored user
     * detail.
     */
    var username: String = ""

    private fun checkParentalPasswordStatus() {
        var isPasswordEnabled = false
        // The host must be SettingsActivity or this cast throws; a null sharedPrefs makes the !!
        // below throw before any coroutine starts.
        val sharedPrefs = (requireContext() as SettingsActivity).sharedPrefs
        username = sharedPrefs?.getString(AppConst.LOGIN_PREF_USERNAME, "")!!

        // The coroutine starts on Main, does the repository reads inside withContext(IO), and
        // resumes on Main so the dialog or activity is started from the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            var usernameDB = ""
            withContext(Dispatchers.IO) {
                try {
                    // The stored user detail must be the login name; among its entries with a
                    // non-empty password, the last one in the list is used. A failed lookup asks
                    // for the password.
                    for (detail in Common.repo?.getAllPassword(Common.getUserID(requireContext()))!!) {
                        if (detail.userDetail == username) {
                            if (!detail.userPassword.isNullOrEmpty()) {
                                usernameDB = detail.userDetail!!
                            }
                        }

                    }
                } catch (e: Exception) {
                    // A null Common.repo also ends up here, because the !! on the loop's source
                    // throws.
                    isPasswordEnabled = true
                }
                // If no matching entry had a password, the status lookup is skipped and the flag
                // stays false, unless the catch above set it.
                if (usernameDB.isNotEmpty()) {
                    val model = Common.repo?.getParentalPasswordStatus(
                        usernameDB,
                        Common.getUserID(requireContext())
                    )
                    if (model != null && !model.passwordStatus.isNullOrEmpty()) {
                        // Only the exact string "true" enables the check; "TRUE", "false" or "1"
                        // leave it off.
                        if (model.passwordStatus == "true") {
                            isPasswordEnabled = true
                        }
                    }
                }
            }
            if (isPasswordEnabled) {
                // Passing this fragment as the listener routes the dialog's submit and cancel to
                // onSubmitButtonPressed and onCancelButtonPressed.
                Common.showPasswordDialog(requireContext(), this@CustomizeFragment, lifecycleScope)
            } else {
                launchDragAndDropActivity()
            }
        }
    }

    internal fun launchDragAndDropActivity() {
        SmartersLog.e("crash","called launchDragAndDropActivity() ")
        // Any exception from starting the activity is swallowed, so a failed launch leaves the
        // user on this screen silently.
        try {
            startActivity(Intent(requireContext(), DragAndDropActivity::class.java))
        } catch (e: Exception) {

        }
    }


    private fun setupClickListeners() {
        binding?.containerAddEditCategories?.setOnClickListener {
            // Editing categories has no password gate; only the reorder tile goes through
            // checkParentalPasswordStatus.
            startActivity(Intent(activity, AddEditCategoriesActivity::class.java))
        }

        binding?.containerReorderCategories?.setOnClickListener {
            checkParentalPasswordStatus()
        }

    }


    /**
     * Cancelling the password dialog launches nothing, so the user stays on this screen.
     */
    override fun onCancelButtonPressed() {
    }


    private fun setupFocusChangeListener() {
        binding?.containerAddEditCategories?.onFocusChangeListener =
            OnFocusChangeTileListener()
        binding?.containerReorderCategories?.onFocusChangeListener =
            OnFocusChangeTileListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentCustomizeBinding.inflate(inflater, container, false)

        setupClickListeners()

        setupFocusChangeListener()

        return binding?.root
    }

    /**
     * Each tile gets its own instance, and the tile is identified only by its view tag, so layout
     * tags must match these strings exactly; views with any other tag get no styling.
     */
    inner class OnFocusChangeTileListener : View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {

                if (v?.tag == "container_add_edit_categories") {

                    try {
                        binding?.ivAddEditCategories?.setColorFilter(ResourcesCompat.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                        binding?.tvAddEditCategories?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                        binding?.tvAddEditCategories?.isSelected = true
                    } catch (e: Exception) {

                    }

                    try {
                        val fragment =
                            activity?.supportFragmentManager?.findFragmentById(R.id.fl_third_container_fragments)
                        // Replacing only when a different panel is showing stops refocusing the
                        // same tile from recreating the panel and replaying the fade animation.
                        if (fragment !is AddEditCategoriesFragment) {
                            val panelFragment = AddEditCategoriesFragment()
                            val transaction =
                                activity?.supportFragmentManager?.beginTransaction()
                            transaction?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            transaction?.replace(R.id.fl_third_container_fragments, panelFragment)
                                ?.commit()
                        }
                    } catch (e: Exception) {
                    }

                } else if (v?.tag == "container_reorder_categories") {

                    try {
                        binding?.ivReorderCategories?.setColorFilter(ResourcesCompat.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                        binding?.tvReorderCategories?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                        binding?.tvReorderCategories?.isSelected = true
                    } catch (e: Exception) {

                    }

                    try {
                        val fragment =
                            activity?.supportFragmentManager?.findFragmentById(R.id.fl_third_container_fragments)
                        if (fragment !is ReorderCategoriesFragment) {
                            val panelFragment = ReorderCategoriesFragment()
                            val transaction =
                                activity?.supportFragmentManager?.beginTransaction()
                            transaction?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            transaction?.replace(R.id.fl_third_container_fragments, panelFragment)
                                ?.commit()
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                // The unfocused color comes from the theme's textColor attribute; the
                // single-argument setColorFilter on ImageView uses SRC_ATOP rather than the SRC_IN
                // used on focus.
                val color = Common.getColorAccordingToTheme(
                    context, R.attr.textColor
                )
                if (v?.tag == "container_add_edit_categories") {
                    binding?.ivAddEditCategories?.setColorFilter(color)
                    binding?.tvAddEditCategories?.setTextColor(color)
                    binding?.tvAddEditCategories?.isSelected = false
                } else if (v?.tag == "container_reorder_categories") {
                    binding?.ivReorderCategories?.setColorFilter(color)
                    binding?.tvReorderCategories?.setTextColor(color)
                    binding?.tvReorderCategories?.isSelected = false
                }
            }
        }
    }

    /**
     * Focusing the reorder tile fires OnFocusChangeTileListener, which also swaps
     * ReorderCategoriesFragment into the side container.
     */
    fun requestFocusFirstItem() {
        try {
            binding?.containerReorderCategories?.requestFocus()
        } catch (e: Exception) {

        }
    }

    /**
     * Reached from the password dialog's submit through the callback passed in
     * checkParentalPasswordStatus.
     */
    override fun onSubmitButtonPressed() {
        launchDragAndDropActivity()
    }

}
