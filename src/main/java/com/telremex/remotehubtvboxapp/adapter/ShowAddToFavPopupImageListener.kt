package com.telremex.remotehubtvboxapp.adapter

import Q1.a_2
import S1.q_2
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import i2.e_2
import j2.h_2

internal class ShowAddToFavPopupImageListener(private val tvChannelNameSecondary: TextView) : e_2<Bitmap> {

    override fun onLoadFailed(
        eMo: q_2?,
        model: Any?,
        target: h_2<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Only a failed load shows the secondary channel name. A successful load leaves its
        // visibility unchanged.
        tvChannelNameSecondary.visibility = View.VISIBLE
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
