/*
 * A Glide bitmap listener for the add-to-favourites popup that shows a secondary channel-name text
 * when the image fails to load.
 */
package com.telremex.remotehubtvboxapp.adapter

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ShowAddToFavPopupImageListener(private val tvChannelNameSecondary: TextView) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // The text is only made visible here, and nothing in this class hides it again after a
        // later success.
        tvChannelNameSecondary.visibility = View.VISIBLE
        // Returning false keeps Glide's normal failure handling, such as an error placeholder.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide set the bitmap on its target as usual.
        return false
    }

}
