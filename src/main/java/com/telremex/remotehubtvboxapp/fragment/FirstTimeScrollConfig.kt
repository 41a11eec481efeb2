/*
 * Configures DpadRecyclerView smooth scrolls with a duration that grows with the scroll distance
 * and an accelerate-then-decelerate curve.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

import kotlin.math.abs

class FirstTimeScrollConfig : DpadRecyclerView.SmoothScrollByBehavior {
    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        // Duration is 100 ms plus a fifth of |dx + dy|, capped at 500. For example, dx = 400 and
        // dy = 0 gives 180 ms, while dx = 3000 gives 700, which is capped to 500.
        return (abs(dx + dy).toDouble() * 0.2 + 100.0).toInt().coerceAtMost(500)
    }

    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
        return AccelerateDecelerateInterpolator()
    }
}
