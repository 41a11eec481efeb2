/*
 * Makes DpadRecyclerView smooth scrolls run at constant speed through the injected linear
 * interpolator, whatever the scroll offsets.
 */
package com.telremex.remotehubtvboxapp.activity

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class RelatedChannelsSmoothScrollConfig(
  private val linearInterpolator: LinearInterpolator
) : DpadRecyclerView.SmoothScrollByBehavior {
  override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator =
    linearInterpolator
  /**
   * The duration is fixed at 200 ms whatever dx and dy are.
   */
  override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int = 200
}
