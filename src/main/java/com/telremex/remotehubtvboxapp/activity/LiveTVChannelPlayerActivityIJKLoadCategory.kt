/*
 * Returns the activity's selected-category channel data as a String by delegating directly.
 */
package com.telremex.remotehubtvboxapp.activity

internal fun loadSelectedCategoryChannels(activity: LiveTVChannelPlayerActivityIJK): String =
  activity.readSelectedCategoryChannels()
