package com.telremex.remotehubtvboxapp.fragment

import Q1.a_2

import S1.q_2

import android.graphics.drawable.Drawable

import i2.e_2

import j2.h_2

/**
 * Each step below sits in its own try, so a failure to check the indicator still lets the slider
 * info update, and the reverse.
 */
class HeaderSliderLoadListener(private val fragment: HomeFragment) : e_2<Drawable> {
    override fun onLoadFailed(
        glideException: q_2?,
        model: Any?,
        target: h_2<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {

        try {
            // Both the indicator and the slider info use selectedIndex-1, on failure as well as on
            // success.
            fragment.binding?.indicatorGroup?.check(fragment.selectedIndex-1)
        } catch (ignored: Exception) {
        }
        try {
            fragment.setSliderInfo(fragment.selectedIndex-1)
        }catch (ignored: Exception) {
        }

        return false
    }

    override fun onResourceReady(
        drawable: Drawable?,
        model: Any?,
        target: h_2<Drawable>?,
        dataSource: a_2?,
        isFirstResource: Boolean
    ): Boolean {
        try {
            // Only a successful load plays the slide-in animation.
            fragment.binding?.sliderImageView1?.startAnimation(fragment.slide_left2)
        } catch (ignored: Exception) {
        }
        try {
            fragment.binding?.indicatorGroup?.check(fragment.selectedIndex-1)
        } catch (ignored: Exception) {
        }
        try {
            fragment.setSliderInfo(fragment.selectedIndex-1)
        }catch (ignored: Exception) {
        }


        return false
    }
}
