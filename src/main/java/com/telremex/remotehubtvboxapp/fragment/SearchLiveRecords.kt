/*
 * Turns repository search hits for a text into search model objects and adds them to the
 * fragment's live or movie lists by stream type. Nothing is cleared here, so new hits append to
 * whatever the lists already hold.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.model.SearchMoviesSeriesModelClass
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

fun searchLiveRecords(fragment: MasterSearchFragment, text: String) {
    try {
        val liveRecords = Common.repo?.getSearchRecords(text) ?: arrayListOf()

        for ((i, v) in liveRecords.withIndex()) {
            val sms = SearchMoviesSeriesModelClass()

            sms.cover = v.streamIcon
            sms.name = v.name
            sms.streamID = v.streamId
            sms.customSid = v.customSid
            sms.containerExtension = v.contaiinerExtension
            sms.categoryID = v.categoryId
            // If num is null, this throws. The outer catch then silently ends the loop, so later
            // records are lost and earlier ones stay added.
            sms.num = Common.parseIntZero(v.num!!)
            sms.tsLink = v.tsLink
            sms.m3u8Link = v.m3u8Link
            val links: String = liveRecords[i].links ?: ""
            // For the OneStream API type, links fills both url and links. For any other type, the
            // record's url is used and links is not assigned.
            if (fragment.currentAppType == AppConst.TYPE_ONESTREAM_API) {
                sms.url = links
                sms.links = links
            } else {
                sms.url = v.url
            }
            sms.rating = v.ratingFromTen
            sms.type = v.streamType
            sms.isAdult = v.isAdult
            sms.tmdbID = v.tmdbID
            sms.genre = v.genre

            // Live types need a non-null epgChannelId. Any stream type not listed here is built
            // but dropped.
            if (v.streamType == "live" || v.streamType == "created_live" || v.streamType == "radio") {
                sms.epgChannelID = v.epgChannelId!!
                fragment.liveSearchResults.add(sms)
            } else if (v.streamType == "movie" || v.streamType == "movies" || v.streamType == "vod") {
                fragment.movieSearchResults.add(sms)
            }
        }
    } catch (e: Exception) {}
}
