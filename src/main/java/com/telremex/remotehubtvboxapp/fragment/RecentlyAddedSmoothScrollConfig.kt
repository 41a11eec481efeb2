/*
 * Gives every DpadRecyclerView smooth scroll the same duration and the injected linear easing,
 * whatever dx and dy are.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/** Smooth-scroll duration and easing for the recently-added row. */
internal class RecentlyAddedSmoothScrollConfig(
  private val linearInterpolator: LinearInterpolator
) : DpadRecyclerView.SmoothScrollByBehavior {
  /**
   * Because the duration is constant, a long scroll covers its distance faster than a short one in
   * the same 200.
   */
  override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
    return 200
  }

  override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
    return linearInterpolator
  }
}
