/*
 * Gives every DpadRecyclerView smooth scroll a fixed 180 ms duration and the supplied linear
 * interpolator, regardless of distance.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class SliderScrollConfig(val linearInterpolator: LinearInterpolator) : DpadRecyclerView.SmoothScrollByBehavior {
    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
        // The same interpolator instance is shared by every scroll.
        return linearInterpolator
    }

    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        return 180
    }
}
