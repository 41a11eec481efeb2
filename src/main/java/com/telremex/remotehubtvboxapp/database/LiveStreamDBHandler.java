/*
 * Keeps one on-device SQLite database for the app's catalogue and the user's own data, and answers
 * every screen's query from it. Public methods build plain SQL and run it through a few private
 * helpers (list, count, insert, update, delete). Those helpers turn every argument into text and
 * always close their cursors. Writes of many rows go through bulk, so each batch is stored whole
 * or not at all. An import empties a kind (the makeEmpty methods or clearOriginalTables) before
 * the add methods insert the server's answer. The read methods then combine the imported rows with
 * the sorting, custom_stream, hidden_category and favourite tables.
 */
package com.telremex.remotehubtvboxapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
import com.telremex.remotehubtvboxapp.model.ContinueWatchingMoviesSeriesClass;
import com.telremex.remotehubtvboxapp.model.EPGSourcesModel;
import com.telremex.remotehubtvboxapp.model.FavouriteDBModel;
import com.telremex.remotehubtvboxapp.model.ImportStatusModel;
import com.telremex.remotehubtvboxapp.model.LiveStreamCategoryIdDBModel;
import com.telremex.remotehubtvboxapp.model.LiveStreamsDBModel;
import com.telremex.remotehubtvboxapp.model.PasswordDBModel;
import com.telremex.remotehubtvboxapp.model.PasswordStatusDBModel;
import com.telremex.remotehubtvboxapp.model.RecentMoviesInfoModel;
import com.telremex.remotehubtvboxapp.model.SeriesDBModel;
import com.telremex.remotehubtvboxapp.model.SeriesDBModelOneStream;
import com.telremex.remotehubtvboxapp.model.SortingModelClass;
import com.telremex.remotehubtvboxapp.model.VodStreamDBModelOneStream;
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo;
import com.telremex.remotehubtvboxapp.utils.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The imported catalogue and the user's own data, one table per kind of data. Every row carries the
 * user (playlist) auto id; methods without a user argument work on the logged-in user
 * ({@link Common#getUserID}). Content kinds are "live", "movie" and "series" ("vod" and "movies"
 * mean "movie"); the sorting table keeps the callers' "live", "movies" and "series".
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {

    /**
     * Each entry is a table name, one space, then its column list. onCreate puts CREATE TABLE in
     * front of it, while onUpgrade and deleteDataForUser take the text before the first space as
     * the name. So a new entry must keep exactly that shape. Only epg_source has a key; no other
     * table enforces uniqueness, so rows stay single only through the delete-then-insert steps in
     * the add methods.
     */
    private static final String[] TABLES = {
            "category (user_id INTEGER, type TEXT, category_id TEXT, category_name TEXT, parent_id TEXT)",
            "stream (user_id INTEGER, type TEXT, stream_id TEXT, num TEXT, name TEXT, stream_icon TEXT, epg_channel_id TEXT,"
                    + " category_id TEXT, custom_sid TEXT, container_extension TEXT, tv_archive TEXT, direct_source TEXT,"
                    + " ts_link TEXT, m3u8_link TEXT, added TEXT, rating TEXT, genre TEXT)",
            "series (user_id INTEGER, series_id TEXT, num TEXT, name TEXT, category_id TEXT, cover TEXT, plot TEXT,"
                    + " actors TEXT, director TEXT, genre TEXT, release_date TEXT, last_modified TEXT, rating TEXT)",
            "custom_stream (user_id INTEGER, category_id TEXT, type TEXT, stream_id TEXT, original_category_id TEXT)",
            "sorting (user_id INTEGER, category_id TEXT, category_name TEXT, type TEXT, sorting_type TEXT,"
                    + " position INTEGER, time_stamp INTEGER)",
            "favourite (user_id INTEGER, stream_id TEXT, category_id TEXT, type TEXT, name TEXT)",
            "live_recent (user_id INTEGER, stream_id TEXT, time INTEGER)",
            "recent_watch (user_id INTEGER, stream_id TEXT, type TEXT, category_id TEXT, name TEXT, series_id TEXT,"
                    + " series_num TEXT, elapsed INTEGER, duration INTEGER, time_stamp INTEGER)",
            "recent_info (user_id INTEGER, source TEXT, type TEXT, stream_id TEXT, name TEXT, num INTEGER,"
                    + " category_id TEXT, description TEXT, genre TEXT, release_date TEXT, rating TEXT, duration TEXT,"
                    + " container_extension TEXT, video_quality TEXT, audio_quality TEXT, url TEXT, seasons INTEGER,"
                    + " cover TEXT, youtube_trailer TEXT, last_modified TEXT)",
            "epg (user_id INTEGER, source_ref TEXT, channel_id TEXT, start TEXT, stop TEXT, title TEXT, description TEXT)",
            "epg_source (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, name TEXT, type TEXT, url TEXT,"
                    + " default_source TEXT)",
            "import_status (user_id INTEGER, type TEXT, status TEXT, date TEXT, time TEXT, source_ref TEXT)",
            "password (user_id INTEGER, user_detail TEXT, password TEXT)",
            "parental_status (user_id INTEGER, user_detail TEXT, status TEXT)",
            "hidden_category (user_id INTEGER, category_id TEXT, user_detail TEXT, status TEXT)",
    };
    /** The playlist content that clearOriginalTables backs up and copyPlaylistContentFromBackupTables restores. */
    private static final String[] CONTENT = {"category", "stream", "series"};
    /** How many live channels the recently watched list keeps. */
    private static final int LIVE_RECENT_MAX = 30;
    /** How many rows the "last added" and "related" lists give. */
    private static final int LIST_LIMIT = 20;
    /**
     * Added to a query whose own arguments come first. It needs two more arguments, the user id
     * and then the category type, in that order. A row counts as uncategorised when its
     * category_id is NULL or empty, or names none of that user's categories of that type. Example:
     * a movie with category_id 99, when the user's movie categories are 1 and 2.
     */
    private static final String UNCAT = " AND (IFNULL(category_id,'')='' OR category_id NOT IN"
            + " (SELECT category_id FROM category WHERE user_id=? AND type=?))";

    /**
     * Used only to look up the logged-in user id on each call.
     */
    private final Context context;

    public LiveStreamDBHandler(Context context) {
        // Version 2. A higher version runs onUpgrade, which drops every table, so all imported and
        // user data is lost.
        super(context, "live_streams.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates each table of TABLES in array order.
        for (String table : TABLES) db.execSQL("CREATE TABLE " + table);
        // Each backup table copies its content table's columns, and WHERE 0 copies no rows, so
        // this must run after the loop above. The shared column order is what lets
        // clearOriginalTables and copyPlaylistContentFromBackupTables move rows with SELECT *.
        for (String table : CONTENT) db.execSQL("CREATE TABLE " + table + "_backup AS SELECT * FROM " + table + " WHERE 0");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table's name is the text before the first space of its entry. For example,
        // "category (user_id ..." gives category.
        for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        for (String table : CONTENT) db.execSQL("DROP TABLE IF EXISTS " + table + "_backup");
        // Nothing survives the upgrade; every table starts empty again, whatever the old version
        // was.
        onCreate(db);
    }

    // ---------------------------------------------------------------- helpers

    private interface Row<T> {
        /**
         * Turns the cursor's current row into one result item; list calls it once for each row.
         */
        T map(Cursor c);
    }

    /**
     * Read again on every call, so a change of logged-in user affects the very next query without
     * a new handler.
     */
    private int getUserID() {
        return Common.INSTANCE.getUserID(context);
    }

    /**
     * All reads and writes use the writable database, so the writes inside a bulk transaction go
     * through the same database object that began it.
     */
    private SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Query arguments as text; null becomes "". */
    private static String[] getSelectionArgs(Object... values) {
        String[] args = new String[values.length];
        // A number becomes its text, for example user id 7 becomes "7". SQLite applies the INTEGER
        // affinity of a column such as user_id to text bound against it, so user_id=? still
        // matches 7. A null becomes "", which matches only an empty string and never a NULL
        // column. That is why some queries wrap the column in IFNULL(...,'').
        for (int i = 0; i < values.length; i++) args[i] = values[i] == null ? "" : String.valueOf(values[i]);
        return args;
    }

    /**
     * Takes alternating column names and values. For example, ("name", "News", "position", 3)
     * stores the text News and the integer 3. An odd count throws ArrayIndexOutOfBoundsException
     * when it reads the missing value.
     */
    private static ContentValues getContentValues(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String key = (String) pairs[i];
            // Null is stored as SQL NULL, and Integer and Long keep their numeric type. Anything
            // else is stored as its text, so a Boolean true becomes "true".
            if (v == null) values.putNull(key);
            else if (v instanceof Integer) values.put(key, (Integer) v);
            else if (v instanceof Long) values.put(key, (Long) v);
            else values.put(key, String.valueOf(v));
        }
        return values;
    }

    private <T> ArrayList<T> list(Row<T> row, String sql, Object... args) {
        ArrayList<T> list = new ArrayList<>();
        // Maps every row in cursor order. The try-with-resources closes the cursor even when the
        // mapper throws. No rows give an empty list, never null.
        try (Cursor c = getDatabase().rawQuery(sql, getSelectionArgs(args))) {
            while (c.moveToNext()) list.add(row.map(c));
        }
        return list;
    }

    private int count(String sql, Object... args) {
        try (Cursor c = getDatabase().rawQuery(sql, getSelectionArgs(args))) {
            // Returns the first column of the first row as an int, or 0 when the query gives no
            // row. It also serves single-number queries such as IFNULL(MAX(position),0).
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private int delete(String table, String where, Object... args) {
        // Returns the number of rows removed.
        return getDatabase().delete(table, where, getSelectionArgs(args));
    }

    private int update(String table, ContentValues values, String where, Object... args) {
        // Returns the number of rows changed; the upsert methods insert a new row when this is 0.
        return getDatabase().update(table, values, where, getSelectionArgs(args));
    }

    private void insert(String table, ContentValues values) {
        getDatabase().insert(table, null, values);
    }

    /** Runs the inserts in one transaction: true when all went in. */
    private boolean bulk(Runnable inserts) {
        // The transaction is marked successful only when the runnable finishes. A RuntimeException
        // skips that mark, so every row written so far is rolled back and the method returns
        // false. An example is the NullPointerException from looping over a null list. Other
        // Throwables also roll back but are passed on to the caller.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            inserts.run();
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Always runs, and commits or rolls back depending on whether setTransactionSuccessful
            // was reached.
            db.endTransaction();
        }
    }

    private static String getStringFromCursor(Cursor c, String column) {
        // A column missing from the result (index -1) gives null instead of throwing. So the
        // mappers work on any SELECT, including the s.* join of recently watched channels.
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static long getLongFromCursor(Cursor c, String column) {
        // A missing column reads as 0.
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    /** "live", "movie" or "series" for the content tables. */
    private static String kind(String type) {
        // Lower-cases with Locale.US and matches by prefix. "VOD" and "movies" give movie, and
        // "series2" gives series. Anything else, including null, empty or "radio", falls back to
        // live.
        String t = type == null ? "" : type.toLowerCase(Locale.US);
        if (t.startsWith("vod") || t.startsWith("movie")) return "movie";
        if (t.startsWith("series")) return "series";
        return "live";
    }

    /** The sorting table's name of a kind: "live", "movies" or "series". */
    private static String sortKind(String type) {
        // For example, "vod" gives kind movie and so the sorting name movies, while "live" stays
        // live.
        String k = kind(type);
        return k.equals("movie") ? "movies" : k;
    }

    private static boolean isUncategorised(String categoryId) {
        // Null is not uncategorised here; the callers test it first. The empty id, "-2", "-3" and
        // "-5" all pick the uncategorised streams.
        return categoryId != null && (categoryId.isEmpty() || categoryId.equals("-2") || categoryId.equals("-3")
                || categoryId.equals("-5"));
    }

    private boolean isCustom(String categoryId) {
        // An id is custom when it contains "custom" or already has at least one chosen stream. A
        // user-made category whose id lacks "custom" and that has no streams yet is handled as an
        // ordinary category id. Each call costs one count query.
        return categoryId != null && (categoryId.contains("custom")
                || count("SELECT COUNT(*) FROM custom_stream WHERE user_id=? AND category_id=?", getUserID(), categoryId) > 0);
    }

    private static String now(String pattern) {
        // Formats the current time in the device's default time zone. Locale.US keeps the digits
        // ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static LiveStreamsDBModel stream(Cursor c) {
        LiveStreamsDBModel m = new LiveStreamsDBModel();
        m.setStreamId(getStringFromCursor(c, "stream_id"));
        m.setStreamType(getStringFromCursor(c, "type"));
        m.setNum(getStringFromCursor(c, "num"));
        m.setName(getStringFromCursor(c, "name"));
        m.setStreamIcon(getStringFromCursor(c, "stream_icon"));
        m.setCategoryId(getStringFromCursor(c, "category_id"));
        m.setCustomSid(getStringFromCursor(c, "custom_sid"));
        m.setContaiinerExtension(getStringFromCursor(c, "container_extension"));
        m.setTsLink(getStringFromCursor(c, "ts_link"));
        m.setM3u8Link(getStringFromCursor(c, "m3u8_link"));
        // direct_source holds the player_api direct source for channels and movies, or the links
        // text for OneStream movies. setLinks gets whichever one the import stored.
        m.setLinks(getStringFromCursor(c, "direct_source"));
        m.setEpgChannelId(getStringFromCursor(c, "epg_channel_id"));
        m.setRatingFromTen(getStringFromCursor(c, "rating"));
        m.setGenre(getStringFromCursor(c, "genre"));
        return m;
    }

    private static SeriesDBModel series(Cursor c) {
        SeriesDBModel m = new SeriesDBModel();
        m.setSeriesID(getStringFromCursor(c, "series_id"));
        m.setNum(getStringFromCursor(c, "num"));
        m.setName(getStringFromCursor(c, "name"));
        // category_id fills both the reference category and the category id, and the actors column
        // fills the cast.
        m.setRefCatId(getStringFromCursor(c, "category_id"));
        m.setCover(getStringFromCursor(c, "cover"));
        m.setPlot(getStringFromCursor(c, "plot"));
        m.setCast(getStringFromCursor(c, "actors"));
        m.setDirector(getStringFromCursor(c, "director"));
        m.setGenre(getStringFromCursor(c, "genre"));
        m.setCategoryId(getStringFromCursor(c, "category_id"));
        m.setReleaseDate(getStringFromCursor(c, "release_date"));
        m.setLast_modified(getStringFromCursor(c, "last_modified"));
        m.setRating(getStringFromCursor(c, "rating"));
        return m;
    }

    private static ContinueWatchingMoviesSeriesClass recentWatch(Cursor c) {
        ContinueWatchingMoviesSeriesClass m = new ContinueWatchingMoviesSeriesClass();
        m.setStreamID(getStringFromCursor(c, "stream_id"));
        m.setStreamType(getStringFromCursor(c, "type"));
        m.setCategoryID(getStringFromCursor(c, "category_id"));
        m.setName(getStringFromCursor(c, "name"));
        m.setSeriesID(getStringFromCursor(c, "series_id"));
        m.setSeriesNum(getStringFromCursor(c, "series_num"));
        // Missing or unreadable timing columns come back as 0 through getLongFromCursor.
        m.setMovieElapsedTime(getLongFromCursor(c, "elapsed"));
        m.setMovieDuration(getLongFromCursor(c, "duration"));
        m.setTimestamp(getLongFromCursor(c, "time_stamp"));
        return m;
    }

    private static XMLTVProgrammePojo programme(Cursor c) {
        XMLTVProgrammePojo p = new XMLTVProgrammePojo();
        p.setChannel(getStringFromCursor(c, "channel_id"));
        p.setStart(getStringFromCursor(c, "start"));
        p.setStop(getStringFromCursor(c, "stop"));
        p.setTitle(getStringFromCursor(c, "title"));
        p.setDesc(getStringFromCursor(c, "description"));
        return p;
    }

    private static FavouriteDBModel favourite(Cursor c) {
        FavouriteDBModel m = new FavouriteDBModel();
        // The owner is read back, so callers can tell whose favourite a row is.
        m.setUserID((int) getLongFromCursor(c, "user_id"));
        m.setStreamID(getStringFromCursor(c, "stream_id"));
        m.setCategoryID(getStringFromCursor(c, "category_id"));
        m.setStreamType(getStringFromCursor(c, "type"));
        m.setName(getStringFromCursor(c, "name"));
        return m;
    }

    private static SortingModelClass sorting(Cursor c) {
        SortingModelClass m = new SortingModelClass();
        m.setSortingCategoryID(getStringFromCursor(c, "category_id"));
        m.setSortingCategoryName(getStringFromCursor(c, "category_name"));
        // The model keeps the user id as text; addSorting parses it back into a number.
        m.setSortingUserID(getStringFromCursor(c, "user_id"));
        m.setSortingStreamType(getStringFromCursor(c, "type"));
        m.setSortingType(getStringFromCursor(c, "sorting_type"));
        m.setSortingPos((int) getLongFromCursor(c, "position"));
        m.setSortingTimeStamp(getLongFromCursor(c, "time_stamp"));
        return m;
    }

    private static ImportStatusModel importStatus(Cursor c) {
        ImportStatusModel m = new ImportStatusModel();
        m.setType(getStringFromCursor(c, "type"));
        m.setStatus(getStringFromCursor(c, "status"));
        m.setDate(getStringFromCursor(c, "date"));
        m.setTime(getStringFromCursor(c, "time"));
        m.setSourceRef(getStringFromCursor(c, "source_ref"));
        return m;
    }

    private static EPGSourcesModel epgSource(Cursor c) {
        EPGSourcesModel m = new EPGSourcesModel();
        // The auto-increment id is the handle that updateEPGSource and deleteEPGSource take.
        m.setIdAuto((int) getLongFromCursor(c, "id"));
        m.setName(getStringFromCursor(c, "name"));
        m.setEpgType(getStringFromCursor(c, "type"));
        m.setEpgUrl(getStringFromCursor(c, "url"));
        m.setDefaultSource(getStringFromCursor(c, "default_source"));
        return m;
    }

    // ---------------------------------------------------------------- import of the catalogue

    private void addCategory(String kind, String id, String name, String parentId) {
        // Nothing removes an earlier row with the same category id. Callers empty the kind first
        // with makeEmptyLiveCategory and the like, or each import adds another copy.
        insert("category", getContentValues("user_id", getUserID(), "type", kind, "category_id", id, "category_name", name, "parent_id", parentId));
    }

    public void addLiveCategories(List<LiveStreamCategoriesCallback> categories, String updatedFrom) {
        // updatedFrom is not read. Unlike the movie and series variants, bulk's result is not
        // returned, so a rolled-back batch is not reported.
        bulk(() -> {
            for (LiveStreamCategoriesCallback c : categories) addCategory("live", c.getCategoryId(), c.getCategoryName(), c.getParentId());
        });
    }

    public Boolean addMovieCategories(List<VodCategoriesCallback> categories, String updatedFrom) {
        // A null list throws inside bulk, so the call returns false with nothing stored.
        return bulk(() -> {
            for (VodCategoriesCallback c : categories) addCategory("movie", c.getCategoryId(), c.getCategoryName(), c.getParentId());
        });
    }

    public Boolean addSeriesCategories(ArrayList<GetSeriesStreamCategoriesCallback> categories, String updatedFrom) {
        // A null list returns false before any transaction starts.
        if (categories == null) return false;
        return bulk(() -> {
            for (GetSeriesStreamCategoriesCallback c : categories) addCategory("series", c.getCategoryId(), c.getCategoryName(), c.getParentId());
        });
    }

    private Boolean addCategoriesOneStream(String kind, ArrayList<LiveStreamCategoriesCallbackOneStream.Content> categories) {
        // All three kinds share one OneStream category shape; only the kind argument tells them
        // apart.
        if (categories == null) return false;
        return bulk(() -> {
            for (LiveStreamCategoriesCallbackOneStream.Content c : categories) addCategory(kind, c.getCategoryId(), c.getCategoryName(), c.getParentId());
        });
    }

    public Boolean addLiveCategoriesOneStream(ArrayList<LiveStreamCategoriesCallbackOneStream.Content> categories) {
        return addCategoriesOneStream("live", categories);
    }

    public Boolean addMovieCategoriesOneStream(ArrayList<LiveStreamCategoriesCallbackOneStream.Content> categories) {
        return addCategoriesOneStream("movie", categories);
    }

    public Boolean addSeriesCategoriesOneStream(ArrayList<LiveStreamCategoriesCallbackOneStream.Content> categories) {
        return addCategoriesOneStream("series", categories);
    }

    public Boolean addAllAvailableChannel(List<LiveStreamsCallback> streams, String updatedFrom) {
        return bulk(() -> {
            for (LiveStreamsCallback s : streams) {
                // In player_api live rows, custom_sid, tv_archive and direct_source are filled,
                // while ts_link and m3u8_link stay NULL. stream_type from the answer is replaced
                // by the kind live.
                insert("stream", getContentValues("user_id", getUserID(), "type", "live", "stream_id", s.getStreamId(), "num", s.getNum(),
                        "name", s.getName(), "stream_icon", s.getStreamIcon(), "epg_channel_id", s.getEpgChannelId(),
                        "category_id", s.getCategoryId(), "custom_sid", s.getCustomSid(), "tv_archive", s.getTvArchive(),
                        "direct_source", s.getDirectSource(), "added", s.getAdded()));
            }
        });
    }

    public Boolean addAllAvailableChannelOneStreamAPI(ArrayList<LiveStreamsCallbackOneStreamAPI.Content> streams) {
        if (streams == null) return false;
        return bulk(() -> {
            for (LiveStreamsCallbackOneStreamAPI.Content s : streams) {
                // The OneStream answer has no custom_sid or direct_source; its TS and M3U8 links
                // get their own columns instead.
                insert("stream", getContentValues("user_id", getUserID(), "type", "live", "stream_id", s.getStreamId(), "num", s.getNum(),
                        "name", s.getName(), "stream_icon", s.getStreamIcon(), "epg_channel_id", s.getEpgChannelId(),
                        "category_id", s.getCategoryId(), "tv_archive", s.getTvArchive(), "ts_link", s.getTsLink(),
                        "m3u8_link", s.getM3u8Link(), "added", s.getAdded()));
            }
        });
    }

    public Boolean addAllAvailableMovies(List<VodStreamsCallback> streams, String updatedFrom) {
        return bulk(() -> {
            for (VodStreamsCallback s : streams) {
                // Movies share the stream table with live channels and are told apart by type
                // movie. Only movie rows carry rating and container_extension.
                insert("stream", getContentValues("user_id", getUserID(), "type", "movie", "stream_id", s.getStreamId(), "num", s.getNum(),
                        "name", s.getName(), "stream_icon", s.getStreamIcon(), "category_id", s.getCategoryId(),
                        "custom_sid", s.getCustomSid(), "container_extension", s.getContainerExtension(),
                        "direct_source", s.getDirectSource(), "added", s.getAdded(), "rating", s.getRating()));
            }
        });
    }

    public Boolean addAllAvailableMoviesOneStreamAPI(ArrayList<VodStreamsCallbackOneStream.Content> streams) {
        if (streams == null) return false;
        return bulk(() -> {
            for (VodStreamsCallbackOneStream.Content s : streams) {
                // The OneStream links text goes into direct_source, which the stream mapper hands
                // back as links. A null genre is stored as an empty string rather than NULL.
                insert("stream", getContentValues("user_id", getUserID(), "type", "movie", "stream_id", s.getStreamId(), "num", s.getNum(),
                        "name", s.getName(), "stream_icon", s.getStreamIcon(), "category_id", s.getCategoryId(),
                        "container_extension", s.getContainerExtension(), "direct_source", s.getLinks(),
                        "added", s.getAdded(), "rating", s.getRating(), "genre", s.getGenre() == null ? "" : s.getGenre()));
            }
        });
    }

    private void addSeries(String id, String num, String name, String categoryId, String cover, String plot, String cast,
                           String director, String genre, String releaseDate, String lastModified, String rating) {
        // The cast is stored in the actors column. The series table has no type column, so series
        // queries filter by user alone.
        insert("series", getContentValues("user_id", getUserID(), "series_id", id, "num", num, "name", name, "category_id", categoryId,
                "cover", cover, "plot", plot, "actors", cast, "director", director, "genre", genre,
                "release_date", releaseDate, "last_modified", lastModified, "rating", rating));
    }

    public Boolean addAllSeriesStreams(ArrayList<GetSeriesStreamCallback> streams, String updatedFrom) {
        // A null list returns false before any transaction starts.
        if (streams == null) return false;
        return bulk(() -> {
            for (GetSeriesStreamCallback s : streams) {
                addSeries(s.getSeriesId(), s.getNum(), s.getName(), s.getCategoryId(), s.getCover(), s.getPlot(), s.getCast(),
                        s.getDirector(), s.getGenre(), s.getReleaseDate(), s.getLastModified(), s.getRating());
            }
        });
    }

    public Boolean addAllSeriesStreamsOneStreamAPI(ArrayList<GetSeriesStreamCallbackOneStream.Content> streams) {
        // Same storage as the player_api series, so both sources read back through one mapper.
        if (streams == null) return false;
        return bulk(() -> {
            for (GetSeriesStreamCallbackOneStream.Content s : streams) {
                addSeries(s.getSeriesId(), s.getNum(), s.getName(), s.getCategoryId(), s.getCover(), s.getPlot(), s.getCast(),
                        s.getDirector(), s.getGenre(), s.getReleaseDate(), s.getLastModified(), s.getRating());
            }
        });
    }

    // The login type and updatedFrom only say who asks; the user id alone picks the rows.
    public void makeEmptyLiveCategory(int userId, String loginType, String updatedFrom) {
        delete("category", "user_id=? AND type='live'", userId);
    }

    public void makeEmptyMovieCategory(int userId, String loginType, String updatedFrom) {
        delete("category", "user_id=? AND type='movie'", userId);
    }

    public void makeEmptySeriesCategories(int userId, String loginType, String updatedFrom) {
        delete("category", "user_id=? AND type='series'", userId);
    }

    public void makeEmptyLiveStreams(int userId, String loginType, String updatedFrom, boolean useAvailable) {
        // useAvailable changes nothing: every live row of the user is deleted.
        delete("stream", "user_id=? AND type='live'", userId);
    }

    public void makeEmptyVODStreams(int userId, String loginType, String updatedFrom, boolean useAvailable) {
        // Removes every movie row of the user, whichever import stored it.
        delete("stream", "user_id=? AND type='movie'", userId);
    }

    public void makeEmptySeriesStreams(int userId, String loginType, String updatedFrom, boolean useAvailable) {
        // The series table has no type, so every series row of the user goes.
        delete("series", "user_id=?", userId);
    }

    /** Drops the logged-in user's backup copy. */
    public void clearBackupTables() {
        // Only the logged-in user's backup rows go; other playlists' backups stay.
        for (String table : CONTENT) delete(table + "_backup", "user_id=?", getUserID());
    }

    /** Moves the logged-in user's catalogue into the backup tables, leaving the originals empty. */
    public void clearOriginalTables() {
        bulk(() -> {
            // For each of category, stream and series, this drops the user's old backup, copies
            // the current rows over, then empties the original. It all runs in one transaction, so
            // a failure leaves both copies as they were. Running it twice in a row overwrites the
            // backup with the now-empty originals.
            for (String table : CONTENT) {
                delete(table + "_backup", "user_id=?", getUserID());
                // The user id is bound as text and matches through the column's INTEGER affinity.
                getDatabase().execSQL("INSERT INTO " + table + "_backup SELECT * FROM " + table + " WHERE user_id=?", getSelectionArgs(getUserID()));
                delete(table, "user_id=?", getUserID());
            }
        });
    }

    /** Puts the backed-up catalogue back in place of the logged-in user's current one. */
    public void copyPlaylistContentFromBackupTables() {
        bulk(() -> {
            for (String table : CONTENT) {
                // The current rows are removed before the backup is copied in, so the result is
                // exactly the backup. The backup rows stay until clearBackupTables removes them.
                delete(table, "user_id=?", getUserID());
                getDatabase().execSQL("INSERT INTO " + table + " SELECT * FROM " + table + "_backup WHERE user_id=?", getSelectionArgs(getUserID()));
            }
        });
    }

    public void deleteDataForUser(int userId) {
        bulk(() -> {
            // Removes the given user's rows from every table in TABLES and from the backups, in
            // one transaction. A new table added to TABLES is covered as long as it has a user_id
            // column. One without it would make the delete throw and roll back the whole removal.
            for (String table : TABLES) delete(table.substring(0, table.indexOf(' ')), "user_id=?", userId);
            for (String table : CONTENT) delete(table + "_backup", "user_id=?", userId);
        });
    }

    // ---------------------------------------------------------------- sorting table and custom categories

    private void addSorting(SortingModelClass s) {
        int userId = getUserID();
        try {
            // The row's user comes from the model when its id parses as a number, so "7" gives 7.
            // Null or text such as "abc" falls back to the logged-in user.
            if (s.getSortingUserID() != null) userId = Integer.parseInt(s.getSortingUserID());
        } catch (NumberFormatException ignored) {
        }
        // The stream type is stored in its sorting form, so movie becomes movies. A missing
        // timestamp becomes the current time, which getCustomCategoriesByTimeStamp orders by.
        insert("sorting", getContentValues("user_id", userId, "category_id", s.getSortingCategoryID(), "category_name",
                s.getSortingCategoryName(), "type", sortKind(s.getSortingStreamType()), "sorting_type", s.getSortingType(),
                "position", s.getSortingPos(), "time_stamp", s.getSortingTimeStamp() != null ? s.getSortingTimeStamp() : System.currentTimeMillis()));
    }

    public void addSortingCategories(ArrayList<SortingModelClass> rows) {
        bulk(() -> {
            // A null list throws inside bulk and nothing is stored; the result is not returned.
            for (SortingModelClass s : rows) addSorting(s);
        });
    }

    public Boolean addCustomSortingCategories(SortingModelClass row) {
        // A single row through bulk, so the Boolean only reports whether the insert ran without a
        // RuntimeException.
        return bulk(() -> addSorting(row));
    }

    /** true: all the user's rows; false: all but the user-made (custom) categories. */
    public void makeEmptySortingTable(Boolean deleteEntireTable) {
        // Custom categories are the rows whose sorting_type contains "true". IFNULL counts rows
        // with no sorting_type as not custom, so those rows are deleted.
        if (Boolean.TRUE.equals(deleteEntireTable)) delete("sorting", "user_id=?", getUserID());
        else delete("sorting", "user_id=? AND IFNULL(sorting_type,'') NOT LIKE '%true%'", getUserID());
    }

    public void makeEmptySortingTable(Boolean deleteEntireTable, String categoryType) {
        // The type goes through sortKind, so "movie", "vod" and "movies" clear the same rows.
        if (Boolean.TRUE.equals(deleteEntireTable)) delete("sorting", "user_id=? AND type=?", getUserID(), sortKind(categoryType));
        else delete("sorting", "user_id=? AND type=? AND IFNULL(sorting_type,'') NOT LIKE '%true%'", getUserID(), sortKind(categoryType));
    }

    public Integer sortingTableCount() {
        // Counts every kind of the logged-in user together.
        return count("SELECT COUNT(*) FROM sorting WHERE user_id=?", getUserID());
    }

    /** Deletes the sorting rows of the given comma-separated category ids (those the server no longer lists). */
    public void deleteUnavailableCategoriesFromSortingTable(String categoryIds) {
        bulk(() -> {
            // Each id is trimmed, so "12, 15" deletes the rows of 12 and 15. A null string throws
            // inside bulk and nothing is deleted. The type is not checked, so an id shared by a
            // live and a movie category loses both rows.
            for (String id : categoryIds.split(",")) delete("sorting", "user_id=? AND category_id=?", getUserID(), id.trim());
        });
    }

    public Integer getLastSortedCategoryPosition(String categoryType) {
        // 0 when the kind has no sorting rows, through IFNULL and count's first column.
        return count("SELECT IFNULL(MAX(position),0) FROM sorting WHERE user_id=? AND type=?", getUserID(), sortKind(categoryType));
    }

    public ArrayList<SortingModelClass> getCustomCategoriesByTimeStamp(String streamType) {
        // The oldest custom category comes first; the type is matched in its sorting form.
        return list(LiveStreamDBHandler::sorting, "SELECT * FROM sorting WHERE user_id=? AND type=? AND IFNULL(sorting_type,'')"
                + " LIKE '%true%' ORDER BY time_stamp", getUserID(), sortKind(streamType));
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getCustomCategories(String streamType) {
        ArrayList<LiveStreamCategoryIdDBModel> list = new ArrayList<>();
        // Each row is counted through categoryCount with the content form of the kind (movie, not
        // movies). A custom category counts its chosen streams in custom_stream.
        for (SortingModelClass s : getCustomCategoriesByTimeStamp(streamType)) {
            LiveStreamCategoryIdDBModel m = new LiveStreamCategoryIdDBModel();
            m.setLiveStreamCategoryID(s.getSortingCategoryID());
            m.setLiveStreamCategoryName(s.getSortingCategoryName());
            m.setSortingPos(s.getSortingPos());
            m.setCustomType(s.getSortingType());
            m.setLiveStreamCounter(categoryCount(kind(streamType), s.getSortingCategoryID()));
            list.add(m);
        }
        return list;
    }

    public Boolean renameCustomCategory(String catName, String categoryId) {
        // True when at least one sorting row was renamed. custom_stream rows keep the category id,
        // so the category's streams stay with it.
        return update("sorting", getContentValues("category_name", catName), "user_id=? AND category_id=?", getUserID(), categoryId) > 0;
    }

    public void deleteCustomCategories(String categoryId) {
        // Deletes the category's sorting row and its chosen streams of every kind.
        delete("sorting", "user_id=? AND category_id=?", getUserID(), categoryId);
        delete("custom_stream", "user_id=? AND category_id=?", getUserID(), categoryId);
    }

    public void makeEmptyCustomStreams(String categoryId, String streamType) {
        // Only the chosen streams of that kind go; the category itself stays in the sorting table.
        delete("custom_stream", "user_id=? AND category_id=? AND type=?", getUserID(), categoryId, kind(streamType));
    }

    public Boolean addAllAvailableMoviesFromAddIntoCustomPage(List<LiveStreamsDBModel> streams, String categoryId) {
        if (streams == null) return false;
        return bulk(() -> {
            for (LiveStreamsDBModel s : streams) {
                // The kind comes from each stream's own type, and the category it came from is
                // kept in original_category_id. Nothing removes an earlier row for the same
                // stream, so adding it again stores a second row.
                insert("custom_stream", getContentValues("user_id", getUserID(), "category_id", categoryId, "type", kind(s.getStreamType()),
                        "stream_id", s.getStreamId(), "original_category_id", s.getCategoryId()));
            }
        });
    }

    public Boolean addAllAvailableSeriesFromAddIntoCustomPage(List<SeriesDBModel> series, String categoryId) {
        if (series == null) return false;
        return bulk(() -> {
            for (SeriesDBModel s : series) {
                // Series are stored with type series and their series id in stream_id, which is
                // what getAllSeriesStreamsWithCategoryId matches.
                insert("custom_stream", getContentValues("user_id", getUserID(), "category_id", categoryId, "type", "series",
                        "stream_id", s.getSeriesID(), "original_category_id", s.getRefCatId()));
            }
        });
    }

    public Integer getAllSelectedStreamsOfCustomCategories(String categoryId, String userName, String streamType) {
        // userName is not read; the count is by user id, category and kind.
        return count("SELECT COUNT(*) FROM custom_stream WHERE user_id=? AND category_id=? AND type=?", getUserID(), categoryId, kind(streamType));
    }

    /** The category a custom category's first stream came from; null when it has none. */
    public Integer getOriginalCatIDFromCustomID(String customCategoryId, String streamType, String currentUserName) {
        // Takes the original category of the earliest added stream. A NULL or non-numeric id such
        // as "abc" makes Integer.valueOf throw NumberFormatException and gives null. A category
        // with no streams also gives null.
        ArrayList<String> ids = list(c -> c.getString(0), "SELECT original_category_id FROM custom_stream WHERE user_id=?"
                + " AND category_id=? AND type=? ORDER BY rowid LIMIT 1", getUserID(), customCategoryId, kind(streamType));
        try {
            return ids.isEmpty() ? null : Integer.valueOf(ids.get(0));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- categories and counts

    private int categoryCount(String kind, String categoryId) {
        // Custom categories count their chosen streams of the kind. Otherwise series count in the
        // series table, and other kinds in the stream table by kind and category. Example: live
        // category "5" with 3 channels gives 3.
        if (isCustom(categoryId)) {
            return count("SELECT COUNT(*) FROM custom_stream WHERE user_id=? AND category_id=? AND type=?", getUserID(), categoryId, kind);
        }
        if (kind.equals("series")) return count("SELECT COUNT(*) FROM series WHERE user_id=? AND category_id=?", getUserID(), categoryId);
        return count("SELECT COUNT(*) FROM stream WHERE user_id=? AND type=? AND category_id=?", getUserID(), kind, categoryId);
    }

    /**
     * A kind's categories with their stream counts. fromSorting: the user's order (sorting table,
     * custom categories included); otherwise the imported categories. browse: for the browse
     * screens, in the user's order when there is one, without the hidden categories.
     * parentIdZero: only top-level categories.
     */
    private ArrayList<LiveStreamCategoryIdDBModel> categories(String kind, boolean fromSorting, boolean browse, boolean parentIdZero) {
        int userId = getUserID();
        // The sorting table is used when fromSorting asks for it, or on browse screens once the
        // user has at least one sorting row of that kind. Otherwise the imported order (rowid)
        // applies.
        boolean sorted = fromSorting
                || (browse && count("SELECT COUNT(*) FROM sorting WHERE user_id=? AND type=?", userId, sortKind(kind)) > 0);
        Row<LiveStreamCategoryIdDBModel> row = c -> {
            LiveStreamCategoryIdDBModel m = new LiveStreamCategoryIdDBModel();
            m.setLiveStreamCategoryID(c.getString(0));
            m.setLiveStreamCategoryName(c.getString(1));
            // Imported categories select NULL and '' here, so they come back with no position and
            // an empty custom type.
            m.setSortingPos(c.isNull(2) ? null : c.getInt(2));
            m.setCustomType(c.getString(3));
            return m;
        };
        // Sorted rows come in position order, and rows with the same position in insertion order.
        ArrayList<LiveStreamCategoryIdDBModel> rows = sorted
                ? list(row, "SELECT category_id, category_name, position, IFNULL(sorting_type,'') FROM sorting"
                + " WHERE user_id=? AND type=? ORDER BY position, rowid", userId, sortKind(kind))
                : list(row, "SELECT category_id, category_name, NULL, '' FROM category WHERE user_id=? AND type=? ORDER BY rowid",
                userId, kind);
        ArrayList<LiveStreamCategoryIdDBModel> result = new ArrayList<>();
        for (LiveStreamCategoryIdDBModel m : rows) {
            String id = m.getLiveStreamCategoryID();
            // parentIdZero drops a category whose imported row has a parent other than '' or '0'.
            // Rows with no imported match, such as custom categories, are kept.
            if (parentIdZero && count("SELECT COUNT(*) FROM category WHERE user_id=? AND type=? AND category_id=?"
                    + " AND IFNULL(parent_id,'') NOT IN ('','0')", userId, kind, id) > 0) continue;
            // Browse lists skip any category with a hidden_category row, whatever its status or
            // kind.
            if (browse && count("SELECT COUNT(*) FROM hidden_category WHERE user_id=? AND category_id=?", userId, id) > 0) continue;
            // One or two count queries per remaining category, so the cost grows with the number
            // of categories.
            m.setLiveStreamCounter(categoryCount(kind, id));
            result.add(m);
        }
        return result;
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategories() {
        // Browse list: the user's order when one exists, with hidden categories removed.
        return categories("live", false, true, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategoriesFromMainTable() {
        // Imported live categories in import order, hidden ones included.
        return categories("live", false, false, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategoriesForParental() {
        // Always from the sorting table with hidden ones included, so it is empty while the user
        // has no live sorting rows.
        return categories("live", true, false, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesFromMainTable() {
        return categories("movie", false, false, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZero() {
        // Browse list limited to top-level movie categories.
        return categories("movie", false, true, true);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZeroForParental() {
        // Sorting order, top-level only, hidden ones included.
        return categories("movie", true, false, true);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesFromMainTable() {
        // Imported series categories in import order, hidden ones included.
        return categories("series", false, false, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesMain() {
        // Browse list for series: the user's order when there is one, with hidden categories
        // removed.
        return categories("series", false, true, false);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesForParental() {
        // Sorting order with hidden ones included; empty while the user has no series sorting
        // rows.
        return categories("series", true, false, false);
    }

    public Integer getStreamsCount(String streamType) {
        // Series are counted in their own table. Every other type is counted by kind in the stream
        // table, so "vod" and "movies" count the same rows.
        if (kind(streamType).equals("series")) return count("SELECT COUNT(*) FROM series WHERE user_id=?", getUserID());
        return count("SELECT COUNT(*) FROM stream WHERE user_id=? AND type=?", getUserID(), kind(streamType));
    }

    /**
     * Streams of the kind whose category is empty or not among the user's categories of that kind.
     * Callers pass the app type as filteredList; neither it nor the flag changes the count.
     */
    public Integer getUncatCount(String categoryId, String streamType, String filteredList, boolean changeSearchAvailability) {
        String kind = kind(streamType);
        // The arguments follow UNCAT's order: user and kind for the outer query, then user and
        // kind again for the category subquery.
        return count("SELECT COUNT(*) FROM stream WHERE user_id=? AND type=?" + UNCAT, getUserID(), kind, getUserID(), kind);
    }

    public Integer getUncatCountSeries(String categoryId, boolean changeSearchAvailability, String filteredList) {
        // The subquery looks among the user's series categories.
        return count("SELECT COUNT(*) FROM series WHERE user_id=?" + UNCAT, getUserID(), getUserID(), "series");
    }

    // ---------------------------------------------------------------- streams

    /**
     * A category's streams: "0" all, "-1" favourites, "-6" recently watched, "-2"/"-3"/"" the
     * uncategorised ones, a custom category its chosen streams, else the category's own.
     */
    public ArrayList<LiveStreamsDBModel> getAllLiveStreasWithCategoryId(String categoryId, String streamType, boolean useAvailable) {
        String kind = kind(streamType);
        int userId = getUserID();
        String base = "SELECT * FROM stream WHERE user_id=? AND type=?";
        // The checks run in this order. A null or "0" id gives every stream of the kind in import
        // order before isUncategorised is consulted.
        if (categoryId == null || categoryId.equals("0")) return list(LiveStreamDBHandler::stream, base + " ORDER BY rowid", userId, kind);
        // The empty id, "-2", "-3" and "-5" all give the streams with no matching category.
        if (isUncategorised(categoryId)) return list(LiveStreamDBHandler::stream, base + UNCAT + " ORDER BY rowid", userId, kind, userId, kind);
        if (categoryId.equals("-1")) {
            // Favourites match by stream id and kind, whatever category they were added from. A
            // favourite whose stream is no longer imported is left out.
            return list(LiveStreamDBHandler::stream, base + " AND stream_id IN (SELECT stream_id FROM favourite WHERE user_id=? AND type=?)"
                    + " ORDER BY rowid", userId, kind, userId, kind);
        }
        // "-6" ignores the requested type and returns live channels only, newest first.
        if (categoryId.equals("-6")) return getAllRecentlyWatchedLiveStreams();
        if (isCustom(categoryId)) {
            // A custom category lists the chosen streams of this kind, in catalogue order rather
            // than the order they were chosen.
            return list(LiveStreamDBHandler::stream, base + " AND stream_id IN (SELECT stream_id FROM custom_stream WHERE user_id=?"
                    + " AND category_id=? AND type=?) ORDER BY rowid", userId, kind, userId, categoryId, kind);
        }
        // Any other id is an imported category of that kind.
        return list(LiveStreamDBHandler::stream, base + " AND category_id=? ORDER BY rowid", userId, kind, categoryId);
    }

    public ArrayList<SeriesDBModel> getAllSeriesStreamsWithCategoryId(String categoryId, boolean useAvailable) {
        int userId = getUserID();
        String base = "SELECT * FROM series WHERE user_id=?";
        // The same ids as the stream variant, except that "-6" has no branch here; it is handled
        // like any other category id.
        if (categoryId == null || categoryId.equals("0")) return list(LiveStreamDBHandler::series, base + " ORDER BY rowid", userId);
        if (isUncategorised(categoryId)) return list(LiveStreamDBHandler::series, base + UNCAT + " ORDER BY rowid", userId, userId, "series");
        if (categoryId.equals("-1")) {
            return list(LiveStreamDBHandler::series, base + " AND series_id IN (SELECT stream_id FROM favourite WHERE user_id=?"
                    + " AND type='series') ORDER BY rowid", userId, userId);
        }
        if (isCustom(categoryId)) {
            return list(LiveStreamDBHandler::series, base + " AND series_id IN (SELECT stream_id FROM custom_stream WHERE user_id=?"
                    + " AND category_id=? AND type='series') ORDER BY rowid", userId, userId, categoryId);
        }
        return list(LiveStreamDBHandler::series, base + " AND category_id=? ORDER BY rowid", userId, categoryId);
    }

    /** Live channels with catch-up (tv_archive 1), of one category or, for null or "0", of all. */
    public ArrayList<LiveStreamsDBModel> getAllLiveStreamsArchive(String categoryId) {
        if (categoryId == null || categoryId.equals("0")) {
            // tv_archive is compared with the text "1", so only channels stored with exactly that
            // value count as catch-up.
            return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type='live' AND tv_archive='1'"
                    + " ORDER BY rowid", getUserID());
        }
        return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type='live' AND tv_archive='1'"
                + " AND category_id=? ORDER BY rowid", getUserID(), categoryId);
    }

    public ArrayList<LiveStreamsDBModel> getChannelDetails(String channelId, String streamType) {
        // A list, normally of one row. Stream ids are not unique in the table, so repeated imports
        // of a channel would all come back.
        return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type=? AND stream_id=?", getUserID(),
                kind(streamType), channelId);
    }

    public ArrayList<LiveStreamsDBModel> getRelatedLiveMoviesStreamsWithCategoryIdLimit(String categoryId, String streamType) {
        // At most 20 rows, the earliest imported of the category; the stream being shown is not
        // excluded.
        return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type=? AND category_id=? ORDER BY rowid"
                + " LIMIT " + LIST_LIMIT, getUserID(), kind(streamType), categoryId);
    }

    public ArrayList<SeriesDBModel> getRelatedSeriesStreamsWithCategoryIdLimit(String categoryId) {
        return list(LiveStreamDBHandler::series, "SELECT * FROM series WHERE user_id=? AND category_id=? ORDER BY rowid LIMIT "
                + LIST_LIMIT, getUserID(), categoryId);
    }

    /** Live channels and movies whose name contains the text. */
    public ArrayList<LiveStreamsDBModel> getSearchRecords(String searchQuery) {
        // No type filter, so channels and movies both match, live first because "live" sorts
        // before "movie". SQLite's LIKE ignores case for ASCII letters. A null query becomes "%%"
        // and matches every non-null name.
        return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND name LIKE ? ORDER BY type, rowid", getUserID(),
                "%" + (searchQuery == null ? "" : searchQuery) + "%");
    }

    public ArrayList<SeriesDBModel> getSearchRecordsSeries(String searchQuery) {
        return list(LiveStreamDBHandler::series, "SELECT * FROM series WHERE user_id=? AND name LIKE ? ORDER BY rowid", getUserID(),
                "%" + (searchQuery == null ? "" : searchQuery) + "%");
    }

    /**
     * Callers pass (streamId, "movie"|"live") whatever the parameter names say; an unknown stream
     * gives an empty model, so a stale id does not break the caller's loop.
     */
    public LiveStreamsDBModel getSingleLiveMovieInfoFromDB(String streamId, String streamType) {
        ArrayList<LiveStreamsDBModel> rows = list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type=?"
                + " AND stream_id=? LIMIT 1", getUserID(), kind(streamType), streamId);
        // An empty model rather than null when nothing matches.
        return rows.isEmpty() ? new LiveStreamsDBModel() : rows.get(0);
    }

    /** The series, or an empty model when there is none. */
    public SeriesDBModel getSeriesStreamsWithSeriesId(String seriesId) {
        ArrayList<SeriesDBModel> rows = list(LiveStreamDBHandler::series, "SELECT * FROM series WHERE user_id=? AND series_id=?"
                + " LIMIT 1", getUserID(), seriesId);
        return rows.isEmpty() ? new SeriesDBModel() : rows.get(0);
    }

    /** The live channel when it is one of the user's favourites, else null. */
    public LiveStreamsDBModel getLiveStreamFavouriteRow(String currentUserName, String streamId) {
        // currentUserName is not read. The channel must be both in the catalogue and in the user's
        // live favourites.
        ArrayList<LiveStreamsDBModel> rows = list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type='live'"
                + " AND stream_id=? AND stream_id IN (SELECT stream_id FROM favourite WHERE user_id=? AND type='live') LIMIT 1",
                getUserID(), streamId, getUserID());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public ArrayList<LiveStreamsDBModel> getLastAddedMovies(String calledFrom, int userId) {
        // userId is passed in rather than taken from the logged-in user. added is cast to an
        // integer, so text that is not a number sorts as 0 and falls to the end. Equal values list
        // the later-imported row first.
        return list(LiveStreamDBHandler::stream, "SELECT * FROM stream WHERE user_id=? AND type='movie'"
                + " ORDER BY CAST(added AS INTEGER) DESC, rowid DESC LIMIT " + LIST_LIMIT, userId);
    }

    public ArrayList<VodStreamDBModelOneStream> getLastAddedMoviesOneStreamAPI(String calledFrom, int userId) {
        ArrayList<VodStreamDBModelOneStream> list = new ArrayList<>();
        // Copies each row of the plain list into the OneStream model. The tmdb id and adult flag
        // are read from no column here, so they carry whatever a newly built stream model holds.
        for (LiveStreamsDBModel s : getLastAddedMovies(calledFrom, userId)) {
            VodStreamDBModelOneStream m = new VodStreamDBModelOneStream();
            m.setStreamId(s.getStreamId());
            m.setNum(s.getNum());
            m.setName(s.getName());
            m.setCategoryId(s.getCategoryId());
            m.setLinks(s.getLinks());
            m.setMovieImage(s.getStreamIcon());
            m.setTmdbID(s.getTmdbID());
            m.setRating(s.getRatingFromTen());
            m.setGenre(s.getGenre());
            m.setAdult(s.isAdult());
            list.add(m);
        }
        return list;
    }

    public ArrayList<SeriesDBModel> getLastAddedSeries(String updatedFrom, int userId) {
        // Sorted by last_modified cast to an integer, newest first, with non-numeric text counted
        // as 0. At most 20 rows.
        return list(LiveStreamDBHandler::series, "SELECT * FROM series WHERE user_id=?"
                + " ORDER BY CAST(last_modified AS INTEGER) DESC, rowid DESC LIMIT " + LIST_LIMIT, userId);
    }

    public ArrayList<SeriesDBModelOneStream> getLastAddedSeriesOneStream(String updatedFrom, int userId) {
        ArrayList<SeriesDBModelOneStream> list = new ArrayList<>();
        // Fields that come from no column, such as the trailer and backdrop, carry whatever a
        // newly built series model holds.
        for (SeriesDBModel s : getLastAddedSeries(updatedFrom, userId)) {
            SeriesDBModelOneStream m = new SeriesDBModelOneStream();
            m.setSeriesID(s.getSeriesID());
            m.setNum(s.getNum());
            m.setName(s.getName());
            m.setCategoryId(s.getRefCatId());
            m.setTmdbID(s.getTmdbID());
            m.setCover(s.getCover());
            m.setYouTubeTrailer(s.getYouTubeTrailer());
            m.setGenre(s.getGenre());
            m.setReleaseDate(s.getReleaseDate());
            m.setPlot(s.getPlot());
            m.setCast(s.getCast());
            m.setRating(s.getRating());
            m.setDirector(s.getDirector());
            m.setBackdrop(s.getBackdrop());
            m.setLast_modified(s.getLast_modified());
            list.add(m);
        }
        return list;
    }

    // ---------------------------------------------------------------- favourites

    public void addToFavourite(FavouriteDBModel favourite, String currentUserName) {
        if (favourite == null) return;
        // The model's user id is used when it is positive, else the logged-in user. The earlier
        // row for the same stream and kind is deleted first, so each user keeps one row per kind
        // and stream. Adding again moves it to the end of getAllFavourites.
        int userId = favourite.getUserID() > 0 ? favourite.getUserID() : getUserID();
        String kind = kind(favourite.getStreamType());
        delete("favourite", "user_id=? AND type=? AND stream_id=?", userId, kind, favourite.getStreamID());
        insert("favourite", getContentValues("user_id", userId, "stream_id", favourite.getStreamID(), "category_id", favourite.getCategoryID(),
                "type", kind, "name", favourite.getName()));
    }

    /** Callers pass (streamId, categoryId, streamType, userId); a stream is a favourite whatever category it was added from. */
    public ArrayList<FavouriteDBModel> checkFavourite(String streamId, String categoryId, String streamType, int userId) {
        // Matches on user, kind and stream only; categoryId is not part of the match.
        return list(LiveStreamDBHandler::favourite, "SELECT * FROM favourite WHERE user_id=? AND type=? AND stream_id=?", userId,
                kind(streamType), streamId);
    }

    public void deleteFavourite(String streamId, int userId) {
        // Removes the stream id from every kind, so a live channel and a movie sharing an id are
        // both unfavourited.
        delete("favourite", "user_id=? AND stream_id=?", userId, streamId);
    }

    public ArrayList<FavouriteDBModel> getAllFavourites(String streamType, int userId) {
        return list(LiveStreamDBHandler::favourite, "SELECT * FROM favourite WHERE user_id=? AND type=? ORDER BY rowid", userId,
                kind(streamType));
    }

    public Integer getFavouriteCount(String streamType, int userId) {
        // Counts favourite rows, including those whose stream is no longer imported.
        return count("SELECT COUNT(*) FROM favourite WHERE user_id=? AND type=?", userId, kind(streamType));
    }

    // ---------------------------------------------------------------- recently watched live channels

    public void addLiveRecentlyWatched(String streamId) {
        // Delete-then-insert moves a channel already in the list to the newest place with the
        // current time. Only deleteExtraLiveRecentlyWatched trims the list.
        delete("live_recent", "user_id=? AND stream_id=?", getUserID(), streamId);
        insert("live_recent", getContentValues("user_id", getUserID(), "stream_id", streamId, "time", System.currentTimeMillis()));
    }

    public void deleteLiveRecentlyWatched(String streamId) {
        delete("live_recent", "user_id=? AND stream_id=?", getUserID(), streamId);
    }

    public void deleteALLLiveRecentlyWatched() {
        delete("live_recent", "user_id=?", getUserID());
    }

    /** Keeps the newest LIVE_RECENT_MAX channels. */
    public void deleteExtraLiveRecentlyWatched() {
        // Keeps the 30 rows with the latest time, and the later insertion on a tie. With 31 rows
        // the oldest one goes; with 30 or fewer nothing does.
        delete("live_recent", "user_id=? AND rowid NOT IN (SELECT rowid FROM live_recent WHERE user_id=?"
                + " ORDER BY time DESC, rowid DESC LIMIT " + LIVE_RECENT_MAX + ")", getUserID(), getUserID());
    }

    public ArrayList<LiveStreamsDBModel> getAllRecentlyWatchedLiveStreams() {
        // Joined with the catalogue, so a channel no longer imported is left out of the list. Its
        // live_recent row stays and liveRecentlyWatchedCount still counts it.
        return list(LiveStreamDBHandler::stream, "SELECT s.* FROM live_recent r JOIN stream s ON s.user_id=r.user_id"
                + " AND s.stream_id=r.stream_id AND s.type='live' WHERE r.user_id=? ORDER BY r.time DESC, r.rowid DESC", getUserID());
    }

    public Integer liveRecentlyWatchedCount() {
        return count("SELECT COUNT(*) FROM live_recent WHERE user_id=?", getUserID());
    }

    // ---------------------------------------------------------------- continue watching

    public void addStreamIntoRecentWatch(ContinueWatchingMoviesSeriesClass item) {
        if (item == null) return;
        // One row per user and stream id, whatever its type. The old row, elapsed time included,
        // is replaced by the item's values, and a timestamp of 0 becomes now.
        delete("recent_watch", "user_id=? AND stream_id=?", getUserID(), item.getStreamID());
        insert("recent_watch", getContentValues("user_id", getUserID(), "stream_id", item.getStreamID(), "type", kind(item.getStreamType()),
                "category_id", item.getCategoryID(), "name", item.getName(), "series_id", item.getSeriesID(),
                "series_num", item.getSeriesNum(), "elapsed", item.getMovieElapsedTime(), "duration", item.getMovieDuration(),
                "time_stamp", item.getTimestamp() != 0 ? item.getTimestamp() : System.currentTimeMillis()));
    }

    private ArrayList<ContinueWatchingMoviesSeriesClass> recentWatch(String where, Object... args) {
        // Puts the logged-in user id first, so the where text must start with " AND" and its
        // placeholders follow the user id. Results are newest first.
        Object[] all = new Object[args.length + 1];
        all[0] = getUserID();
        System.arraycopy(args, 0, all, 1, args.length);
        return list(LiveStreamDBHandler::recentWatch, "SELECT * FROM recent_watch WHERE user_id=?" + where
                + " ORDER BY time_stamp DESC, rowid DESC", all);
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getAllStreamsFromRecentWatch(String streamType) {
        return recentWatch(" AND type=?", kind(streamType));
    }

    /** The movies (or episodes) of the type that were stopped part-way. */
    public ArrayList<ContinueWatchingMoviesSeriesClass> getAllMovieStreamsFromRecentWatchDB(String streamType) {
        // elapsed>0 leaves out items never started, including those whose saved seek time failed
        // to parse and was stored as 0.
        return recentWatch(" AND type=? AND elapsed>0", kind(streamType));
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getAllStreamsFromRecentWatchForContinueWatchingAdapter() {
        // Every kind together, newest first.
        return recentWatch("");
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedByEpisodeID(String episodeId) {
        // Only series rows match, so a movie with the same id is not returned.
        return recentWatch(" AND type='series' AND stream_id=?", episodeId);
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedBySeriesID(String seriesId) {
        // Every episode row of the series, newest first.
        return recentWatch(" AND series_id=?", seriesId);
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getRecentWatchedByStreamID(String streamId) {
        // Any kind with that stream id.
        return recentWatch(" AND stream_id=?", streamId);
    }

    public ArrayList<ContinueWatchingMoviesSeriesClass> getStreamStatusInRecentWatch(String streamId, int userId) {
        // For the given user rather than the logged-in one, and in no set order.
        return list(LiveStreamDBHandler::recentWatch, "SELECT * FROM recent_watch WHERE user_id=? AND stream_id=?", userId, streamId);
    }

    public Integer isStreamAvailableInRecentWatch(String streamId, int userId) {
        // 0 or 1 when rows are added only through addStreamIntoRecentWatch, which keeps one row
        // per stream.
        return count("SELECT COUNT(*) FROM recent_watch WHERE user_id=? AND stream_id=?", userId, streamId);
    }

    public Integer isRecentSeriesStreamAvailable(String currentUserName) {
        // currentUserName is not read; counts the logged-in user's series rows.
        return count("SELECT COUNT(*) FROM recent_watch WHERE user_id=? AND type='series'", getUserID());
    }

    public void updateStreamRecentWatchTime(String seekTime, String streamId, String duration) {
        // The text values go through parseLong, so "1500" stores 1500, and a null or non-whole
        // value such as "12.5" stores 0. The row's time becomes now. Nothing is inserted when the
        // stream has no row.
        update("recent_watch", getContentValues("elapsed", parseLong(seekTime), "duration", parseLong(duration), "time_stamp",
                System.currentTimeMillis()), "user_id=? AND stream_id=?", getUserID(), streamId);
    }

    /** The series' rows take the episode number being watched. The last value is not kept. */
    public void updateSeriesEpisodeRecentWatchTime(String seriesNum, String seriesId, String array) {
        // array is not read. Every row of the series takes the episode number and the current
        // time.
        update("recent_watch", getContentValues("series_num", seriesNum, "time_stamp", System.currentTimeMillis()), "user_id=? AND series_id=?",
                getUserID(), seriesId);
    }

    public Integer updateSeriesRecentWatch(String streamId, long timeMillis) {
        // Returns the number of rows changed, 0 when the stream has no row.
        return update("recent_watch", getContentValues("time_stamp", timeMillis), "user_id=? AND stream_id=?", getUserID(), streamId);
    }

    /** Marks the stream's rows as watched now. */
    public Integer updateAllRecordsRecentWatchDB(String streamId) {
        // Returns how many rows were touched.
        return update("recent_watch", getContentValues("time_stamp", System.currentTimeMillis()), "user_id=? AND stream_id=?", getUserID(), streamId);
    }

    public Integer updateAllRecordsBySeriesNumRecentWatchDB(String seriesId) {
        // Touches every row of the series, so the series moves to the top of the newest-first
        // lists.
        return update("recent_watch", getContentValues("time_stamp", System.currentTimeMillis()), "user_id=? AND series_id=?", getUserID(), seriesId);
    }

    public void deleteSeriesRecentwatch(String seriesId) {
        // Removes every episode row of the series.
        delete("recent_watch", "user_id=? AND series_id=?", getUserID(), seriesId);
    }

    public void deleteALLRecentWatchedStreams(String streamType) {
        // By kind, so "movie" and "vod" clear the same rows.
        delete("recent_watch", "user_id=? AND type=?", getUserID(), kind(streamType));
    }

    public void deleteALLRecentwatchMoviesSeries() {
        delete("recent_watch", "user_id=?", getUserID());
    }

    private static long parseLong(String s) {
        try {
            // Spaces are trimmed first. A null string throws NullPointerException and any text
            // that is not a whole number throws NumberFormatException; both give 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- "recently added" info rows

    /**
     * The callers' third value differs (an index, a category id or the user id), so rows belong to
     * the logged-in user whatever it is.
     */
    public void addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel model, String updatedFrom, int userAutoId) {
        // updatedFrom and userAutoId are not read. Rows are tagged "api", so
        // deleteFromRecentMoviesSeriesInfoTable removes only them.
        addRecentInfo(model, "api");
    }

    public void addToRecentMoviesSeriesInfoTableOneStream(RecentMoviesInfoModel model) {
        // Tagged "onestream", so the OneStream delete leaves the "api" rows alone.
        addRecentInfo(model, "onestream");
    }

    private void addRecentInfo(RecentMoviesInfoModel m, String source) {
        // The type is stored exactly as given, not through kind(), which is why reads match both
        // "movie" and "movies".
        insert("recent_info", getContentValues("user_id", getUserID(), "source", source, "type", m.getType(), "stream_id", m.getStreamID(),
                "name", m.getName(), "num", m.getNum(), "category_id", m.getCategoryID(), "description", m.getDescription(),
                "genre", m.getGenre(), "release_date", m.getReleaseDate(), "rating", m.getRating(), "duration", m.getDuration(),
                "container_extension", m.getContainerExtension(), "video_quality", m.getVideoQualityName(),
                "audio_quality", m.getAudioQualityName(), "url", m.getUrl(), "seasons", m.getSeasons(), "cover", m.getCover(),
                "youtube_trailer", m.getYoutubeTrailer(), "last_modified", m.getLastModified()));
    }

    /** Rows of the type; "movies" and "movie" are the same. */
    public ArrayList<RecentMoviesInfoModel> getLastAddedMoviesSeriesFromDB(String streamType) {
        // The type is matched as given and as its alias, so "movies" finds rows typed "movies" or
        // "movie". "series" has no alias and is simply matched twice.
        return list(c -> {
            RecentMoviesInfoModel m = new RecentMoviesInfoModel();
            m.setType(getStringFromCursor(c, "type"));
            m.setStreamID(getStringFromCursor(c, "stream_id"));
            m.setName(getStringFromCursor(c, "name"));
            // num and seasons are read back as int; missing values come back as 0.
            m.setNum((int) getLongFromCursor(c, "num"));
            m.setCategoryID(getStringFromCursor(c, "category_id"));
            m.setDescription(getStringFromCursor(c, "description"));
            m.setGenre(getStringFromCursor(c, "genre"));
            m.setReleaseDate(getStringFromCursor(c, "release_date"));
            m.setRating(getStringFromCursor(c, "rating"));
            m.setDuration(getStringFromCursor(c, "duration"));
            m.setContainerExtension(getStringFromCursor(c, "container_extension"));
            m.setVideoQualityName(getStringFromCursor(c, "video_quality"));
            m.setAudioQualityName(getStringFromCursor(c, "audio_quality"));
            m.setUrl(getStringFromCursor(c, "url"));
            m.setSeasons((int) getLongFromCursor(c, "seasons"));
            m.setCover(getStringFromCursor(c, "cover"));
            m.setYoutubeTrailer(getStringFromCursor(c, "youtube_trailer"));
            m.setLastModified(getStringFromCursor(c, "last_modified"));
            return m;
        }, "SELECT * FROM recent_info WHERE user_id=? AND (type=? OR type=?) ORDER BY rowid", getUserID(), streamType, kindAlias(streamType));
    }

    private static String kindAlias(String type) {
        // Only the two movie spellings swap; any other value, null included, is returned
        // unchanged.
        if ("movies".equals(type)) return "movie";
        if ("movie".equals(type)) return "movies";
        return type;
    }

    public void clearRecentMoviesInfoTable(String updatedFrom) {
        // Removes both sources' rows; updatedFrom is not read.
        delete("recent_info", "user_id=?", getUserID());
    }

    public void deleteFromRecentMoviesSeriesInfoTable(int userId) {
        // For the given user, only the "api" rows.
        delete("recent_info", "user_id=? AND source='api'", userId);
    }

    public void deleteFromRecentMoviesSeriesInfoTableOneStream(int userId) {
        delete("recent_info", "user_id=? AND source='onestream'", userId);
    }

    // ---------------------------------------------------------------- EPG

    /** Stores the programmes under the EPG source being imported ({@link Common#getSourceRefEPG}). */
    public Boolean addEPG(ArrayList<XMLTVProgrammePojo> programmes) {
        if (programmes == null) return false;
        // The source ref is read once before the batch, so every programme of this call is stored
        // under the same source. A null list returns false without a transaction.
        String sourceRef = Common.INSTANCE.getSourceRefEPG();
        return bulk(() -> {
            for (XMLTVProgrammePojo p : programmes) {
                insert("epg", getContentValues("user_id", getUserID(), "source_ref", sourceRef, "channel_id", p.getChannel(), "start", p.getStart(),
                        "stop", p.getStop(), "title", p.getTitle(), "description", p.getDesc()));
            }
        });
    }

    public void makeEmptyEPGWithSourceRef(String sourceRef) {
        // Only the logged-in user's programmes of that source go.
        delete("epg", "user_id=? AND source_ref=?", getUserID(), sourceRef);
    }

    public void makeEmptyEPGWithUserID(int userId, String loginType) {
        // loginType is not read; every source of that user goes.
        delete("epg", "user_id=?", userId);
    }

    public Integer getEPGCountWithSourceRef(String sourceRef) {
        return count("SELECT COUNT(*) FROM epg WHERE user_id=? AND source_ref=?", getUserID(), sourceRef);
    }

    public Integer getTotalNumberOFChannelsWithEPG(String sourceRef) {
        // Counts the distinct EPG channel ids that have at least one programme from this source.
        return count("SELECT COUNT(DISTINCT channel_id) FROM epg WHERE user_id=? AND source_ref=?", getUserID(), sourceRef);
    }

    /** A channel's programmes (by EPG channel id), in time order. */
    public ArrayList<XMLTVProgrammePojo> getEPG(String channelId) {
        // All sources and all times. start is ordered as text, which is time order for values in
        // one fixed-width digit format.
        return list(LiveStreamDBHandler::programme, "SELECT * FROM epg WHERE user_id=? AND channel_id=? ORDER BY start", getUserID(), channelId);
    }

    /** Programmes not yet over at currentTime (yyyyMMddHHmmss), of one channel or of all when null. */
    public ArrayList<XMLTVProgrammePojo> getUpcomingEPG(String channelId, String currentTime) {
        if (channelId == null) {
            // Only the first 14 characters of stop are compared, as text, with currentTime. For
            // the yyyyMMddHHmmss form text order is time order, and any zone suffix after those 14
            // characters is ignored. A programme ending exactly at currentTime is left out.
            return list(LiveStreamDBHandler::programme, "SELECT * FROM epg WHERE user_id=? AND substr(stop,1,14)>? ORDER BY start",
                    getUserID(), currentTime);
        }
        return list(LiveStreamDBHandler::programme, "SELECT * FROM epg WHERE user_id=? AND channel_id=? AND substr(stop,1,14)>?"
                + " ORDER BY start", getUserID(), channelId, currentTime);
    }

    /** Callers pass (search text, now as yyyyMMddHHmmss): programmes whose title has the text and that are not over. */
    public ArrayList<XMLTVProgrammePojo> getEPGSearch(String searchText, String date) {
        // A null search text matches every title; date must use the same 14-digit form.
        return list(LiveStreamDBHandler::programme, "SELECT * FROM epg WHERE user_id=? AND title LIKE ? AND substr(stop,1,14)>?"
                + " ORDER BY start", getUserID(), "%" + (searchText == null ? "" : searchText) + "%", date);
    }

    /** The programme on air at date (yyyyMMddHHmmss) on each channel, by EPG channel id. */
    public HashMap<String, XMLTVProgrammePojo> getEPGForLiveFragmentOnly(String date) {
        HashMap<String, XMLTVProgrammePojo> map = new HashMap<>();
        // On air means start at or before date and stop after it, both on the first 14 characters.
        // Rows come in start order and put replaces, so where programmes overlap on a channel the
        // one that started last wins.
        for (XMLTVProgrammePojo p : list(LiveStreamDBHandler::programme, "SELECT * FROM epg WHERE user_id=?"
                + " AND substr(start,1,14)<=? AND substr(stop,1,14)>? ORDER BY start", getUserID(), date, date)) {
            map.put(p.getChannel(), p);
        }
        return map;
    }

    // ---------------------------------------------------------------- EPG sources

    public void addEPGSource(String name, String epgType, String sourceUrl, String defaultSource) {
        // No duplicate check; checkIfEPGSourceAlreadyExists counts the user's rows with the same
        // url.
        insert("epg_source", getContentValues("user_id", getUserID(), "name", name, "type", epgType, "url", sourceUrl, "default_source", defaultSource));
    }

    public void updateEPGSource(String name, String epgType, String sourceUrl, String defaultSource, int sourceId) {
        // Matched by id alone, not by user.
        update("epg_source", getContentValues("name", name, "type", epgType, "url", sourceUrl, "default_source", defaultSource), "id=?", sourceId);
    }

    public void deleteEPGSource(int sourceId) {
        // Matched by id alone; the source's programmes in the epg table are not touched.
        delete("epg_source", "id=?", sourceId);
    }

    public void deleteAllEPGSources(int userId, String loginType) {
        // loginType is not read; every source of the user goes.
        delete("epg_source", "user_id=?", userId);
    }

    public ArrayList<EPGSourcesModel> getEPGSources() {
        return list(LiveStreamDBHandler::epgSource, "SELECT * FROM epg_source WHERE user_id=? ORDER BY id", getUserID());
    }

    /** The sources marked default ("1" or "true"). */
    public ArrayList<EPGSourcesModel> getActiveEPGSource() {
        // Matches the text "1" or "true" exactly, so other spellings such as "TRUE" do not count
        // as default.
        return list(LiveStreamDBHandler::epgSource, "SELECT * FROM epg_source WHERE user_id=? AND default_source IN ('1','true')"
                + " ORDER BY id", getUserID());
    }

    public Integer checkIfEPGSourceAlreadyExists(String sourceUrl) {
        return count("SELECT COUNT(*) FROM epg_source WHERE user_id=? AND url=?", getUserID(), sourceUrl);
    }

    /** The id of the user's panel source (type "panel"), null when there is none. */
    public Integer getPanelEPGSource(int userId) {
        // The lowest id when the user has more than one panel source.
        ArrayList<Integer> ids = list(c -> c.getInt(0), "SELECT id FROM epg_source WHERE user_id=? AND type='panel' ORDER BY id LIMIT 1",
                userId);
        return ids.isEmpty() ? null : ids.get(0);
    }

    /** Makes the panel source the default one. */
    public void updatePanelEPGSourceToDefault() {
        // Rewrites every source of the user: panel ones become "1" and all others "0". With no
        // panel source, no source stays default.
        getDatabase().execSQL("UPDATE epg_source SET default_source=CASE WHEN type='panel' THEN '1' ELSE '0' END WHERE user_id=?", getSelectionArgs(getUserID()));
    }

    // ---------------------------------------------------------------- import status

    public void importDataStatusArrayList(ArrayList<ImportStatusModel> rows, String currentUserName) {
        bulk(() -> {
            for (ImportStatusModel m : rows) {
                // Replaces the row with the same type and source ref. A null source ref is bound
                // as "", and IFNULL turns stored NULLs into "" too, so the two match.
                // currentUserName is not read.
                delete("import_status", "user_id=? AND type=? AND IFNULL(source_ref,'')=?", getUserID(), m.getType(), m.getSourceRef());
                insert("import_status", getContentValues("user_id", getUserID(), "type", m.getType(), "status", m.getStatus(), "date", m.getDate(),
                        "time", m.getTime(), "source_ref", m.getSourceRef()));
            }
        });
    }

    /** Sets the status of the type (date and time now), adding the row when there is none. */
    public void updateImportStatus(String type, String status) {
        ContentValues values = getContentValues("status", status, "date", now("dd/MM/yyyy"), "time", String.valueOf(System.currentTimeMillis()));
        // Updates every row of the type, whatever its source ref, and adds one only when none
        // exists. date gets dd/MM/yyyy and time the current epoch milliseconds as text.
        if (update("import_status", values, "user_id=? AND type=?", getUserID(), type) == 0) {
            values.put("user_id", getUserID());
            values.put("type", type);
            insert("import_status", values);
        }
    }

    public void updateImportStatus(String type, String status, String sourceRef) {
        ContentValues values = getContentValues("status", status, "date", now("dd/MM/yyyy"), "time", String.valueOf(System.currentTimeMillis()));
        // Here the source ref must match as well, so each EPG source keeps its own row.
        if (update("import_status", values, "user_id=? AND type=? AND source_ref=?", getUserID(), type, sourceRef) == 0) {
            values.put("user_id", getUserID());
            values.put("type", type);
            values.put("source_ref", sourceRef);
            insert("import_status", values);
        }
    }

    public ArrayList<ImportStatusModel> getdateDBStatus(int userId) {
        // In insertion order.
        return list(LiveStreamDBHandler::importStatus, "SELECT * FROM import_status WHERE user_id=? ORDER BY rowid", userId);
    }

    /** The EPG source's row of the playlist, or null. */
    public ImportStatusModel getdateDBStatus(String playlistId, String sourceRef) {
        // playlistId is matched against user_id; text that is not a number matches no row.
        ArrayList<ImportStatusModel> rows = list(LiveStreamDBHandler::importStatus, "SELECT * FROM import_status WHERE user_id=?"
                + " AND source_ref=? LIMIT 1", playlistId, sourceRef);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All the user's rows; the wrapper passes the login type as the second value. */
    public void deleteImportStatusForUser(int userId, String loginType) {
        delete("import_status", "user_id=?", userId);
    }

    public void deleteImportStatusForUser(int userId, String type, String sourceRef) {
        // IFNULL lets a null source ref delete rows stored with NULL.
        delete("import_status", "user_id=? AND type=? AND IFNULL(source_ref,'')=?", userId, type, sourceRef);
    }

    public Integer getImportTableCount(String type) {
        // Counts rows of the type across every source ref.
        return count("SELECT COUNT(*) FROM import_status WHERE user_id=? AND type=?", getUserID(), type);
    }

    // ---------------------------------------------------------------- parental control

    public void addParentalPassword(PasswordDBModel model) {
        // The model's user id is used when it is positive, else the logged-in user. No earlier row
        // is removed, so each call adds one.
        int userId = model.getUserId() > 0 ? model.getUserId() : getUserID();
        insert("password", getContentValues("user_id", userId, "user_detail", model.getUserDetail(), "password", model.getUserPassword()));
    }

    public ArrayList<PasswordDBModel> getAllPassword(int userId) {
        return list(c -> {
            PasswordDBModel m = new PasswordDBModel();
            m.setUserId((int) getLongFromCursor(c, "user_id"));
            String detail = getStringFromCursor(c, "user_detail");
            // A NULL user_detail reads as an empty string.
            m.setUserDetail(detail == null ? "" : detail);
            m.setUserPassword(getStringFromCursor(c, "password"));
            return m;
        }, "SELECT * FROM password WHERE user_id=? ORDER BY rowid", userId);
    }

    public Boolean upDatePassword(String username, String newPassword, int userId) {
        // True when at least one row changed. When the user has no row for that detail it returns
        // false and adds nothing.
        return update("password", getContentValues("password", newPassword), "user_id=? AND user_detail=?", userId, username) > 0;
    }

    /** Stores hidden categories; an empty list changes nothing. */
    public Boolean addPasswordStatus(ArrayList<PasswordStatusDBModel> hiddenCategories) {
        // Each category's earlier row is replaced, for the logged-in user. A null list throws
        // inside bulk and returns false.
        return bulk(() -> {
            for (PasswordStatusDBModel m : hiddenCategories) {
                delete("hidden_category", "user_id=? AND category_id=?", getUserID(), m.getPasswordStatusCategoryId());
                insert("hidden_category", getContentValues("user_id", getUserID(), "category_id", m.getPasswordStatusCategoryId(),
                        "user_detail", m.getPasswordStatusUserDetail(), "status", m.getPasswordStatus()));
            }
        });
    }

    public ArrayList<PasswordStatusDBModel> getAllHiddenCategoriesFromDB(int userId) {
        // For the given user, in insertion order.
        return list(c -> {
            PasswordStatusDBModel m = new PasswordStatusDBModel();
            m.setPasswordStatusCategoryId(getStringFromCursor(c, "category_id"));
            m.setPasswordStatusUserDetail(getStringFromCursor(c, "user_detail"));
            m.setPasswordStatus(getStringFromCursor(c, "status"));
            return m;
        }, "SELECT * FROM hidden_category WHERE user_id=? ORDER BY rowid", userId);
    }

    public void makeEmptyHiddenCategories() {
        // Only the logged-in user's hidden categories go.
        delete("hidden_category", "user_id=?", getUserID());
    }

    /** The PIN prompt status of the user ("true" = ask), or null when never set. */
    public PasswordStatusDBModel getParentalPasswordStatus(String username, int userId) {
        ArrayList<PasswordStatusDBModel> rows = list(c -> {
            PasswordStatusDBModel m = new PasswordStatusDBModel();
            m.setPasswordStatusUserDetail(getStringFromCursor(c, "user_detail"));
            m.setPasswordStatus(getStringFromCursor(c, "status"));
            return m;
        }, "SELECT * FROM parental_status WHERE user_id=? AND user_detail=? LIMIT 1", userId, username);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Boolean updateParentalPasswordStatus(String username, String status, int userId) {
        // Updates the row, or inserts one when none matched; returns true in both cases.
        if (update("parental_status", getContentValues("status", status), "user_id=? AND user_detail=?", userId, username) == 0) {
            insert("parental_status", getContentValues("user_id", userId, "user_detail", username, "status", status));
        }
        return true;
    }

    public void deleteFromParentalPasswordSkipStatus(int userId) {
        // Removes the PIN prompt status; passwords and hidden categories stay.
        delete("parental_status", "user_id=?", userId);
    }

    public void deletePasswordDataForUser(int userId, String loginType) {
        // Passwords and hidden categories go. The prompt status in parental_status stays until
        // deleteFromParentalPasswordSkipStatus.
        delete("password", "user_id=?", userId);
        delete("hidden_category", "user_id=?", userId);
    }
}
