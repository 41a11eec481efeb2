package com.telremex.remotehubtvboxapp.callback

/** The app panel's announcements answer; its list items are read as [GetAnnouncementsSBPPanelPojo]. */
class GetAnnouncementsSBPPanelCallback {
    class GetAnnouncementsSBPPanelPojo
}
