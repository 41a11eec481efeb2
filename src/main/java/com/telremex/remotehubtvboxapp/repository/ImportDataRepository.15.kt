package com.telremex.remotehubtvboxapp.repository

import com.telremex.remotehubtvboxapp.callback.VODSingleStreamInfoCallback
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModel
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import java.util.ArrayList

class ImportDataRepository(private val userRepo: UserRepository) {

    private var lastAddedMoviesListXtreamCodes: ArrayList<LiveStreamsDBModel> = ArrayList()
    private var lastAddedSeriesListXtreamCodes: ArrayList<SeriesDBModel> = ArrayList()

    private var lastAddedMoviesListOneStream: ArrayList<VodStreamDBModelOneStream> = ArrayList()
    private var lastAddedSeriesListOneStream: ArrayList<SeriesDBModelOneStream> = ArrayList()

    var emptyLive = false
        private set
    var emptyMovies = false
        private set
    var emptySeries = false
        private set

    /**
     * With replay = 1 a collector that subscribes late still gets the latest event, and
     * DROP_OLDEST means emit never suspends: an unread event is replaced by the newer one.
     */
    private val _events = MutableSharedFlow<RepoEvent>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events = _events.asSharedFlow()

    private var moviesRequestCountNumber = 0

    private var currentMovieNumOneStream = 0

    private var currentMovieInfoNameOneStream: String = ""
    private var currentMovieInfoLinksOneStream: String = ""
    private var currentMovieCoverOneStream: String = ""
    private var currentMovieInfoStreamIDOneStream: String = ""
    private var currentMovieInfoCategoryIDOneStream: String = ""
    private var currentMovieInfoTMDBIDOneStream: String = ""
    private var currentMovieInfoIsAdultOneStream: String = ""
    private var currentMovieInfoRatingOneStream: String = ""
    private var currentMovieInfoGenreOneStream: String = ""

    var episodeCover: String = ""
        private set

    /**
     * Stores the OneStream VOD info of a movie as a recent movie, then continues the import
     */
    private suspend fun vodInfoSuccessOneStreamAPI(
        categoryID: String,
        streamID: String,
        name: String,
        num: Int,
        type: String,
        info: String,
        vodInfo: VODSingleStreamInfoCallback?
    ) {
        // Counted before the emit, so the first VOD info response reports 1. It also counts
        // responses whose info is null.
        moviesRequestCountNumber += 1

        _events.emit(
            RepoEvent.UpdateCurrentStreamTypeResponse(
                "movies",
                moviesRequestCountNumber,
                lastAddedMoviesListXtreamCodes.size,
                lastAddedSeriesListXtreamCodes.size,
                lastAddedMoviesListOneStream.size,
                lastAddedSeriesListOneStream.size,
                type
            )
        )
        // Every response waits 700 ms here, before storing or moving on, whether or not there is
        // info to store.
        delay(700L)

        // A missing info block skips the table write but still continues with the same arguments,
        // so the import does not stall on one movie.
        if (vodInfo?.info == null) {
            // Nothing to store, continue with the next step
            proceedFromVodInfo(streamID, name, num, info, type)
            return
        }

        // The table write and all the field updates below run on the IO dispatcher. Assignments to
        // the current*OneStream fields happen on that thread.
        withContext(Dispatchers.IO) {
            var duration = ""
            var plot = ""
            var cast = ""
            var director = ""
            var backdrop = ""
            var youtubeTrailer = ""
            var releaseDate = ""
            var link = ""

            try {
                // Each current*OneStream field is filled from the response only while it is still
                // empty. A value already there takes precedence and is kept.
                if (currentMovieCoverOneStream.isEmpty()) {
                    val movieImage = vodInfo.info?.movieImage ?: ""
                    if (movieImage.isNotEmpty()) {
                        currentMovieCoverOneStream = movieImage
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoTMDBIDOneStream.isEmpty()) {
                    val tmdbID = (vodInfo.info?.tmdbID ?: "").toString()
                    if (tmdbID.isNotEmpty()) {
                        currentMovieInfoTMDBIDOneStream = tmdbID
                    }
                }
            } catch (e: Exception) {
            }

            try {
                // When there is no backdrop, the first entry of backdropPath is used instead.
                backdrop = vodInfo.info?.backdrop ?: ""
                if (backdrop.isEmpty()) {
                    val backdropPath = vodInfo.info?.backdropPath ?: ArrayList()
                    if (backdropPath.isNotEmpty()) {
                        backdrop = backdropPath[0]
                    }
                }
            } catch (e: Exception) {
            }
            try {
                youtubeTrailer = vodInfo.info?.youtubeTrailer ?: ""
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoGenreOneStream.isEmpty()) {
                    val genre = vodInfo.info?.genre ?: ""
                    if (genre.isNotEmpty()) {
                        currentMovieInfoGenreOneStream = genre
                    }
                }
            } catch (e: Exception) {
            }
            try {
                plot = vodInfo.info?.plot ?: ""
            } catch (e: Exception) {
            }

            try {
                cast = vodInfo.info?.cast ?: ""
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoRatingOneStream.isEmpty()) {
                    val rating = vodInfo.info?.rating ?: ""
                    if (rating.isNotEmpty()) {
                        currentMovieInfoRatingOneStream = rating
                    }
                }
            } catch (e: Exception) {
            }
            try {
                director = vodInfo.info?.director ?: ""
            } catch (e: Exception) {
                director = ""
            }
            try {
                releaseDate = vodInfo.info?.releaseDate ?: ""
            } catch (e: Exception) {
                releaseDate = ""
            }

            try {
                // A null durationSecs becomes "", so the conversion below throws and the duration
                // is stored as "".
                duration = (vodInfo.info?.durationSecs ?: "").toString()
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoIsAdultOneStream.isEmpty()) {
                    val adult = (vodInfo.info?.isAdult() ?: "").toString()
                    if (adult.isNotEmpty()) {
                        currentMovieInfoIsAdultOneStream = adult
                    }

                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoCategoryIDOneStream.isEmpty()) {
                    if (!vodInfo.info?.categories.isNullOrEmpty()) {
                        currentMovieInfoCategoryIDOneStream =
                            vodInfo.info?.categories?.get(0).toString()
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoStreamIDOneStream.isEmpty()) {
                    // This local shadows the streamID parameter. proceedFromVodInfo still receives
                    // the parameter, not the response's value.
                    val streamID = vodInfo.vod?.streamID ?: ""
                    if (streamID.isNotEmpty()) {
                        currentMovieInfoStreamIDOneStream = streamID
                    }
                }
            } catch (e: Exception) {
            }

            try {
                if (currentMovieInfoNameOneStream.isEmpty()) {
                    val movieName = vodInfo.vod?.getName() ?: ""
                    if (movieName.isNotEmpty()) {
                        currentMovieInfoNameOneStream = movieName
                    }
                }
            } catch (e: Exception) {
            }

            // Seconds to "Xh Ym", or "Ym" under an hour
            try {
                val d = duration.toFloat()
                val h = (d / 3600f).toInt()
                val min = Math.round(d % 3600f / 60f)

                duration =
                    if (h == 0) {
                        "${min}m"
                    } else {
                        "${h}h ${min}m"
                    }
            } catch (e: Exception) {
            }
            try {
                if (currentMovieInfoLinksOneStream.isEmpty()) {
                    val playLinks = vodInfo.vod?.links
                    // An mp4 link is preferred over mkv. With neither, link stays empty and the
                    // stored URL keeps its previous value.
                    when {
                        !playLinks?.mp4.isNullOrEmpty() -> {
                            link = playLinks?.mp4 ?: ""
                        }
                        !playLinks?.mkv.isNullOrEmpty() -> {
                            link = playLinks?.mkv ?: ""
                        }
                    }
                    if (link.isNotEmpty()) {
                        currentMovieInfoLinksOneStream = link
                    }
                }
            } catch (e: Exception) {
            }

            // Director, backdrop, cast, plot, release date, trailer and duration come from this
            // response only. The other fields may still hold values set before this call.
            val movieInfoModel = RecentMoviesInfoModel().apply {
                setName(currentMovieInfoNameOneStream)
                setDirector(director)
                setBackdropPath(backdrop)
                setCast(cast)
                setStreamID(currentMovieInfoStreamIDOneStream)
                setDescription(plot)
                setGenre(currentMovieInfoGenreOneStream)
                setTmdbID(currentMovieInfoTMDBIDOneStream)
                setAdult(currentMovieInfoIsAdultOneStream)
                setCategoryID(currentMovieInfoCategoryIDOneStream)
                setReleaseDate(releaseDate)
                setYoutubeTrailer(youtubeTrailer)
                setRating(currentMovieInfoRatingOneStream)
                setDuration(duration)
                setType("movie")
                setCover(currentMovieCoverOneStream)
                setUrl(currentMovieInfoLinksOneStream)
                setNum(currentMovieNumOneStream)
            }
            userRepo.addToRecentMoviesSeriesInfoTableOneStream(movieInfoModel)
        }

        // Runs only after withContext returns, so the recent-movie row has been written before the
        // import continues.
        proceedFromVodInfo(
            streamID,
            name,
            num,
            info,
            type
        )
    }
}
