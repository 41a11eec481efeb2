package com.telremex.remotehubtvboxapp.adapter

import Q1.a_2
import S1.q_2
import android.graphics.Bitmap
import i2.e_2
import j2.h_2

/**
 * Both callbacks return false and do nothing else, so the load outcome has no effect here.
 */
class OnBindViewHolderImageListener : e_2<Bitmap> {

    override fun onLoadFailed(
        eMod: q_2?,
        model: Any?,
        target: h_2<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resourc: Bitmap,
        model: Any?,
        target: h_2<Bitmap>?,
        dataS: a_2?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

}
