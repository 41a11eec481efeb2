package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/**
 * Adds every movie, series and live category whose name contains any blocked term, ignoring case,
 * to AppConst.adultContentMap, keyed by category ID.
 */
fun blockAdultCategories() {

    // Any exception is discarded, and entries added before it stay in the map.
    try {
        // With Common.repo null, all three lists are null and nothing is added.
        val movieCategories = Common.repo?.allMovieCategoriesHavingParentIdZeroForParental
        val seriesCategories = Common.repo?.allSeriesCategoriesForParental
        val liveCategories = Common.repo?.allliveCategoriesForParental

        // Terms are not trimmed, so "a, b" makes the second term " b", space included. Empty terms
        // (an empty setting, a trailing comma) are left out, as every name contains them.
        val blockedTerms = Common.adultBlockCategoryNamesToBlock.split(",").filter { it.isNotEmpty() }

        //block movie category
        if(movieCategories?.isNotEmpty() == true){
            for(i in movieCategories.indices){
                for(j in blockedTerms.indices){
                    // A category without a name matches no term.
                    if(movieCategories[i].liveStreamCategoryName?.contains(blockedTerms[j], ignoreCase = true) == true){
                        // A category matching several terms is written once, and entries are never
                        // removed here.
                        AppConst.adultContentMap[movieCategories[i].liveStreamCategoryID ?: ""] = movieCategories[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
        //block series category
        if(seriesCategories?.isNotEmpty() == true){
            for(i in seriesCategories.indices){
                for(j in blockedTerms.indices){
                    if(seriesCategories[i].liveStreamCategoryName?.contains(blockedTerms[j], ignoreCase = true) == true){
                        AppConst.adultContentMap[seriesCategories[i].liveStreamCategoryID ?: ""] = seriesCategories[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
        //block live category
        if(liveCategories?.isNotEmpty() == true){
            for(i in liveCategories.indices){
                for(j in blockedTerms.indices){
                    if(liveCategories[i].liveStreamCategoryName?.contains(blockedTerms[j], ignoreCase = true) == true){
                        AppConst.adultContentMap[liveCategories[i].liveStreamCategoryID ?: ""] = liveCategories[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
    } catch (_: Exception) {

    }
}
