/*
 * Glide load listener for the home fragment's header slider. Whether the image loads or fails, it
 * checks the indicator group and calls setSliderInfo with selectedIndex-1. On success it also
 * starts the slide animation first.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.bumptech.glide.load.DataSource

import com.bumptech.glide.load.engine.GlideException

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.RequestListener

import com.bumptech.glide.request.target.Target

class HeaderSliderLoadListener(private val fragment: HomeFragment) : RequestListener<Drawable> {
    override fun onLoadFailed(
        glideException: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {

        // Each step has its own try, so an exception in one step doesn't stop the next from
        // running.
        try {
            fragment.binding?.indicatorGroup?.check(fragment.selectedIndex-1)
        } catch (ignored: Exception) {
        }
        try {
            fragment.setSliderInfo(fragment.selectedIndex-1)
        }catch (ignored: Exception) {
        }

        // Returning false lets Glide go on with its default failure handling for the target.
        return false
    }

    override fun onResourceReady(
        drawable: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        try {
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


        // Returning false lets Glide still hand the loaded drawable to the target.
        return false
    }
}
