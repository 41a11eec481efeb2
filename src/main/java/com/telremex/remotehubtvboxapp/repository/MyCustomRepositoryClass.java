/*
 * Gives the rest of the app one access point to two on-device database handlers held by
 * Common.INSTANCE. The live-stream handler covers channels, movies, series, categories, EPG
 * programmes and sources, favourites, recent-watch rows, parental passwords, sorting and import
 * status. The multi-user handler covers stored playlists and logins. Each method fetches its
 * handler afresh on every call and forwards its arguments, so the class keeps no state and no call
 * order is imposed here. With no handler, writes are skipped silently and reads fall back per
 * method: mostly null, sometimes false, 0, -1 or an empty list or model, and for four list getters
 * a NullPointerException.
 */
package com.telremex.remotehubtvboxapp.repository;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.Boxing;

import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback;
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallbackOneStream;
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback;
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback;
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallbackOneStream;
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback;
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallbackOneStreamAPI;
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback;
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback;
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallbackOneStream;
import com.telremex.remotehubtvboxapp.database.LiveStreamDBHandler;
import com.telremex.remotehubtvboxapp.database.MultiUserDBHandler;
import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass;
import com.telremex.remotehubtvboxapp.model.EPGSourcesModel;
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel;
import com.telremex.remotehubtvboxapp.model.ImportStatusModel;
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel;
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel;
import com.telremex.remotehubtvboxapp.model.MultiUserDBModel;
import com.telremex.remotehubtvboxapp.model.PasswordDBModel;
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel;
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel;
import com.telremex.remotehubtvboxapp.model.SeriesDBModel;
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream;
import com.telremex.remotehubtvboxapp.model.SortingModelClass;
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream;
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo;
import com.telremex.remotehubtvboxapp.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Final and without fields, so every instance behaves the same and one can be created wherever it
 * is needed without sharing anything.
 */
public final class MyCustomRepositoryClass {

    /**
     * Both arguments are checked before the handler is fetched, so a null list throws even when no
     * handler exists. The handler's Boolean comes back unchanged. A null result means Common
     * returned no live-stream handler, not that the insert failed, so callers that unbox it must
     * test for null first.
     */
    @Nullable
    public final Boolean addAllAvailableChannel(@NotNull List<LiveStreamsCallback> liveStreamsCallbacks, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(liveStreamsCallbacks, "liveStreamsCallbacks");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        // Read from Common on each call rather than cached in a field, so a handler set or cleared
        // on Common is seen by the very next call.
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableChannel(liveStreamsCallbacks, updatedFrom) : null;
    }

    /**
     * Unlike the list variant above, nothing is checked and no updatedFrom is sent, so a null list
     * goes straight to the handler and its behaviour decides the outcome.
     */
    @Nullable
    public final Boolean addAllAvailableChannelOneStreamAPI(@Nullable ArrayList<LiveStreamsCallbackOneStreamAPI.Content> liveStreamsCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableChannelOneStreamAPI(liveStreamsCallbacks) : null;
    }
    /**
     * Movie counterpart of addAllAvailableChannel with the same two checks and the same three-way
     * result: true or false from the handler, or null when Common has no handler.
     */
    @Nullable
    public final Boolean addAllAvailableMovies(@NotNull List<VodStreamsCallback> vodStreamsCallbacks, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(vodStreamsCallbacks, "vodStreamsCallbacks");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableMovies(vodStreamsCallbacks, updatedFrom) : null;
    }

    /**
     * Both the rows and the category id may be null and are forwarded as given; the null result
     * here only ever reports a missing handler.
     */
    @Nullable
    public final Boolean addAllAvailableMoviesFromAddIntoCustomPage(@Nullable List<LiveStreamsDBModel> modelArrayList, @Nullable String categoryID) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableMoviesFromAddIntoCustomPage(modelArrayList, categoryID) : null;
    }

    /**
     * Takes the Content entries of the one-stream movie response unchecked; null without a
     * handler, otherwise whatever Boolean the handler reports.
     */
    @Nullable
    public final Boolean addAllAvailableMoviesOneStreamAPI(@Nullable ArrayList<VodStreamsCallbackOneStream.Content> vodStreamsCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableMoviesOneStreamAPI(vodStreamsCallbacks) : null;
    }

    /**
     * Series counterpart of addAllAvailableMoviesFromAddIntoCustomPage, taking SeriesDBModel rows
     * instead of LiveStreamsDBModel rows, with the same null rules.
     */
    @Nullable
    public final Boolean addAllAvailableSeriesFromAddIntoCustomPage(@Nullable List<SeriesDBModel> modelArrayList, @Nullable String categoryID) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllAvailableSeriesFromAddIntoCustomPage(modelArrayList, categoryID) : null;
    }

    /**
     * Only updatedFrom is checked; the series list may be null, whereas a null channel or movie
     * list in the sibling methods throws before reaching the handler.
     */
    @Nullable
    public final Boolean addAllSeriesStreams(@Nullable ArrayList<GetSeriesStreamCallback> seriesStreamCallbacks, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllSeriesStreams(seriesStreamCallbacks, updatedFrom) : null;
    }

    /**
     * One-stream series Content entries go to the handler unchecked; the Boolean is null only when
     * there is no handler.
     */
    @Nullable
    public final Boolean addAllSeriesStreamsOneStreamAPI(@Nullable ArrayList<GetSeriesStreamCallbackOneStream.Content> seriesStreamCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addAllSeriesStreamsOneStreamAPI(seriesStreamCallbacks) : null;
    }

    /**
     * A single sorting entry is required; compare addSortingCategories, which takes a list and
     * returns nothing.
     */
    @Nullable
    public final Boolean addCustomSortingCategories(@NotNull SortingModelClass sortingModelClass) {
        Intrinsics.checkNotNullParameter(sortingModelClass, "sortingModelClass");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addCustomSortingCategories(sortingModelClass) : null;
    }

    /**
     * sourceName may be null, while the other three strings are checked. Without a handler the
     * source is silently not added.
     */
    public final void addEPGSource(@Nullable String sourceName, @NotNull String epgSourceType, @NotNull String source_url, @NotNull String defaultSource) {
        Intrinsics.checkNotNullParameter(epgSourceType, "epgSourceType");
        Intrinsics.checkNotNullParameter(source_url, "source_url");
        Intrinsics.checkNotNullParameter(defaultSource, "defaultSource");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addEPGSource(sourceName, epgSourceType, source_url, defaultSource);
        }
    }

    /**
     * The programme list may be null and is forwarded as is; unlike addEPGSource, this write
     * reports a Boolean, or null when there is no handler.
     */
    @Nullable
    public final Boolean addEPG(@Nullable ArrayList<XMLTVProgrammePojo> programmes) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addEPG(programmes) : null;
    }

    /**
     * Unlike addMovieCategories and addSeriesCategories, this returns nothing, so a caller cannot
     * tell whether a handler existed or the categories were stored.
     */
    public final void addLiveCategories(@NotNull List<LiveStreamCategoriesCallback> liveStreamCategoriesCallback, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(liveStreamCategoriesCallback, "liveStreamCategoriesCallback");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addLiveCategories(liveStreamCategoriesCallback, updatedFrom);
        }
    }
    /**
     * Live categories from the one-stream response; result is the handler's Boolean, or null when
     * no handler is available.
     */
    @Nullable
    public final Boolean addLiveCategoriesOneStream(@Nullable ArrayList<LiveStreamCategoriesCallbackOneStream.Content> liveStreamCategoriesCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addLiveCategoriesOneStream(liveStreamCategoriesCallbacks) : null;
    }

    /**
     * A null stream id is forwarded unchanged; without a handler the entry is not recorded and
     * nothing signals it.
     */
    public final void addLiveRecentlyWatched(@Nullable String streamId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addLiveRecentlyWatched(streamId);
        }
    }

    /**
     * Both arguments are checked first; the result follows the same true, false or null pattern as
     * the other category writes.
     */
    @Nullable
    public final Boolean addMovieCategories(@NotNull List<VodCategoriesCallback> vodCategoriesCallback, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(vodCategoriesCallback, "vodCategoriesCallback");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addMovieCategories(vodCategoriesCallback, updatedFrom) : null;
    }

    /**
     * Takes the same LiveStreamCategoriesCallbackOneStream.Content type as the live and series
     * one-stream variants, so one response shape feeds all three category kinds.
     */
    @Nullable
    public final Boolean addMovieCategoriesOneStream(@Nullable ArrayList<LiveStreamCategoriesCallbackOneStream.Content> vodCategoriesCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addMovieCategoriesOneStream(vodCategoriesCallbacks) : null;
    }

    /**
     * Spreads the model into eight string arguments; a null model sends eight nulls instead of
     * throwing. The order is name, username, password, magportal2, magportal, loggedInUsing,
     * playlistIcon, activationCode. Keep this order when editing, because every argument is a
     * String and a swap of the two portal values would still compile.
     */
    public final void addMultiUser(@Nullable MultiUserDBModel userModel) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        if (multiUserDBHandler != null) {
            multiUserDBHandler.addmultiusers(
                    userModel != null ? userModel.getName() : null,
                    userModel != null ? userModel.getUsername() : null,
                    userModel != null ? userModel.getPassword() : null,
                    userModel != null ? userModel.getMagportal2() : null,
                    userModel != null ? userModel.getMagportal() : null,
                    userModel != null ? userModel.getLoggedInUsing() : null,
                    userModel != null ? userModel.getPlaylistIcon() : null,
                    userModel != null ? userModel.getActivationCode() : null
            );
        }
    }

    /**
     * The password model is required; without a handler nothing is stored and the caller gets no
     * signal.
     */
    public final void addParentalPassword(@NotNull PasswordDBModel passwordDBModel) {
        Intrinsics.checkNotNullParameter(passwordDBModel, "passwordDBModel");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addParentalPassword(passwordDBModel);
        }
    }

    /**
     * The list is checked but may be empty; it is handed over as the same object, so the handler
     * sees any later changes the caller makes to it.
     */
    @Nullable
    public final Boolean addPasswordStatus(@NotNull ArrayList<PasswordStatusDBModel> hiddenCategoriesListTemp) {
        Intrinsics.checkNotNullParameter(hiddenCategoriesListTemp, "hiddenCategoriesListTemp");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addPasswordStatus(hiddenCategoriesListTemp) : null;
    }

    /**
     * Only updatedFrom is checked, matching addAllSeriesStreams; a null category list reaches the
     * handler.
     */
    @Nullable
    public final Boolean addSeriesCategories(@Nullable ArrayList<GetSeriesStreamCategoriesCallback> seriesStreamCategoriesCallbacks, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addSeriesCategories(seriesStreamCategoriesCallbacks, updatedFrom) : null;
    }
    /**
     * One-stream series categories, reusing the live category Content type; null result only
     * without a handler.
     */
    @Nullable
    public final Boolean addSeriesCategoriesOneStream(@Nullable ArrayList<LiveStreamCategoriesCallbackOneStream.Content> seriesStreamCategoriesCallbacks) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.addSeriesCategoriesOneStream(seriesStreamCategoriesCallbacks) : null;
    }

    /**
     * List form of addCustomSortingCategories; it returns nothing, so success cannot be observed
     * from here.
     */
    public final void addSortingCategories(@NotNull ArrayList<SortingModelClass> sortingModelArray) {
        Intrinsics.checkNotNullParameter(sortingModelArray, "sortingModelArray");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addSortingCategories(sortingModelArray);
        }
    }

    /**
     * A null model is forwarded; with no handler the recent-watch entry is silently dropped.
     */
    public final void addStreamIntoRecentWatch(@Nullable ContinueWatchingMoviesSeriesClass continueWatchingMoviesSeriesClass) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addStreamIntoRecentWatch(continueWatchingMoviesSeriesClass);
        }
    }

    /**
     * Neither argument is checked, so a null favourite or user name reaches the handler as is.
     */
    public final void addToFavourite(@Nullable FavouriteDBModel favouriteDBModel, @Nullable String currentUserName) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addToFavourite(favouriteDBModel, currentUserName);
        }
    }

    /**
     * The model and updatedFrom are checked; userAutoId is passed through without range checks, so
     * 0 or -1 reach the handler unchanged.
     */
    public final void addToRecentMoviesSeriesInfoTable(@NotNull RecentMoviesInfoModel recentMoviesInfoModel, @NotNull String updatedFrom, int userAutoId) {
        Intrinsics.checkNotNullParameter(recentMoviesInfoModel, "recentMoviesInfoModel");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addToRecentMoviesSeriesInfoTable(recentMoviesInfoModel, updatedFrom, userAutoId);
        }
    }

    /**
     * One-stream form of addToRecentMoviesSeriesInfoTable, without updatedFrom or user id; only
     * the model is checked.
     */
    public final void addToRecentMoviesSeriesInfoTableOneStream(@NotNull RecentMoviesInfoModel recentMoviesInfoModel) {
        Intrinsics.checkNotNullParameter(recentMoviesInfoModel, "recentMoviesInfoModel");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.addToRecentMoviesSeriesInfoTableOneStream(recentMoviesInfoModel);
        }
    }

    /**
     * All four filters are forwarded as given. A null result means no handler, which differs from
     * an empty list meaning no matching favourite.
     */
    @Nullable
    public final ArrayList<FavouriteDBModel> checkFavourite(@Nullable String streamId, @Nullable String streamtype, @Nullable String username, int userAutoId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.checkFavourite(streamId, streamtype, username, userAutoId) : null;
    }

    /**
     * Returns the handler's Integer; null means no handler and must not be unboxed or read as
     * zero.
     */
    @Nullable
    public final Integer checkIfEPGSourceAlreadyExists(@NotNull String sourceUrl) {
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.checkIfEPGSourceAlreadyExists(sourceUrl) : null;
    }

    /**
     * Returns false both when the handler finds no match and when Common has no multi-user
     * handler; the && short-circuits, so the model is not read in that case. The six values go in
     * the order name, username, password, magportal2, loggedInUsing, magportal, which differs from
     * addMultiUser and getLoggedInUserAutoID.
     */
    public final boolean checkRegistration(@Nullable MultiUserDBModel userModel) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        return multiUserDBHandler != null && multiUserDBHandler.checkregistration(
                userModel != null ? userModel.getName() : null,
                userModel != null ? userModel.getUsername() : null,
                userModel != null ? userModel.getPassword() : null,
                userModel != null ? userModel.getMagportal2() : null,
                userModel != null ? userModel.getLoggedInUsing() : null,
                userModel != null ? userModel.getMagportal() : null
        );
    }

    /**
     * Falls back to 0 without a handler, so a caller cannot tell a missing handler from a 0
     * returned by the handler.
     */
    public final int checkUserExists(int userAutoId) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        return multiUserDBHandler != null ? multiUserDBHandler.checkUserExists(userAutoId) : 0;
    }

    /**
     * Delegates entirely; no transaction or ordering is added here, so any sequence with the other
     * table operations is up to the caller.
     */
    public final void clearBackupTables() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.clearBackupTables();
        }
    }

    /**
     * Same shape as clearBackupTables; with no handler nothing is cleared and no error is raised.
     */
    public final void clearOriginalTables() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.clearOriginalTables();
        }
    }

    /**
     * updatedFrom is required and passed unchanged; its accepted values are decided by the
     * handler.
     */
    public final void clearRecentMoviesInfoTable(@NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.clearRecentMoviesInfoTable(updatedFrom);
        }
    }

    /**
     * The copy runs entirely inside the handler; this wrapper adds no transaction, so the ordering
     * with clearBackupTables or clearOriginalTables is left to the caller.
     */
    public final void copyPlaylistContentFromBackupTables() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.copyPlaylistContentFromBackupTables();
        }
    }

    /**
     * Clears the live recently-watched entries through the handler; a no-op when there is no
     * handler.
     */
    public final void deleteALLLiveRecentlyWatched() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteALLLiveRecentlyWatched();
        }
    }

    /**
     * The null check reports the parameter as "s" in its exception message, not as streamtype.
     */
    public final void deleteALLRecentWatchedStreams(@NotNull String streamtype) {
        Intrinsics.checkNotNullParameter(streamtype, "s");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteALLRecentWatchedStreams(streamtype);
        }
    }

    /**
     * Takes no arguments and forwards to the handler; without one nothing is deleted.
     */
    public final void deleteALLRecentwatchMoviesSeries() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteALLRecentwatchMoviesSeries();
        }
    }

    /**
     * The login type is required and forwarded with the user id; no check is made on userId.
     */
    public final void deleteAllEPGSources(int userId, @NotNull String currentUserLoginType) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteAllEPGSources(userId, currentUserLoginType);
        }
    }

    /**
     * A null category id is forwarded; the handler decides what a null id matches.
     */
    public final void deleteCustomCategories(@Nullable String categoryId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteCustomCategories(categoryId);
        }
    }

    /**
     * The user id goes through unchecked; with no handler no rows are removed and the caller is
     * not told.
     */
    public final void deleteDataForUser(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteDataForUser(userId);
        }
    }

    /**
     * The EPG source id is passed as an int with no range check.
     */
    public final void deleteEPGSource(int epgSourceId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteEPGSource(epgSourceId);
        }
    }

    /**
     * Delegates the trimming of surplus live recently-watched rows to the handler; no limit is set
     * here.
     */
    public final void deleteExtraLiveRecentlyWatched() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteExtraLiveRecentlyWatched();
        }
    }

    /**
     * Both values are forwarded; a null stream id is not rejected here.
     */
    public final void deleteFavourite(@Nullable String streamId, int userAutoId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteFavourite(streamId, userAutoId);
        }
    }

    /**
     * Forwards the user id; nothing is returned either way.
     */
    public final void deleteFromParentalPasswordSkipStatus(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteFromParentalPasswordSkipStatus(userId);
        }
    }

    /**
     * User-scoped delete from the recent movies and series info table.
     */
    public final void deleteFromRecentMoviesSeriesInfoTable(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteFromRecentMoviesSeriesInfoTable(userId);
        }
    }

    /**
     * One-stream counterpart of the method above, also keyed only by user id.
     */
    public final void deleteFromRecentMoviesSeriesInfoTableOneStream(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteFromRecentMoviesSeriesInfoTableOneStream(userId);
        }
    }

    /**
     * Two-argument overload; the three-argument one further down also passes a sourceRef.
     */
    public final void deleteImportStatusForUser(int userId, @Nullable String streamType) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteImportStatusForUser(userId, streamType);
        }
    }

    /**
     * Removes one live recently-watched entry by stream id; a null id is forwarded.
     */
    public final void deleteLiveRecentlyWatched(@Nullable String streamId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteLiveRecentlyWatched(streamId);
        }
    }

    /**
     * Like deleteAllEPGSources, the login type is checked and the id is not.
     */
    public final void deletePasswordDataForUser(int userId, @NotNull String currentUserLoginType) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deletePasswordDataForUser(userId, currentUserLoginType);
        }
    }

    /**
     * Forwards the series id, null included.
     */
    public final void deleteSeriesRecentwatch(@Nullable String seriesID) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteSeriesRecentwatch(seriesID);
        }
    }

    /**
     * The category ids arrive as one string; any splitting or parsing is left to the handler.
     */
    public final void deleteUnavailableCategoriesFromSortingTable(@NotNull String categoryIDsToDeleteFromDB) {
        Intrinsics.checkNotNullParameter(categoryIDsToDeleteFromDB, "categoryIDsToDeleteFromDB");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteUnavailableCategoriesFromSortingTable(categoryIDsToDeleteFromDB);
        }
    }

    /**
     * Uses the multi-user handler, not the live-stream one; nothing happens when it is missing.
     */
    public final void deleteUserAPI(int userAutoId) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        if (multiUserDBHandler != null) {
            multiUserDBHandler.deleteUserAPI(userAutoId);
        }
    }

    /**
     * Null when there is no handler, otherwise the handler's list of active EPG sources.
     */
    @Nullable
    public final ArrayList<EPGSourcesModel> getActiveEPGSource() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getActiveEPGSource() : null;
    }

    /**
     * Forwards the stream type and user id; a null result means no handler.
     */
    @Nullable
    public final ArrayList<FavouriteDBModel> getAllFavourites(@Nullable String streamType, int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllFavourites(streamType, userId) : null;
    }

    /**
     * Returns the handler's hidden-category list for the user, or null without a handler.
     */
    @Nullable
    public final ArrayList<PasswordStatusDBModel> getAllHiddenCategoriesFromDB(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllHiddenCategoriesFromDB(userId) : null;
    }

    /**
     * Maps to the handler's getAllliveCategories, whose name differs in case only.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllLiveCategories() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllliveCategories() : null;
    }

    /**
     * Category list from the handler's main-table query; null without a handler.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllLiveCategoriesFromMainTable() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllliveCategoriesFromMainTable() : null;
    }

    /**
     * Archive streams under the given parent id; the id may be null.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getAllLiveStreamsArchive(@Nullable String parentId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllLiveStreamsArchive(parentId) : null;
    }

    /**
     * Calls the same handler method, getAllLiveStreamsArchive, as the method above, so both return
     * the same rows for the same parent id.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getAllLiveStreamsArchiveOneStream(@Nullable String parentId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllLiveStreamsArchive(parentId) : null;
    }

    /**
     * Declared non-null: when there is no handler, or the handler returns null,
     * Intrinsics.checkNotNull throws a NullPointerException instead of returning null. Callers
     * must ensure the handler is set before calling.
     */
    @NotNull
    public final ArrayList<LiveStreamsDBModel> getAllLiveStreasWithCategoryId(@Nullable String categoryId, @NotNull String streamType, boolean useAvailable) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        ArrayList<LiveStreamsDBModel> allLiveStreasWithCategoryId = liveStreamDBHandler != null ? liveStreamDBHandler.getAllLiveStreasWithCategoryId(categoryId, streamType, useAvailable) : null;
        Intrinsics.checkNotNull(allLiveStreasWithCategoryId);
        return allLiveStreasWithCategoryId;
    }

    /**
     * Movie categories from the handler's main-table query, or null without a handler.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesFromMainTable() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllMovieCategoriesFromMainTable() : null;
    }

    /**
     * Forwards to the handler's parent-id-zero query; nothing is filtered here.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZero() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZero() : null;
    }

    /**
     * Parental variant of the query above, also passed straight through.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZeroForParental() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllMovieCategoriesHavingParentIdZeroForParental() : null;
    }

    /**
     * The check names the parameter "s" in its message; the list is null only when there is no
     * handler.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getAllMovieStreamsFromRecentWatchDB(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "s");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllMovieStreamsFromRecentWatchDB(streamType) : null;
    }

    /**
     * Non-null by contract: a missing handler or a null list from it makes Intrinsics.checkNotNull
     * throw a NullPointerException.
     */
    @NotNull
    public final ArrayList<PasswordDBModel> getAllPassword(int userAutoId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        ArrayList<PasswordDBModel> allPassword = liveStreamDBHandler != null ? liveStreamDBHandler.getAllPassword(userAutoId) : null;
        Intrinsics.checkNotNull(allPassword);
        return allPassword;
    }

    /**
     * Null without a handler; otherwise the handler's recently watched live streams.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getAllRecentlyWatchedLiveStreams() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllRecentlyWatchedLiveStreams() : null;
    }

    /**
     * Only streamType is checked; category id and user name may be null.
     */
    @Nullable
    public final Integer getAllSelectedStreamsOfCustomCategories(@Nullable String categoryId, @Nullable String userName, @NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllSelectedStreamsOfCustomCategories(categoryId, userName, streamType) : null;
    }

    /**
     * Series categories for the parental screens, from the handler as is.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesForParental() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllSeriesCategoriesForParental() : null;
    }

    /**
     * Main-table series categories; null when there is no handler.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesFromMainTable() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllSeriesCategoriesFromMainTable() : null;
    }

    /**
     * Forwards to the handler's getAllSeriesCategoriesMain unchanged.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesMain() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllSeriesCategoriesMain() : null;
    }


    /**
     * Throws a NullPointerException from Intrinsics.checkNotNull when there is no handler or it
     * returns null, the same rule as getAllLiveStreasWithCategoryId.
     */
    @NotNull
    public final ArrayList<SeriesDBModel> getAllSeriesStreamsWithCategoryId(@Nullable String categoryId,boolean useAvailable) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        ArrayList<SeriesDBModel> allSeriesStreamsWithCategoryId = liveStreamDBHandler != null ? liveStreamDBHandler.getAllSeriesStreamsWithCategoryId(categoryId,useAvailable) : null;
        Intrinsics.checkNotNull(allSeriesStreamsWithCategoryId);
        return allSeriesStreamsWithCategoryId;
    }

    /**
     * The check names the parameter "s"; otherwise a plain pass-through returning null without a
     * handler.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getAllStreamsFromRecentWatch(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "s");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllStreamsFromRecentWatch(streamType) : null;
    }

    /**
     * Takes no filter; returns whatever rows the handler prepares for the continue-watching list.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getAllStreamsFromRecentWatchForContinueWatchingAdapter() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllStreamsFromRecentWatchForContinueWatchingAdapter() : null;
    }

    /**
     * Never null: one empty list covers both a missing handler and a null list from the handler.
     * Otherwise the handler's own list object is returned, not a copy.
     */
    @NotNull
    public final ArrayList<MultiUserDBModel> getAllUsers() {
        ArrayList<MultiUserDBModel> allUsers;
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        // The assignment inside the condition fetches users only after a handler is known to
        // exist.
        if (multiUserDBHandler != null && (allUsers = multiUserDBHandler.getAllUsers()) != null) {
            return allUsers;
        }
        return new ArrayList<>();
    }

    /**
     * Parental live categories from the handler; null without one.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategoriesForParental() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getAllliveCategoriesForParental() : null;
    }

    /**
     * The stream type is required; a null channel id is forwarded.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getChannelDetails(@Nullable String channelID, @NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getChannelDetails(channelID, streamType) : null;
    }

    /**
     * Custom categories of the given stream type, or null without a handler.
     */
    @Nullable
    public final ArrayList<LiveStreamCategoryIdDBModel> getCustomCategories(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getCustomCategories(streamType) : null;
    }

    /**
     * Same stream type filter as getCustomCategories, but returns sorting entries from the
     * handler's timestamp query.
     */
    @Nullable
    public final ArrayList<SortingModelClass> getCustomCategoriesByTimeStamp(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getCustomCategoriesByTimeStamp(streamType) : null;
    }

    /**
     * Always returns a new list filled from the handler, so changes by the caller never reach the
     * handler's own list. If the handler returns 3 rows, the result holds those 3 rows; if it
     * throws, the result has 0 rows.
     */
    @NotNull
    public final ArrayList<ImportStatusModel> getDateDBStatus(int userId) {
        ArrayList<ImportStatusModel> importStatusList = new ArrayList<>();
        try {
            ArrayList<ImportStatusModel> handlerStatusList;
            LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
            // A missing handler and a null result both become an empty list before the copy.
            if (liveStreamDBHandler == null || (handlerStatusList = liveStreamDBHandler.getdateDBStatus(userId)) == null) {
                handlerStatusList = new ArrayList<>();
            }
            importStatusList.addAll(handlerStatusList);
            return importStatusList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Programmes for one stream id, null when there is no handler.
     */
    @Nullable
    public final ArrayList<XMLTVProgrammePojo> getEPG(@Nullable String streamId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getEPG(streamId) : null;
    }

    /**
     * The source reference is required; the count is null rather than 0 without a handler.
     */
    @Nullable
    public final Integer getEPGCountWithSourceRef(@NotNull String sourceRef) {
        Intrinsics.checkNotNullParameter(sourceRef, "sourceRef");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getEPGCountWithSourceRef(sourceRef) : null;
    }

    /**
     * Both the stream id and the date may be null; their format is whatever the handler expects.
     */
    @Nullable
    public final ArrayList<XMLTVProgrammePojo> getEPGSearch(@Nullable String streamId, @Nullable String date) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getEPGSearch(streamId, date) : null;
    }

    /**
     * Void has no instances, so callers can only pass null here and the handler always receives a
     * null stream id; only currentTime varies.
     */
    @Nullable
    public final ArrayList<XMLTVProgrammePojo> getUpcomingEPG(@Nullable Void streamId, @NotNull String currentTime) {
        Intrinsics.checkNotNullParameter(currentTime, "currentTime");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        // The cast through Object compiles from Void to String and cannot fail at run time because
        // the value is always null.
        return liveStreamDBHandler != null ? liveStreamDBHandler.getUpcomingEPG((String) (Object) streamId, currentTime) : null;
    }

    /**
     * Returns the handler's map from String keys to programmes for the given date, or null without
     * a handler.
     */
    @Nullable
    public final HashMap<String, XMLTVProgrammePojo> getEPGForLiveFragmentOnly(@NotNull String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getEPGForLiveFragmentOnly(date) : null;
    }

    /**
     * Delegates to the handler's getEPGSources; differs from getActiveEPGSource, which calls a
     * separate handler query.
     */
    @Nullable
    public final ArrayList<EPGSourcesModel> getEpgSources() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getEPGSources() : null;
    }

    /**
     * Null without a handler; callers unboxing the Integer must test for that.
     */
    @Nullable
    public final Integer getFavouriteCount(@NotNull String streamType, int userId) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getFavouriteCount(streamType, userId) : null;
    }

    /**
     * The type string is required and decides which import table the handler counts.
     */
    @Nullable
    public final Integer getImportTableCount(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getImportTableCount(type) : null;
    }

    /**
     * Required calledFrom is passed with the user id; null without a handler.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getLastAddedMovies(@NotNull String calledFrom, int userId) {
        Intrinsics.checkNotNullParameter(calledFrom, "calledFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLastAddedMovies(calledFrom, userId) : null;
    }

    /**
     * One-stream movie variant returning VodStreamDBModelOneStream rows instead of
     * LiveStreamsDBModel rows.
     */
    @Nullable
    public final ArrayList<VodStreamDBModelOneStream> getLastAddedMoviesOneStreamAPI(@NotNull String calledFrom, int userId) {
        Intrinsics.checkNotNullParameter(calledFrom, "calledFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLastAddedMoviesOneStreamAPI(calledFrom, userId) : null;
    }

    /**
     * Non-null result enforced by Intrinsics.checkNotNull, so a missing handler or a null list
     * throws a NullPointerException.
     */
    @NotNull
    public final ArrayList<RecentMoviesInfoModel> getLastAddedMoviesSeriesFromDB(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        ArrayList<RecentMoviesInfoModel> lastAddedMoviesSeriesFromDB = liveStreamDBHandler != null ? liveStreamDBHandler.getLastAddedMoviesSeriesFromDB(streamType) : null;
        Intrinsics.checkNotNull(lastAddedMoviesSeriesFromDB);
        return lastAddedMoviesSeriesFromDB;
    }

    /**
     * Series counterpart of getLastAddedMovies with the same argument checks.
     */
    @Nullable
    public final ArrayList<SeriesDBModel> getLastAddedSeries(@NotNull String updatedFrom, int userId) {
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLastAddedSeries(updatedFrom, userId) : null;
    }

    /**
     * One-stream series variant returning SeriesDBModelOneStream rows.
     */
    @Nullable
    public final ArrayList<SeriesDBModelOneStream> getLastAddedSeriesOneStream(@NotNull String updatedFrom, int userId) {
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLastAddedSeriesOneStream(updatedFrom, userId) : null;
    }

    /**
     * Null without a handler; otherwise the handler's last sorted position for that category type.
     */
    @Nullable
    public final Integer getLastSortedCategoryPosition(@NotNull String categoryType) {
        Intrinsics.checkNotNullParameter(categoryType, "categoryType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLastSortedCategoryPosition(categoryType) : null;
    }

    /**
     * The stream id is required, the user name is not; null means no handler or no row from the
     * handler.
     */
    @Nullable
    public final LiveStreamsDBModel getLiveStreamFavouriteRow(@Nullable String currentUserName, @NotNull String streamID) {
        Intrinsics.checkNotNullParameter(streamID, "streamID");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getLiveStreamFavouriteRow(currentUserName, streamID) : null;
    }

    /**
     * Returns -1 when there is no multi-user handler. The six values go in the order name,
     * username, password, magportal, loggedInUsing, magportal2, so magportal2 is last here, unlike
     * in addMultiUser and checkRegistration.
     */
    public final int getLoggedInUserAutoID(@Nullable MultiUserDBModel userModel) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        return multiUserDBHandler != null
                ? multiUserDBHandler.getAutoIdLoggedInUser(
                userModel != null ? userModel.getName() : null,
                userModel != null ? userModel.getUsername() : null,
                userModel != null ? userModel.getPassword() : null,
                userModel != null ? userModel.getMagportal() : null,
                userModel != null ? userModel.getLoggedInUsing() : null,
                userModel != null ? userModel.getMagportal2() : null
        )
                : -1;
    }

    /**
     * All three values may be null; the Integer is null without a handler.
     */
    @Nullable
    public final Integer getOriginalCatIDFromCustomID(@Nullable String customCategoryId, @Nullable String streamtype, @Nullable String currentUserName) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getOriginalCatIDFromCustomID(customCategoryId, streamtype, currentUserName) : null;
    }

    /**
     * Returns the handler's source number for the user, or null without a handler.
     */
    @Nullable
    public final Integer getPanelEPGSource(int userId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getPanelEPGSource(userId) : null;
    }

    /**
     * The stored user name is required; the result is a single status model or null.
     */
    @Nullable
    public final PasswordStatusDBModel getParentalPasswordStatus(@NotNull String usernameDB, int userId) {
        Intrinsics.checkNotNullParameter(usernameDB, "usernameDB");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getParentalPasswordStatus(usernameDB, userId) : null;
    }

    /**
     * Recent-watch rows for an episode id, which may be null.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedByEpisodeID(@Nullable String episodeID) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getRecentWatchedByEpisodeID(episodeID) : null;
    }

    /**
     * Same as the episode lookup but keyed by series id.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedBySeriesID(@Nullable String seriesID) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getRecentWatchedBySeriesID(seriesID) : null;
    }

    /**
     * Here the id is required, unlike the episode and series lookups above.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedByStreamID(@NotNull String streamID) {
        Intrinsics.checkNotNullParameter(streamID, "streamID");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getRecentWatchedByStreamID(streamID) : null;
    }

    /**
     * Only streamType is checked; any limit on the number of rows is applied inside the handler.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getRelatedLiveMoviesStreamsWithCategoryIdLimit(@Nullable String categoryId, @NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getRelatedLiveMoviesStreamsWithCategoryIdLimit(categoryId, streamType) : null;
    }

    /**
     * Series counterpart of the related-streams query; the category id may be null.
     */
    @Nullable
    public final ArrayList<SeriesDBModel> getRelatedSeriesStreamsWithCategoryIdLimit(@Nullable String categoryId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getRelatedSeriesStreamsWithCategoryIdLimit(categoryId) : null;
    }

    /**
     * The query text goes to the handler unaltered; any escaping or wildcard handling happens
     * there.
     */
    @Nullable
    public final ArrayList<LiveStreamsDBModel> getSearchRecords(@Nullable String searchQuery) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getSearchRecords(searchQuery) : null;
    }

    /**
     * Series search, same pass-through as getSearchRecords.
     */
    @Nullable
    public final ArrayList<SeriesDBModel> getSearchRecordsSeries(@Nullable String searchQuery) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getSearchRecordsSeries(searchQuery) : null;
    }

    /**
     * Returns one series row for the id, or null when there is no handler or no match.
     */
    @Nullable
    public final SeriesDBModel getSeriesStreamsWithSeriesId(@NotNull String seriesID) {
        Intrinsics.checkNotNullParameter(seriesID, "seriesID");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getSeriesStreamsWithSeriesId(seriesID) : null;
    }

    /**
     * Single stream lookup; both values may be null.
     */
    @Nullable
    public final LiveStreamsDBModel getSingleLiveMovieInfoFromDB(@Nullable String currentUserName, @Nullable String streamId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getSingleLiveMovieInfoFromDB(currentUserName, streamId) : null;
    }

    /**
     * The stream id is required and passed with the user id.
     */
    @Nullable
    public final ArrayList<ContinueWatchingMoviesSeriesClass> getStreamStatusInRecentWatch(@NotNull String openedStreamId, int userId) {
        Intrinsics.checkNotNullParameter(openedStreamId, "openedStreamId");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getStreamStatusInRecentWatch(openedStreamId, userId) : null;
    }

    /**
     * A null Integer means no handler, not zero streams.
     */
    @Nullable
    public final Integer getStreamsCount(@NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getStreamsCount(streamType) : null;
    }

    /**
     * Counts by source reference through the handler; null without a handler.
     */
    @Nullable
    public final Integer getTotalNumberOFChannelsWithEPG(@NotNull String sourceRef) {
        Intrinsics.checkNotNullParameter(sourceRef, "sourceRef");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getTotalNumberOFChannelsWithEPG(sourceRef) : null;
    }

    /**
     * Both ids are required; filteredList may be null. Argument order is categoryID, streamType,
     * filteredList, changeSearchAvailability.
     */
    @Nullable
    public final Integer getUncatCount(@NotNull String categoryID, @NotNull String streamType, @Nullable String filteredList, boolean changeSearchAvailability) {
        Intrinsics.checkNotNullParameter(categoryID, "categoryID");
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null
                ? liveStreamDBHandler.getUncatCount(categoryID, streamType, filteredList, changeSearchAvailability)
                : null;
    }

    /**
     * Note the different order from getUncatCount: the boolean comes before filteredList, matching
     * the handler's getUncatCountSeries.
     */
    @Nullable
    public final Integer getUncatCountSeries(@NotNull String categoryID,boolean changeSearchAvailability,@Nullable String filteredList) {
        Intrinsics.checkNotNullParameter(categoryID, "categoryID");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getUncatCountSeries(categoryID, changeSearchAvailability,filteredList) : null;
    }

    /**
     * Multi-user lookup; null both without a handler and when the handler finds no user.
     */
    @Nullable
    public final MultiUserDBModel getUserDetails(int userAutoId) {
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        return multiUserDBHandler != null ? multiUserDBHandler.getUserDetails(userAutoId) : null;
    }

    /**
     * The list is checked but the user name may be null; the list object itself is handed over.
     */
    public final void importDataStatusArrayList(@NotNull ArrayList<ImportStatusModel> importStatusList, @Nullable String currentUserName) {
        Intrinsics.checkNotNullParameter(importStatusList, "importStatusList");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.importDataStatusArrayList(importStatusList, currentUserName);
        }
    }

    /**
     * Null without a handler; otherwise the handler's Integer for the user name.
     */
    @Nullable
    public final Integer isRecentSeriesStreamAvailable(@Nullable String currentUserName) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.isRecentSeriesStreamAvailable(currentUserName) : null;
    }

    /**
     * The stream id is required; the Integer is null only when there is no handler.
     */
    @Nullable
    public final Integer isStreamAvailableInRecentWatch(@NotNull String openedStreamId, int userId) {
        Intrinsics.checkNotNullParameter(openedStreamId, "openedStreamId");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.isStreamAvailableInRecentWatch(openedStreamId, userId) : null;
    }

    /**
     * Number of live recently watched rows, or null without a handler.
     */
    @Nullable
    public final Integer liveRecentlyWatchedCount() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.liveRecentlyWatchedCount() : null;
    }

    /**
     * The stream type is required; a null category id reaches the handler.
     */
    public final void makeEmptyCustomStreams(@Nullable String categoryId, @NotNull String streamType) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyCustomStreams(categoryId, streamType);
        }
    }

    /**
     * Empties EPG data tied to one source reference; a null reference is forwarded.
     */
    public final void makeEmptyEPGWithSourceRef(@Nullable String sourceRef) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyEPGWithSourceRef(sourceRef);
        }
    }

    /**
     * User and login-type scoped EPG clear; the login type is checked.
     */
    public final void makeEmptyEPGWithUserID(int userId, @NotNull String currentUserLoginType) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyEPGWithUserID(userId, currentUserLoginType);
        }
    }

    /**
     * No arguments; the handler decides which hidden-category rows go.
     */
    public final void makeEmptyHiddenCategories() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyHiddenCategories();
        }
    }
    /**
     * Two strings are required; the user id is not validated.
     */
    public final void makeEmptyLiveCategory(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyLiveCategory(userId, currentUserLoginType, updatedFrom);
        }
    }

    /**
     * Same checks as makeEmptyLiveCategory plus the useAvailable flag forwarded unchanged.
     */
    public final void makeEmptyLiveStreams(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom, boolean useAvailable) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyLiveStreams(userId, currentUserLoginType, updatedFrom, useAvailable);
        }
    }

    /**
     * Movie category clear with the same three-argument shape as the live one.
     */
    public final void makeEmptyMovieCategory(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyMovieCategory(userId, currentUserLoginType, updatedFrom);
        }
    }

    /**
     * Series category clear, same checks as the live and movie versions.
     */
    public final void makeEmptySeriesCategories(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptySeriesCategories(userId, currentUserLoginType, updatedFrom);
        }
    }

    /**
     * Series streams clear with the useAvailable flag, mirroring makeEmptyLiveStreams.
     */
    public final void makeEmptySeriesStreams(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom, boolean useAvailable) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptySeriesStreams(userId, currentUserLoginType, updatedFrom, useAvailable);
        }
    }
    /**
     * Boxes the flag with Boolean.valueOf, so true becomes Boolean.TRUE; a second overload further
     * down also takes a category type.
     */
    public final void makeEmptySortingTable(boolean deleteEntireTable) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptySortingTable(Boolean.valueOf(deleteEntireTable));
        }
    }

    /**
     * Movie streams clear with the same arguments and checks as the live and series versions.
     */
    public final void makeEmptyVODStreams(int userId, @NotNull String currentUserLoginType, @NotNull String updatedFrom, boolean useAvailable) {
        Intrinsics.checkNotNullParameter(currentUserLoginType, "currentUserLoginType");
        Intrinsics.checkNotNullParameter(updatedFrom, "updatedFrom");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptyVODStreams(userId, currentUserLoginType, updatedFrom, useAvailable);
        }
    }

    /**
     * The new name is required; the category id may be null. Null result only without a handler.
     */
    @Nullable
    public final Boolean renameCustomCategory(@NotNull String catName, @Nullable String categoryID) {
        Intrinsics.checkNotNullParameter(catName, "catName");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.renameCustomCategory(catName, categoryID) : null;
    }

    /**
     * Number of rows in the sorting table, or null without a handler.
     */
    @Nullable
    public final Integer sortingTableCount() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.sortingTableCount() : null;
    }

    /**
     * Both strings are required; the Boolean is null when there is no handler rather than false.
     */
    @Nullable
    public final Boolean upDatePassword(@NotNull String username, @NotNull String newPassword, int userId) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(newPassword, "newPassword");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.upDatePassword(username, newPassword, userId) : null;
    }

    /**
     * Returns the handler's Integer for the series id, or null without a handler.
     */
    @Nullable
    public final Integer updateAllRecordsBySeriesNumRecentWatchDB(@Nullable String seriesId) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.updateAllRecordsBySeriesNumRecentWatchDB(seriesId) : null;
    }

    /**
     * The stream id is required; result is null without a handler.
     */
    @Nullable
    public final Integer updateAllRecordsRecentWatchDB(@NotNull String streamID) {
        Intrinsics.checkNotNullParameter(streamID, "streamID");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.updateAllRecordsRecentWatchDB(streamID) : null;
    }

    /**
     * Here sourceName is required and the type may be null, the reverse of addEPGSource, where the
     * name may be null and the type is checked.
     */
    public final void updateEPGSource(@NotNull String sourceName, @Nullable String epgType, @NotNull String sourceUrl, @NotNull String defaultSource, int sourceId) {
        Intrinsics.checkNotNullParameter(sourceName, "sourceName");
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        Intrinsics.checkNotNullParameter(defaultSource, "defaultSource");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updateEPGSource(sourceName, epgType, sourceUrl, defaultSource, sourceId);
        }
    }

    /**
     * Two-argument overload; the version with sourceRef below forwards a third value.
     */
    public final void updateImportStatus(@NotNull String streamType, @NotNull String downloadedStatus) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        Intrinsics.checkNotNullParameter(downloadedStatus, "downloadedStatus");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updateImportStatus(streamType, downloadedStatus);
        }
    }

    /**
     * Takes no arguments; the reset itself happens inside the handler.
     */
    public final void updatePanelEPGSourceToDefault() {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updatePanelEPGSourceToDefault();
        }
    }

    /**
     * The check names the status parameter "s" in its message; the Boolean is null without a
     * handler.
     */
    @Nullable
    public final Boolean updateParentalPasswordStatus(@NotNull String username, @NotNull String status, int autoId) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(status, "s");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.updateParentalPasswordStatus(username, status, autoId) : null;
    }

    /**
     * The checks name the three parameters "s", "s1" and "s2", so an exception message does not
     * show seriesNum, seriesID or array.
     */
    public final void updateSeriesEpisodeRecentWatchTime(@NotNull String seriesNum, @NotNull String seriesID, @NotNull String array) {
        Intrinsics.checkNotNullParameter(seriesNum, "s");
        Intrinsics.checkNotNullParameter(seriesID, "s1");
        Intrinsics.checkNotNullParameter(array, "s2");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updateSeriesEpisodeRecentWatchTime(seriesNum, seriesID, array);
        }
    }

    /**
     * The timestamp is a long passed unchanged, so no conversion of units happens here.
     */
    @Nullable
    public final Integer updateSeriesRecentWatch(@Nullable String streamId, long currentTimeMillisLong) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.updateSeriesRecentWatch(streamId, currentTimeMillisLong) : null;
    }

    /**
     * All three values are strings and are required; no numeric parsing happens here.
     */
    public final void updateStreamRecentWatchTime(@NotNull String seektime, @NotNull String openedStreamID, @NotNull String duration) {
        Intrinsics.checkNotNullParameter(seektime, "seektime");
        Intrinsics.checkNotNullParameter(openedStreamID, "openedStreamID");
        Intrinsics.checkNotNullParameter(duration, "duration");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updateStreamRecentWatchTime(seektime, openedStreamID, duration);
        }
    }

    /**
     * Overload that narrows the delete by source reference; both strings may be null.
     */
    public final void deleteImportStatusForUser(int userId, @Nullable String streamType,@Nullable String sourceRef) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.deleteImportStatusForUser(userId, streamType,sourceRef);
        }
    }
    /**
     * Has the shape Kotlin uses for a suspend function, but all work runs on the calling thread
     * and no suspension happens. categoryType is not checked here despite its annotation.
     */
    @Nullable
    public final Object makeEmptySortingTable(boolean deleteEntireTable, @NotNull String categoryType, @NotNull Continuation<? super Unit> continuation) {
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.makeEmptySortingTable(Boxing.boxBoolean(deleteEntireTable), categoryType);
        }
        // Returning Unit.INSTANCE directly lets a Kotlin caller resume at once, whether or not a
        // handler was present.
        return Unit.INSTANCE;
    }
    /**
     * All three strings are checked before the handler is fetched; a no-op without a handler.
     */
    public final void updateImportStatus(@NotNull String streamType, @NotNull String downloadedStatus, @NotNull String sourceRef) {
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        Intrinsics.checkNotNullParameter(downloadedStatus, "downloadedStatus");
        Intrinsics.checkNotNullParameter(sourceRef, "sourceRef");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        if (liveStreamDBHandler != null) {
            liveStreamDBHandler.updateImportStatus(streamType, downloadedStatus,sourceRef);
        }
    }
    /**
     * Unlike the int overload, this returns a single model and may return null; no copy and no
     * exception catching happen here.
     */
    @Nullable
    public final ImportStatusModel getDateDBStatus(@NotNull String playlistID, @NotNull String sourceRef) {
        Intrinsics.checkNotNullParameter(playlistID, "playlistID");
        Intrinsics.checkNotNullParameter(sourceRef, "sourceRef");
        LiveStreamDBHandler liveStreamDBHandler = Common.INSTANCE.getLiveStreamDBHandler();
        return liveStreamDBHandler != null ? liveStreamDBHandler.getdateDBStatus(playlistID, sourceRef) : null;
    }

    /** Whether a playlist with these details is stored. */
    public final boolean checkWhetherUserExists(@NotNull MultiUserDBModel userModel) {
        // A null userModel throws inside getRegisterUserAutoID, which reads it without a check;
        // without a handler this returns false.
        return getRegisterUserAutoID(userModel) != null;
    }

    /** The stored playlist with these details, or an empty model when there is none. */
    @NotNull
    public final MultiUserDBModel loggedInUser(@NotNull MultiUserDBModel userModel) {
        // Covers both a missing handler and no matching user with the same fallback.
        MultiUserDBModel user = getRegisterUserAutoID(userModel);
        // The fallback is a freshly built MultiUserDBModel, so callers always get an object whose
        // fields are whatever its no-argument constructor sets.
        return user != null ? user : new MultiUserDBModel();
    }

    /** The stored playlist with these details (its auto id included), or null. */
    @Nullable
    public final MultiUserDBModel getRegisterUserAutoID(@NotNull MultiUserDBModel userModel) {
        // userModel is dereferenced without a null check, so a null argument throws a
        // NullPointerException.
        MultiUserDBHandler multiUserDBHandler = Common.INSTANCE.getMultiUserDBHandler();
        // Matches on four values only, name, username, password and magportal; magportal2,
        // loggedInUsing and the model's other fields are not passed.
        return multiUserDBHandler != null
                ? multiUserDBHandler.getUser(userModel.getName(), userModel.getUsername(), userModel.getPassword(), userModel.getMagportal())
                : null;
    }
}
