/*
 * Shows the top-picks genre view when the animation ends or is cancelled, using safe calls so a
 * null binding is skipped. After a cancel, Android also calls onAnimationEnd, so the view is set
 * twice.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.animation.Animator
import android.view.View

internal class TopPicksSeriesInfoAnimatorListener(
  private val fragment: HomeFragment
) : Animator.AnimatorListener {
  override fun onAnimationStart(animation: Animator) {}

  override fun onAnimationEnd(animation: Animator) {
    fragment.binding?.movieGenreTopPics?.visibility = View.VISIBLE
  }

  override fun onAnimationCancel(animation: Animator) {
    fragment.binding?.movieGenreTopPics?.visibility = View.VISIBLE
  }

  override fun onAnimationRepeat(animation: Animator) {}
}
