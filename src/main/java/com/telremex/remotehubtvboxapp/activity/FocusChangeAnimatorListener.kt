package com.telremex.remotehubtvboxapp.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FocusChangeAnimatorListener(private val activity: ViewAllVODActivity): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Once the animation ends, drop the palette background unless another poster has taken
        // focus (and set it) meanwhile; skipped when binding is null.
        if (activity.binding?.rvAllMovies?.hasFocus() == true) return
        activity.binding?.posterBGColorPalleteView?.background = null
    }

}
