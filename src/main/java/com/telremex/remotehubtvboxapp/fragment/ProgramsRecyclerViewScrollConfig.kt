/*
 * Provides the programs list's smooth-scroll behavior for DpadRecyclerView. It uses the shared
 * linear interpolator at one fixed duration.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class ProgramsRecyclerViewScrollConfig(private val linearInterpolator: LinearInterpolator):
    DpadRecyclerView.SmoothScrollByBehavior
{
    // Returns the same injected interpolator for every dx and dy.
    override fun configSmoothScrollByInterpolator(
        dx: Int,
        dy: Int
    ): Interpolator? {
       return linearInterpolator
    }

    override fun configSmoothScrollByDuration(
        dx: Int,
        dy: Int
    ): Int {
        // This value is constant and ignores the scroll distance.
        return 200
    }
}
