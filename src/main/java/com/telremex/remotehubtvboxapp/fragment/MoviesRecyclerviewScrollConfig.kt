/*
 * Gives the movies list a DpadRecyclerView smooth-scroll behavior. Every scroll uses the injected
 * linear interpolator and one fixed duration, whatever its dx and dy.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class MoviesRecyclerviewScrollConfig(private val linearInterpolator: LinearInterpolator):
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
        // This value is constant, so a long scroll covers more distance per unit of time than a
        // short one.
        return 200
    }
}
