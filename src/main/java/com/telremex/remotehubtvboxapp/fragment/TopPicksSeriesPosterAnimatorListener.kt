/*
 * Shows the top-picks name view when the animation ends. Because Animator.cancel also calls
 * onAnimationEnd, the name appears after a cancel as well.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.animation.Animator
import android.view.View

internal class TopPicksSeriesPosterAnimatorListener(
  private val fragment: HomeFragment
) : Animator.AnimatorListener {
  override fun onAnimationStart(animation: Animator) {}

  override fun onAnimationEnd(animation: Animator) {
    fragment.binding?.movieNameTopPics?.visibility = View.VISIBLE
  }

  override fun onAnimationCancel(animation: Animator) {}

  override fun onAnimationRepeat(animation: Animator) {}
}
