/*
 * Glide callback tying imageView2's visibility to the load result: hidden on failure, shown on
 * success. INVISIBLE keeps the view's space in the layout.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class TopPicksSeriesPosterSecondListener(
  private val fragment: HomeFragment
) : RequestListener<Drawable> {
  override fun onLoadFailed(
    e: GlideException?,
    model: Any?,
    target: Target<Drawable?>?,
    isFirstResource: Boolean
  ): Boolean {
    // Any exception here is swallowed, so the listener returns normally.
    try {
      fragment.binding?.imageView2?.visibility = View.INVISIBLE
    } catch (_: Exception) {
    }
    // Returning false keeps Glide's default failure handling, such as an error drawable.
    return false
  }

  override fun onResourceReady(
    resource: Drawable,
    model: Any,
    target: Target<Drawable?>?,
    dataSource: DataSource,
    isFirstResource: Boolean
  ): Boolean {
    try {
      fragment.binding?.imageView2?.visibility = View.VISIBLE
    } catch (_: Exception) {
    }
    // False means Glide applies the loaded drawable to the target as usual.
    return false
  }
}
