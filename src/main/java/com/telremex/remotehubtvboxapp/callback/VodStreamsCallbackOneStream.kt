package com.telremex.remotehubtvboxapp.callback

/** Placeholder until the data layer's model lands. */
class VodStreamsCallbackOneStream {
    class Content
}
