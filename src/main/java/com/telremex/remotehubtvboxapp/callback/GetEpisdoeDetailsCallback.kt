package com.telremex.remotehubtvboxapp.callback

/** One episode of a series-info answer; the import reads only its season. */
class GetEpisdoeDetailsCallback {
    var seasonNumber: Int? = null
}
