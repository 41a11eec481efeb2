/*
 * Mutable holder for a live channel or a movie. Every field is a nullable String that starts null,
 * so numeric values such as num and ratingFromTen are kept as text and must be parsed before any
 * arithmetic.
 */
package com.telremex.remotehubtvboxapp.model

/** A live channel or movie row. */
class LiveStreamsDBModel {
    var streamId: String? = null
    var streamType: String? = null
    var num: String? = null
    var name: String? = null
    var streamIcon: String? = null
    var categoryId: String? = null
    var customSid: String? = null
    var contaiinerExtension: String? = null
    var tsLink: String? = null
    var m3u8Link: String? = null
    var links: String? = null
    var epgChannelId: String? = null
    var url: String? = null
    var ratingFromTen: String? = null
    /**
     * A String rather than a Boolean, so readers compare its text instead of testing a flag.
     */
    var isAdult: String? = null
    var tmdbID: String? = null
    var genre: String? = null
}
