/*
 * Sets smooth scrolling for the program channels DpadRecyclerView. It hands back the injected
 * linear interpolator and a fixed duration on every call, without looking at dx or dy.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class ProgramChannelsRecyclerviewScrollConfig(private val linearInterpolator: LinearInterpolator):
    DpadRecyclerView.SmoothScrollByBehavior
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
        // There is no scaling by distance, so a one-row scroll and a long one take equally long.
        return 200
    }
}
