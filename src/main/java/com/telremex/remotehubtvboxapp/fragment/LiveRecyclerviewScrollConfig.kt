/*
 * Supplies the live list's DpadRecyclerView smooth-scroll behavior. It ignores the scroll distance
 * and always returns the injected linear interpolator and one fixed duration.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class LiveRecyclerviewScrollConfig(private val linearInterpolator: LinearInterpolator):DpadRecyclerView.SmoothScrollByBehavior
{
    /**
     * Configure the speed by interpolation
     */
    override fun configSmoothScrollByInterpolator(
        dx: Int,
        dy: Int
    ): Interpolator? {
       return linearInterpolator
    }

    /**
     * Configure the speed by duration
     */
    override fun configSmoothScrollByDuration(
        dx: Int,
        dy: Int
    ): Int {
        // The same 200 is returned for every dx and dy, so a longer scroll moves faster, not for
        // longer.
        return 200
    }
}
