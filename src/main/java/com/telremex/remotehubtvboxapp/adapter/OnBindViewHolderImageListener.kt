/*
 * A Glide bitmap request listener that takes no action of its own when a load fails or finishes.
 */
package com.telremex.remotehubtvboxapp.adapter

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import android.graphics.Bitmap
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class OnBindViewHolderImageListener : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide go on with its own failure handling, such as showing any
        // error placeholder set on the request.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide put the bitmap on the target as usual.
        return false
    }

}
