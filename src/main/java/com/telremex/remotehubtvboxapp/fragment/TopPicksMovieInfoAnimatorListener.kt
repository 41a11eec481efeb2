/*
 * Reveals the top-picks name and genre views when the animation ends. The binding is read through
 * safe calls, so nothing happens once the fragment's binding is null.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.animation.Animator
import android.view.View

internal class TopPicksMovieInfoAnimatorListener(
  private val fragment: HomeFragment
) : Animator.AnimatorListener {
  override fun onAnimationStart(animation: Animator) {}

  override fun onAnimationEnd(animation: Animator) {
    fragment.binding?.movieNameTopPics?.visibility = View.VISIBLE
    fragment.binding?.movieGenreTopPics?.visibility = View.VISIBLE
  }

  /**
   * A cancel changes neither view here, but Animator.cancel also calls onAnimationEnd, which shows
   * both.
   */
  override fun onAnimationCancel(animation: Animator) {}

  override fun onAnimationRepeat(animation: Animator) {}
}
