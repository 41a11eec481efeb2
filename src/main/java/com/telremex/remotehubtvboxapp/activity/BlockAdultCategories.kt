package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common

/**
 * Adds every movie, series and live category whose name contains any blocked term, ignoring case,
 * to AppConst.adultContentMap, keyed by category ID.
 */
fun blockCategoriesAndNotifyAdapters() {

    // Any exception is discarded, and entries added before it stay in the map.
    try {
        // With Common.repo null, all three lists are null and nothing is added.
        val movieCategoryData = Common.repo?.allMovieCategoriesHavingParentIdZeroForParental
        val seriesCategoryModel = Common.repo?.allSeriesCategoriesForParental
        val livecategoryID = Common.repo?.allliveCategoriesForParental

        // Terms are not trimmed, so "a, b" makes the second term " b", space included. Empty terms
        // (an empty setting, a trailing comma) are left out, as every name contains them.
        val catArray = Common.adultBlockCategoryNamesToBlock.split(",").filter { it.isNotEmpty() }

        //block movie category
        if(movieCategoryData?.isNotEmpty() == true){
            for(i in movieCategoryData.indices){
                for(j in catArray.indices){
                    // A category without a name matches no term.
                    if(movieCategoryData[i].liveStreamCategoryName?.contains(catArray[j], ignoreCase = true) == true){
                        // A category matching several terms is written once, and entries are never
                        // removed here.
                        AppConst.adultContentMap[movieCategoryData[i].liveStreamCategoryID ?: ""] = movieCategoryData[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
        //block series category
        if(seriesCategoryModel?.isNotEmpty() == true){
            for(i in seriesCategoryModel.indices){
                for(j in catArray.indices){
                    if(seriesCategoryModel[i].liveStreamCategoryName?.contains(catArray[j], ignoreCase = true) == true){
                        AppConst.adultContentMap[seriesCategoryModel[i].liveStreamCategoryID ?: ""] = seriesCategoryModel[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
        //block live category
        if(livecategoryID?.isNotEmpty() == true){
            for(i in livecategoryID.indices){
                for(j in catArray.indices){
                    if(livecategoryID[i].liveStreamCategoryName?.contains(catArray[j], ignoreCase = true) == true){
                        AppConst.adultContentMap[livecategoryID[i].liveStreamCategoryID ?: ""] = livecategoryID[i].liveStreamCategoryName ?: ""
                    }
                }
            }
        }
    } catch (_: Exception) {

    }
}
