/*
 * Toggles the selection of the adapter that matches adapterType, with series as the fallback. When
 * areAllStreamsSelected is true, every listed stream's key is removed from the selection map;
 * otherwise each stream is put into it, keyed by its id as a string. Neither areAllStreamsSelected
 * nor any adapter refresh is changed here.
 */
package com.telremex.remotehubtvboxapp.activity

import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel

/** Selects every stream the type's adapter lists, or unselects them when all are selected already. */
fun AddIntoCustomCategoriesActivity.selectAllStreamsInAdapters(){
        // The type check and the null check are combined, so a "live" type with a null liveAdapter
        // falls through to the series branch.
        if (adapterType == "live" && liveAdapter!=null){
            try {
                if (liveAdapter?.liveStreamsList?.isNotEmpty() == true){
                    if (areAllStreamsSelected){
                        for (model:LiveStreamsDBModel? in liveAdapter?.liveStreamsList!!){
                            // Removal is keyed by streamId.toString(), so a null model or a null
                            // id gives the key "null".
                            liveAdapter?.hashMappedOldSelectedData?.remove(model?.streamId.toString())
                        }

                    }else{
                        for (model:LiveStreamsDBModel? in liveAdapter?.liveStreamsList!!){
                            // Outside a custom category, the stream's own categoryId is copied
                            // into customSid, which changes the listed model objects themselves
                            // before they are stored.
                            if(!isCustomCategory){
                                model?.customSid = model?.categoryId
                            }
                            // A null entry makes model!! throw, and the catch below ends the loop
                            // there, so entries already added stay in the map.
                            liveAdapter?.hashMappedOldSelectedData?.set(model?.streamId.toString(), model!!)
                        }

                    }
                }
            }catch (_:Exception){}
        }else if (adapterType == "vod" && moviesAdapter!=null){
            // This is the same toggle as the live branch, applied to moviesAdapter's list and
            // selection map.
            try {
                if (moviesAdapter?.movieStreamsList?.isNotEmpty() == true){
                    if (areAllStreamsSelected){
                        for (model:LiveStreamsDBModel? in moviesAdapter?.movieStreamsList!!){
                            moviesAdapter?.hashMappedOldSelectedData?.remove(model?.streamId.toString())
                        }

                    }else{
                        for (model:LiveStreamsDBModel? in moviesAdapter?.movieStreamsList!!){
                            if(!isCustomCategory){
                                model?.customSid = model?.categoryId
                            }
                            moviesAdapter?.hashMappedOldSelectedData?.set(model?.streamId.toString(), model!!)
                        }

                    }
                }
            }catch (_:Exception){}
        }else{
            if (seriesAdapter!=null) {
                try {
                    if (seriesAdapter?.seriesStreamsList?.isNotEmpty() == true){
                        if (areAllStreamsSelected){
                            for (model:SeriesDBModel? in seriesAdapter?.seriesStreamsList!!){
                                seriesAdapter?.hashMappedOldSelectedDataSeries?.remove(model?.seriesID.toString())
                            }

                        }else{
                            // Series use seriesID as the key and copy categoryId into refCatId
                            // instead of customSid.
                            for (model:SeriesDBModel? in seriesAdapter?.seriesStreamsList!!){
                                if(!isCustomCategory){
                                    model?.refCatId = model?.categoryId
                                }
                                seriesAdapter?.hashMappedOldSelectedDataSeries?.set(model?.seriesID.toString(), model!!)
                            }

                        }
                    }
                }catch (_:Exception){}
            }
        }
    }
