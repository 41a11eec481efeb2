/*
 * Builds the live-TV category list: repository categories, an optional uncategorized entry
 * appended at the end, then the fixed All, Favourites and Recently watched entries inserted at
 * indices 0, 1 and 2. It then picks the category to open, which is the first repository category
 * that Common.isAdultContent does not flag, or All when none qualifies. That choice is written
 * into several fragment fields plus currentCategoryIndex, and the list is passed to
 * Common.setLiveCategoriesList. EPG loading still runs if an exception cuts this setup short.
 */
package com.telremex.remotehubtvboxapp.fragment

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

internal fun LiveFragment.loadLiveTvCategories() {
    try {
        allLiveCategories.addAll(
            Common.repo?.getAllLiveCategories() ?: ArrayList()
        )
        // Total live stream count, shown as the counter of the All entry.
        val counter = Common.repo?.getStreamsCount("live") ?: 0
        val favouriteCategory = LiveStreamCategoryIdDBModel()
        val allCategory = LiveStreamCategoryIdDBModel()
        val unCategorizedCategory = LiveStreamCategoryIdDBModel()
        val recentCategory = LiveStreamCategoryIdDBModel()
        // The uncategorized entry depends on the fragment flag, and a count of zero or below adds
        // nothing.
        if (!isUncatCategoryAlreadyExists) {
            countUncat = Common.repo?.getUncatCount(
                "-2", "live", currentAPPType,
                false
            ) ?: 0
            if (countUncat != 0) {
                if (countUncat > 0) {
                    unCategorizedCategory.liveStreamCategoryID = "-2"
                    unCategorizedCategory.liveStreamCategoryName =
                        resources.getString(R.string.uncategories)
                    unCategorizedCategory.liveStreamCounter = countUncat
                    // Appended after the repository categories, so it is the last item when
                    // present, and the "-2" branch below picks the last index for it.
                    allLiveCategories.add(allLiveCategories.size, unCategorizedCategory)
                }
            }
        }
        allCategory.liveStreamCategoryID = "0"
        allCategory.liveStreamCategoryName = resources.getString(R.string.all)
        allCategory.liveStreamCounter = counter
        recentCategory.liveStreamCategoryID = "-6"
        recentCategory.liveStreamCategoryName = resources.getString(R.string.recently_watched)
        favouriteCategory.liveStreamCategoryID = "-1"
        favouriteCategory.liveStreamCategoryName = resources.getString(R.string.favourites)
        // Inserted in this order so the fixed entries sit at indices 0, 1 and 2, which the when
        // below uses directly.
        allLiveCategories.add(0, allCategory)
        allLiveCategories.add(1, favouriteCategory)
        allLiveCategories.add(2, recentCategory)
        liveListDetailAvailableCategories.addAll(allLiveCategories)
        // Fewer than four entries means no repository category exists, so All ("0") is opened.
        if (allLiveCategories.size < 4) {
            opened_cat_id = "0"
            catID = opened_cat_id
            selectedCatID = catID
            choosedCatFromLeftList = catID
            firstplayedCatNumber = catID
        } else {
            val liveCatTicks: MutableList<String> = ArrayList()
            // Scanning starts after the three fixed entries. For example, with [All, Favourites,
            // Recent, A, B] where A is flagged, A is ticked "locked" and B opens. catID and
            // catName are overwritten even for flagged entries.
            for (i in 3 until allLiveCategories.size) {
                opened_cat_id = if (allLiveCategories[i].liveStreamCategoryID != null) {
                    allLiveCategories[i].liveStreamCategoryID!!
                } else {
                    ""
                }
                catID = opened_cat_id
                catName = if (allLiveCategories[i].liveStreamCategoryName != null) {
                    allLiveCategories[i].liveStreamCategoryName!!
                } else {
                    ""
                }
                if (!Common.isAdultContent(catID)) {
                    liveCatTicks.add("unlocked")
                    opened_cat_id = if (allLiveCategories[i].liveStreamCategoryID != null) {
                        allLiveCategories[i].liveStreamCategoryID!!
                    } else {
                        ""
                    }
                    catName = if (allLiveCategories[i].liveStreamCategoryName != null) {
                        allLiveCategories[i].liveStreamCategoryName!!
                    } else {
                        ""
                    }
                    catID = opened_cat_id
                    firstplayedCatNumber = catID
                    selectedCatID = catID
                    choosedCatFromLeftList = catID
                    break
                } else liveCatTicks.add("locked")
            }
            // No unflagged category was found, so the choice falls back to All, and the "0" branch
            // below then resets catName as well.
            if (!liveCatTicks.contains("unlocked")) {
                liveCatTicks.clear()
                opened_cat_id = "0"
                catID = opened_cat_id
                selectedCatID = catID
                choosedCatFromLeftList = catID
                firstplayedCatNumber = catID
            }
            liveCatTicks.clear()
        }
        // Turns the chosen ID into catID, catName and currentCategoryIndex. An empty ID is treated
        // like "-2" as uncategorized, whose catID is "" for M3U sources and "-2" otherwise.
        when (opened_cat_id) {
            "-2", "" -> {
                catID = if (currentAPPType == AppConst.TYPE_M3U) {
                    ""
                } else {
                    "-2"
                }
                catName = resources.getString(R.string.uncategories)
                if (allLiveCategories.size > 0) {
                    currentCategoryIndex = allLiveCategories.size - 1
                }
            }
            "0" -> {
                catID = "0"
                catName = resources.getString(R.string.all)
                currentCategoryIndex = 0
            }
            "-1" -> {
                catID = "-1"
                catName = resources.getString(R.string.favourites)
                currentCategoryIndex = 1
            }
            "-6" -> {
                catID = "-6"
                catName = resources.getString(R.string.recently_watched)
                currentCategoryIndex = 2
            }
            else -> for (i in liveListDetailAvailableCategories.indices) {
                val liveStreamCategoryID = if (liveListDetailAvailableCategories[i].liveStreamCategoryID != null) {
                    liveListDetailAvailableCategories[i].liveStreamCategoryID!!
                } else {
                    ""
                }
                if (liveStreamCategoryID == catID) {
                    currentCategoryIndex = i
                    break
                }
            }
        }
        Common.setLiveCategoriesList(liveListDetailAvailableCategories)
    } catch (ignored: Exception) {
    }
    fetchLatestEPGFromDB()
}
