/*
 * Builds the option panel of the TV guide, which has three focusable entries: jump to live, day
 * filter and time of day. Each click is passed to the hosting TVGuideActivity, which scrolls the
 * guide or opens the date or time-of-day dialog. The panel itself holds no guide logic. The day
 * and time labels are copied from the activity when the view is created. A focus listener turns an
 * entry's label white while it has focus and returns it to the theme text color when focus leaves.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.activity.TVGuideActivity
import com.telremex.remotehubtvboxapp.databinding.FragmentTVGuideOptionsBinding
import com.telremex.remotehubtvboxapp.utils.Common

class TVGuideOptionsFragment : Fragment() {

    /**
     * Set in onCreateView. Every later access uses safe calls, so the listeners do nothing while
     * it is null.
     */
    private var binding: FragmentTVGuideOptionsBinding? = null
    //get selected date and time from activity

    private var programGuideSelectedDate = ""
    /**
     * Both strings start empty and are filled only when the host is a TVGuideActivity. Otherwise
     * the labels keep their layout text.
     */
    private var programGuideSelectedTimeOfDay = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentTVGuideOptionsBinding.inflate(inflater, container, false)

        // Listeners are attached before focus is requested, so the first focus event already
        // recolors the jump-to-live label.
        setupClickListeners()
        setupFocusChangeListeners()

        //get the selected day and time of day from activity to display in the fragment
        if (requireContext() is TVGuideActivity) {
            // Read only here. Nothing in this fragment updates the labels after a dialog changes
            // the selection, so a new value appears only when the view is created again.
            programGuideSelectedDate = (requireContext() as TVGuideActivity).getProgramGuideSelectedDate()

            binding?.tvDayFilter?.text = programGuideSelectedDate

            programGuideSelectedTimeOfDay = (requireContext() as TVGuideActivity).getProgramGuideSelectedTimeOfDay()

            binding?.tvTimeOfDay?.text = programGuideSelectedTimeOfDay
        }


        // Set initial focus
        binding?.clJumpToLive?.requestFocus()

        return binding?.root
    }

    private fun setupClickListeners() {
        // Each click checks the host type first, so outside TVGuideActivity the entries do nothing
        // instead of failing on the cast.
        binding?.clJumpToLive?.setOnClickListener {
            // Handle jump to live action
            if (requireContext() is TVGuideActivity) {
                (requireContext() as TVGuideActivity).autoScrollToCurrentProgram()
            }
        }

        binding?.clDayFilter?.setOnClickListener {
            // Handle day filter selection
            if (requireContext() is TVGuideActivity) {
                (requireContext() as TVGuideActivity).showProgramGuideDateDialog()
            }
        }

        binding?.clTimeOfDay?.setOnClickListener {
            // Handle time of day selection
            if (requireContext() is TVGuideActivity) {
                (requireContext() as TVGuideActivity).showProgramGuideTimeOfDayDialog()
            }
        }
    }

    private fun setupFocusChangeListeners() {
        // Each entry gets its own listener instance. The listener tells the entries apart by the
        // view's tag, not by which instance it is.
        binding?.clJumpToLive?.onFocusChangeListener = OnFocusChangeOptionListener()
        binding?.clDayFilter?.onFocusChangeListener = OnFocusChangeOptionListener()
        binding?.clTimeOfDay?.onFocusChangeListener = OnFocusChangeOptionListener()
    }


    inner class OnFocusChangeOptionListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // The tag strings must match the tags on the clickable containers. A container
                // with any other tag changes no color.
                if (v.tag == "cl_jump_to_live") {
                    binding?.tvJumpToLive?.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                } else if (v.tag == "cl_day_filter") {
                    binding?.tvDayFilter?.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                } else if (v.tag == "cl_time_of_day") {
                    binding?.tvTimeOfDay?.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                }
            } else {
                // When focus is lost, the color comes from the theme's textColor attribute, so the
                // unfocused look follows the active theme.
                if (v.tag == "cl_jump_to_live") {
                    // Only this branch skips recoloring when the fragment has no context, as after
                    // it is detached.
                    if (context != null) {
                        binding?.tvJumpToLive?.setTextColor(
                            Common.getColorAccordingToTheme(
                                context,
                                R.attr.textColor
                            )
                        )
                    }
                } else if (v.tag == "cl_day_filter") {
                    binding?.tvDayFilter?.setTextColor(
                        Common.getColorAccordingToTheme(
                            context,
                            R.attr.textColor
                        )
                    )
                } else if (v.tag == "cl_time_of_day") {
                    binding?.tvTimeOfDay?.setTextColor(
                        Common.getColorAccordingToTheme(
                            context,
                            R.attr.textColor
                        )
                    )
                }
            }
        }

    }


}
