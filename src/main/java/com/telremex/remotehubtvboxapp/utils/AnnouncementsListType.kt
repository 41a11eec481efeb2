/*
 * Gson type token that keeps the full generic type of nullable announcement lists for
 * deserialization.
 */
package com.telremex.remotehubtvboxapp.utils

import com.google.gson.reflect.TypeToken
import com.telremex.remotehubtvboxapp.callback.GetAnnouncementsSBPPanelCallback

class AnnouncementsListType : TypeToken<ArrayList<GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo?>?>()
