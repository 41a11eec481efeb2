/*
 * Smooth-scroll behavior for a DpadRecyclerView that ignores dx and dy and always returns fixed
 * settings.
 */
package com.telremex.remotehubtvboxapp.activity

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class ChannelsSmoothScrollConfig(private val linearInterpolator: LinearInterpolator) : DpadRecyclerView.SmoothScrollByBehavior {
    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
        return linearInterpolator
    }

    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        // The duration stays 150 for every distance, so a 300-pixel scroll moves twice as fast as
        // a 150-pixel one.
        return 150
    }
}
