package com.telremex.remotehubtvboxapp.activity

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**
 * Every smooth scroll uses the same linear interpolator and a fixed duration, whatever its
 * distance.
 */
class OneTimeSmoothScrollConfig(private val linearInterpolator: LinearInterpolator) : DpadRecyclerView.SmoothScrollByBehavior {

        // Note that more complex custom calculations can be used here
        override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
            return linearInterpolator
        }

        // Note that more complex custom calculations can be used here
        override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
            // dx and dy are ignored.
            return 150
        }
    }
