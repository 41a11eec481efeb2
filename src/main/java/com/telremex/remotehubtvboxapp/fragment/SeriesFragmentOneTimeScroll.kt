/*
 * Smooth scroll timing for DpadRecyclerView: 100 ms plus 0.2 ms per pixel, capped at 500 ms, with
 * accelerate-decelerate easing.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import kotlin.math.abs

/** Smooth scroll behaviour whose duration grows with the scroll distance, capped at 500 ms. */
internal class SeriesFragmentOneTimeScroll : DpadRecyclerView.SmoothScrollByBehavior {
    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        // dx and dy are summed before abs, so opposite moves cancel. For example, 1000 px gives
        // 300 ms, and 2000 px or more hits the cap.
        val distance = abs(dx + dy)
        val duration = (100 + (distance * 0.2)).toInt()
        return duration.coerceAtMost(500)
    }

    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
        return AccelerateDecelerateInterpolator()
    }
}
