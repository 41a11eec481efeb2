package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/** Smooth scroll behaviour for the slider: fixed duration with the given linear interpolator. */
internal class SeriesFragmentSliderScroll(
    private val linearInterpolator: LinearInterpolator,
) : DpadRecyclerView.SmoothScrollByBehavior {
    /**
     * Every smooth scroll takes 180 ms whatever the distance, so short and long moves take equal
     * time.
     */
    override fun configSmoothScrollByDuration(
        dx: Int,
        dy: Int
    ) = 180

    /**
     * The same interpolator instance is returned for every scroll.
     */
    override fun configSmoothScrollByInterpolator(
        dx: Int,
        dy: Int
    ): Interpolator? = linearInterpolator
}
