/*
 * Exercises MyCustomRepositoryClass directly, as Common.repo after initLiveStreamDBHandler, with
 * no network. Each test resets the database and most load a small fixed catalogue through the add
 * methods, then read it back through the query methods. The current user is chosen by writing the
 * user auto ID into the login preferences (loginAs). The repository scopes reads and deletes to
 * that ID, so switching it during a test checks that users stay apart. Further tests cover
 * favourites, recently watched trimming, import status rows, EPG lookups by time, the sorting
 * table, parental passwords and playlist users.
 */
package com.telremex.remotehubtvboxapp.repository

import android.content.Context
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCallback
import com.telremex.remotehubtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.LiveStreamsCallback
import com.telremex.remotehubtvboxapp.callback.VodCategoriesCallback
import com.telremex.remotehubtvboxapp.callback.VodStreamsCallback
import com.telremex.remotehubtvboxapp.interfaces.AuthRepositoryInterface
import com.telremex.remotehubtvboxapp.jsonList
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel
import com.telremex.remotehubtvboxapp.model.MultiUserDBModel
import com.telremex.remotehubtvboxapp.model.PasswordDBModel
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel
import com.telremex.remotehubtvboxapp.model.SortingModelClass
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.resetDatabase
import com.telremex.remotehubtvboxapp.utils.AppConst
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The data layer as the program calls it: Common.repo over the two SQLite handlers. */
@RunWith(RobolectricTestRunner::class)
class MyCustomRepositoryClassTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var repo: MyCustomRepositoryClass

    /**
     * commit writes synchronously, so the repository sees the new user ID on its very next call.
     */
    private fun loginAs(userId: Int) = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
        .putInt(AppConst.LOGIN_PREF_USER_AUTO_ID, userId).commit()

    /** User [userId]'s catalogue: live 1/2 (+ 1 uncategorised), a top-level and a sub movie category. */
    private fun importCatalogue(userId: Int) {
        loginAs(userId)
        repo.addLiveCategories(jsonList<LiveStreamCategoriesCallback>(
            """[{"category_id":"1","category_name":"News","parent_id":0},{"category_id":"2","category_name":"Sport","parent_id":0}]"""), "user")
        // Channel 11 is in News and is the only one with an archive flag and an EPG id, 12 is in
        // Sport, and 13 points at category 99, which has no category row.
        assertEquals(true, repo.addAllAvailableChannel(jsonList<LiveStreamsCallback>("""[
            {"num":1,"name":"News One","stream_type":"live","stream_id":11,"category_id":"1","epg_channel_id":"news.one","tv_archive":1},
            {"num":2,"name":"Sport One","stream_type":"live","stream_id":12,"category_id":"2"},
            {"num":3,"name":"Lost One","stream_type":"live","stream_id":13,"category_id":"99"}]"""), "user"))
        assertEquals(true, repo.addMovieCategories(jsonList<VodCategoriesCallback>(
            """[{"category_id":"5","category_name":"Films","parent_id":0},{"category_id":"6","category_name":"Sub","parent_id":5}]"""), "user"))
        // Film 22 has a null category, so it is the uncategorised movie in the counts below.
        assertEquals(true, repo.addAllAvailableMovies(jsonList<VodStreamsCallback>("""[
            {"num":1,"name":"News Film","stream_type":"movie","stream_id":21,"category_id":"5","container_extension":"mp4"},
            {"num":2,"name":"Other Film","stream_type":"movie","stream_id":22,"category_id":null}]"""), "user"))
        assertEquals(true, repo.addSeriesCategories(jsonList<GetSeriesStreamCategoriesCallback>(
            """[{"category_id":"7","category_name":"Drama","parent_id":0}]"""), "user"))
        assertEquals(true, repo.addAllSeriesStreams(jsonList<GetSeriesStreamCallback>(
            """[{"num":1,"name":"News Series","series_id":31,"category_id":"7","plot":"p","cast":"c"}]"""), "user"))
    }

    @Before
    fun setUp() {
        resetDatabase()
        // Run after the reset, so Common.repo is built before it is read on the next line.
        Common.initLiveStreamDBHandler(context)
        repo = Common.repo!!
    }

    @Test
    fun catalogueIsStoredAndReadBackPerUser() {
        importCatalogue(1)
        val live = repo.getAllLiveCategories()!!
        // Each counter is one: channel 13 belongs to neither category, so it raises no counter.
        assertEquals(listOf("1" to 1, "2" to 1), live.map { it.liveStreamCategoryID to it.liveStreamCounter })
        val news = repo.getAllLiveStreasWithCategoryId("1", "live", false)
        assertEquals(listOf("11"), news.map { it.streamId })
        assertEquals("News One", news[0].name)
        // The stream count includes the uncategorised channel 13, giving three.
        assertEquals(3, repo.getStreamsCount("live"))
        assertEquals("mp4", repo.getAllLiveStreasWithCategoryId("5", "movie", false)[0].contaiinerExtension)
        val series = repo.getAllSeriesStreamsWithCategoryId("7", false)
        assertEquals(listOf("31"), series.map { it.seriesID })
        assertEquals("c", series[0].cast)
        // Only channel 11 carries tv_archive 1, so it alone is listed.
        assertEquals(listOf("11"), repo.getAllLiveStreamsArchive("0")!!.map { it.streamId })

        // another playlist sees none of it, and its own import leaves user 1's rows alone
        loginAs(2)
        assertEquals(0, repo.getStreamsCount("live"))
        assertTrue(repo.getAllLiveCategories()!!.isEmpty())
        // Emptying user 2's live streams must leave user 1's three rows, which is checked after
        // switching back.
        repo.makeEmptyLiveStreams(2, "api", "user", false)
        loginAs(1)
        assertEquals(3, repo.getStreamsCount("live"))
        repo.makeEmptyLiveStreams(1, "api", "user", false)
        assertEquals(0, repo.getStreamsCount("live"))
        // Emptying live streams does not touch movies: both films remain.
        assertEquals(2, repo.getStreamsCount("movie"))
    }

    @Test
    fun uncategorisedCountsAndTopLevelMovieCategories() {
        importCatalogue(1)
        // a stream whose category is unknown or empty counts as uncategorised
        assertEquals(1, repo.getUncatCount("-2", "live", "api", false))
        assertEquals(1, repo.getUncatCount("-3", "movie", "api", true))
        assertEquals(0, repo.getUncatCountSeries("-5", false, "api"))
        // Asking for the uncategorised ID returns the uncategorised channel itself.
        assertEquals(listOf("13"), repo.getAllLiveStreasWithCategoryId("-2", "live", false).map { it.streamId })
        // The parent-zero list drops category 6 (parent 5), while the main-table list below keeps
        // both.
        assertEquals(listOf("5"), repo.allMovieCategoriesHavingParentIdZero!!.map { it.liveStreamCategoryID })
        assertEquals(listOf("5", "6"), repo.allMovieCategoriesFromMainTable!!.map { it.liveStreamCategoryID })
    }

    @Test
    fun searchSpansLiveAndMoviesAndLookupsGiveEmptyModels() {
        importCatalogue(1)
        // The lower-case query matches "News One" and "News Film" across live and movies; a set is
        // compared because the order is not fixed here.
        assertEquals(setOf("11", "21"), repo.getSearchRecords("news")!!.map { it.streamId }.toSet())
        assertEquals(listOf("31"), repo.getSearchRecordsSeries("news")!!.map { it.seriesID })
        // callers pass (streamId, type)
        assertEquals("News Film", repo.getSingleLiveMovieInfoFromDB("21", "movie")!!.name)
        // An unknown ID gives a model with null fields rather than null, so callers must check the
        // fields.
        assertNull(repo.getSingleLiveMovieInfoFromDB("404", "movie")!!.streamId)
        assertNull(repo.getSeriesStreamsWithSeriesId("404")!!.seriesID)
    }

    @Test
    fun favouritesAddCheckAndRemove() {
        importCatalogue(1)
        repo.addToFavourite(FavouriteDBModel().apply { userID = 1; streamID = "12"; categoryID = "2"; streamType = "live" }, null)
        // callers pass (streamId, categoryId, streamType, userId)
        assertEquals(1, repo.checkFavourite("12", "2", "live", 1)!!.size)
        // The same stream is not a favourite for user 2, since favourites are kept per user.
        assertTrue(repo.checkFavourite("12", "2", "live", 2)!!.isEmpty())
        // Category ID -1 lists the user's favourites.
        assertEquals(listOf("12"), repo.getAllLiveStreasWithCategoryId("-1", "live", false).map { it.streamId })
        repo.deleteFavourite("12", 1)
        assertEquals(0, repo.getFavouriteCount("live", 1))
    }

    @Test
    fun recentlyWatchedKeepsTheNewestFirstAndTrimsExtras() {
        importCatalogue(1)
        repo.addLiveRecentlyWatched("11")
        repo.addLiveRecentlyWatched("12")
        // Adding 11 again moves it to the front instead of adding a second row, giving 11 then 12.
        repo.addLiveRecentlyWatched("11")
        assertEquals(listOf("11", "12"), repo.getAllRecentlyWatchedLiveStreams()!!.map { it.streamId })
        for (i in 100..140) repo.addLiveRecentlyWatched("$i")
        repo.deleteExtraLiveRecentlyWatched()
        // 41 more IDs (100 to 140) bring the list to 43 entries, and the trim keeps 30.
        assertEquals(30, repo.liveRecentlyWatchedCount())
    }

    @Test
    fun importStatusIsUpdatedInPlacePerUser() {
        loginAs(1)
        repo.updateImportStatus("epg", "0", "src1")
        // A second update for the same type and source replaces the first, so one row is left with
        // status "1".
        repo.updateImportStatus("epg", "1", "src1")
        val rows = repo.getDateDBStatus(1)
        assertEquals(listOf("1"), rows.map { it.status })
        // The time column is filled with a positive number on update.
        assertTrue(rows[0].time!!.toLong() > 0)
        // This overload takes the user ID as a string plus the source ref and returns a single
        // row.
        assertEquals("1", repo.getDateDBStatus("1", "src1")!!.status)
        assertTrue(repo.getDateDBStatus(2).isEmpty())
    }

    @Test
    fun epgRowsCurrentProgrammeAndSearch() {
        loginAs(1)
        // The count below is by this source ref, so it is set before the rows are added.
        Common.setSourceRefEPG("src1")
        fun p(ch: String, start: String, stop: String, title: String) =
            XMLTVProgrammePojo().apply { channel = ch; this.start = "$start +0000"; this.stop = "$stop +0000"; this.title = title }
        assertEquals(true, repo.addEPG(arrayListOf(
            p("news.one", "20240101100000", "20240101110000", "Morning News"),
            p("news.one", "20240101110000", "20240101120000", "Noon News"),
            p("sport.one", "20240101090000", "20240101103000", "Match"))))
        assertEquals(3, repo.getEPGCountWithSourceRef("src1"))
        // Worked case: at 10:30 news.one's 10:00–11:00 programme is current, while sport.one's
        // 09:00–10:30 programme stops exactly at the query time and is not returned.
        val now = repo.getEPGForLiveFragmentOnly("20240101103000")!!
        assertEquals("Morning News", now["news.one"]!!.title)
        assertFalse(now.containsKey("sport.one"))
        // At 11:00 only Noon News matches, because Morning News stops at 11:00 and is left out
        // just like the finished match above.
        assertEquals(listOf("Noon News"), repo.getEPGSearch("news", "20240101110000")!!.map { it.title })
        repo.makeEmptyEPGWithSourceRef("src1")
        assertEquals(0, repo.getEPGCountWithSourceRef("src1"))
    }

    @Test
    fun sortingTableOrdersBrowseListAndDropsUnavailableIds() = runBlocking {
        importCatalogue(1)
        // UserRepository needs an AuthRepositoryInterface; a proxy whose every call throws is
        // passed, so any network use fails the test.
        val userRepo = UserRepository(repo, java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(AuthRepositoryInterface::class.java)) { _, _, _ -> error("no network here") } as AuthRepositoryInterface, context)
        userRepo.addSortingCategories(arrayListOf(
            SortingModelClass().apply { sortingCategoryID = "2"; sortingCategoryName = "Sport"; sortingUserID = "1"; sortingStreamType = "live"; sortingPos = 1 },
            SortingModelClass().apply { sortingCategoryID = "1"; sortingCategoryName = "News"; sortingUserID = "1"; sortingStreamType = "live"; sortingPos = 2 },
            SortingModelClass().apply { sortingCategoryID = "3"; sortingCategoryName = "Gone"; sortingUserID = "1"; sortingStreamType = "live"; sortingPos = 3 }))
        assertEquals(3, userRepo.sortingTableCount())
        // Category 3's sorting entry is removed; 7 has no entry, so it removes nothing.
        userRepo.deleteUnavailableCategoriesFromSortingTable("3,7")
        // The browse list follows the sorting positions: Sport (1) before News (2).
        assertEquals(listOf("2", "1"), repo.allLiveCategories!!.map { it.liveStreamCategoryID })
        // The remaining entries keep positions 1 and 2.
        assertEquals(listOf(1, 2), userRepo.getAllliveCategoriesForParental().map { it.sortingPos })
        userRepo.makeEmptySortingTable(true, "live")
        assertEquals(0, userRepo.sortingTableCount())
        // without a sorting order the browse list falls back to the imported order
        assertEquals(listOf("1", "2"), repo.allLiveCategories!!.map { it.liveStreamCategoryID })
    }

    @Test
    fun parentalPasswordStatusAndHiddenCategories() {
        importCatalogue(1)
        repo.addParentalPassword(PasswordDBModel().apply { userId = 1; userDetail = "me"; userPassword = "1234" })
        assertEquals(true, repo.upDatePassword("me", "4321", 1))
        assertEquals(listOf("4321"), repo.getAllPassword(1).map { it.userPassword })
        // No status row exists until one is written, so the lookup gives null.
        assertNull(repo.getParentalPasswordStatus("me", 1))
        repo.updateParentalPasswordStatus("me", "true", 1)
        assertEquals("true", repo.getParentalPasswordStatus("me", 1)!!.passwordStatus)
        // A status for category "1" hides News.
        repo.addPasswordStatus(arrayListOf(PasswordStatusDBModel().apply { passwordStatusCategoryId = "1"; passwordStatus = "1" }))
        // a hidden category leaves the browse list but not the imported list
        assertEquals(listOf("2"), repo.allLiveCategories!!.map { it.liveStreamCategoryID })
        assertEquals(2, repo.allLiveCategoriesFromMainTable!!.size)
        // Deleting the user's password data also brings the hidden category back, as the count of
        // two below shows.
        repo.deletePasswordDataForUser(1, "api")
        assertTrue(repo.getAllPassword(1).isEmpty())
        assertEquals(2, repo.allLiveCategories!!.size)
    }

    @Test
    fun playlistUsersAddLookUpAndDelete() {
        val user = MultiUserDBModel().apply {
            name = "Home"; username = "u"; password = "p"; magportal = "http://server"; magportal2 = "multi"; loggedInUsing = "api"
        }
        // Not registered before addMultiUser, registered after it.
        assertFalse(repo.checkRegistration(user))
        repo.addMultiUser(user)
        assertTrue(repo.checkRegistration(user))
        // the login flow looks the new playlist up with another magportal2 than it stored
        user.magportal2 = "http://server"
        val id = repo.getLoggedInUserAutoID(user)
        // A positive ID means the lookup found the stored playlist.
        assertTrue(id > 0)
        assertEquals("Home", repo.getUserDetails(id)!!.name)
        assertTrue(repo.checkWhetherUserExists(user))
        assertEquals(id, repo.loggedInUser(user).userAutoID)
        assertEquals(id, repo.getRegisterUserAutoID(user)!!.userAutoID)
        assertEquals(1, repo.allUsers.size)
        // After deletion the lookups report absence in different ways: 0 from checkUserExists,
        // null from getRegisterUserAutoID, and an auto ID of -1 from loggedInUser.
        repo.deleteUserAPI(id)
        assertEquals(0, repo.checkUserExists(id))
        assertNull(repo.getRegisterUserAutoID(user))
        assertEquals(-1, repo.loggedInUser(user).userAutoID)
    }
}
