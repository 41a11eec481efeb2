/*
 * Stores logged-in playlists in one SQLite table and finds them either by auto id or by name,
 * username, password and portal. All reads go through the private query helper, which turns each
 * row into a MultiUserDBModel in auto_id order. Lookups by details use the MATCH clause, with null
 * arguments turned into empty strings by nz. The schema is version 1, and an upgrade drops and
 * recreates the table, so the stored playlists are lost then.
 */
package com.telremex.remotehubtvboxapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telremex.remotehubtvboxapp.model.MultiUserDBModel;

import java.util.ArrayList;

/**
 * The playlists (users) the app has logged in to. A playlist is the same one when name, username,
 * password and portal match; magportal2 and the login type are not compared, because the login
 * flow stores other values there than it looks up with.
 */
public class MultiUserDBHandler extends SQLiteOpenHelper {

    private static final String TABLE = "users";
    /**
     * IFNULL on each column, together with nz on each argument, lets a NULL column match a null or
     * empty argument. For example, a stored NULL password and a null password argument both
     * compare as ''.
     */
    private static final String MATCH = "IFNULL(name,'')=? AND IFNULL(username,'')=? AND IFNULL(password,'')=? AND IFNULL(magportal,'')=?";

    public MultiUserDBHandler(Context context) {
        super(context, "multi_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT,"
                + " password TEXT, magportal TEXT, magportal2 TEXT, logged_in_using TEXT, playlist_icon TEXT,"
                + " activation_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored playlist; onCreate then rebuilds the empty
        // schema.
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

    /**
     * magportal2 comes before magportal in the parameters, the reverse of the getters' order. No
     * duplicate check is made, so adding the same details twice stores two rows, and getUser then
     * returns the one with the lower auto_id.
     */
    public void addmultiusers(String name, String username, String password, String magportal2, String magportal,
                              String loggedInUsing, String playlistIcon, String activationCode) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("username", username);
        values.put("password", password);
        values.put("magportal", magportal);
        values.put("magportal2", magportal2);
        values.put("logged_in_using", loggedInUsing);
        values.put("playlist_icon", playlistIcon);
        values.put("activation_code", activationCode);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * magportal2 and loggedInUsing are accepted but never compared; only the four MATCH fields
     * decide the result.
     */
    public boolean checkregistration(String name, String username, String password, String magportal2,
                                     String loggedInUsing, String magportal) {
        return getUser(name, username, password, magportal) != null;
    }

    /** The auto id of the playlist, -1 when it is not stored. */
    public int getAutoIdLoggedInUser(String name, String username, String password, String magportal,
                                     String loggedInUsing, String magportal2) {
        MultiUserDBModel user = getUser(name, username, password, magportal);
        return user != null ? user.getUserAutoID() : -1;
    }

    /** The stored playlist with these details, or null. */
    public MultiUserDBModel getUser(String name, String username, String password, String magportal) {
        ArrayList<MultiUserDBModel> users = query(MATCH, new String[]{nz(name), nz(username), nz(password), nz(magportal)});
        return users.isEmpty() ? null : users.get(0);
    }

    /** 1 when a playlist has this auto id, else 0. */
    public int checkUserExists(int userAutoId) {
        return query("auto_id=?", new String[]{String.valueOf(userAutoId)}).isEmpty() ? 0 : 1;
    }

    public void deleteUserAPI(int userAutoId) {
        // Deleting an auto id that is not stored changes no rows and raises no error.
        getWritableDatabase().delete(TABLE, "auto_id=?", new String[]{String.valueOf(userAutoId)});
    }

    public ArrayList<MultiUserDBModel> getAllUsers() {
        // A null selection and null arguments read every row of the table.
        return query(null, null);
    }

    public MultiUserDBModel getUserDetails(int userAutoId) {
        ArrayList<MultiUserDBModel> users = query("auto_id=?", new String[]{String.valueOf(userAutoId)});
        return users.isEmpty() ? null : users.get(0);
    }

    private ArrayList<MultiUserDBModel> query(String where, String[] args) {
        ArrayList<MultiUserDBModel> list = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column. Ordering by auto_id makes the first element of a match the earliest
        // inserted row.
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "auto_id")) {
            while (c.moveToNext()) {
                MultiUserDBModel m = new MultiUserDBModel();
                m.setUserAutoID(c.getInt(c.getColumnIndexOrThrow("auto_id")));
                m.setName(c.getString(c.getColumnIndexOrThrow("name")));
                m.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
                m.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
                m.setMagportal(c.getString(c.getColumnIndexOrThrow("magportal")));
                m.setMagportal2(c.getString(c.getColumnIndexOrThrow("magportal2")));
                m.setLoggedInUsing(c.getString(c.getColumnIndexOrThrow("logged_in_using")));
                m.setPlaylistIcon(c.getString(c.getColumnIndexOrThrow("playlist_icon")));
                m.setActivationCode(c.getString(c.getColumnIndexOrThrow("activation_code")));
                list.add(m);
            }
        }
        return list;
    }

    private static String nz(String s) {
        // Null becomes '' so that it matches the IFNULL side of MATCH.
        return s == null ? "" : s;
    }
}
