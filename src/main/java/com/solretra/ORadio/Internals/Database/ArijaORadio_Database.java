/*
 * Wraps a SQLite database holding three tables: recently visited channels, favourite channels and
 * user registration details. open() must run before any other method, since every query uses the
 * database handle it stores, and close() releases that handle. Both channel tables are written as
 * an update-or-insert keyed on the stream URL, stamped with SQLite's current time, and read back
 * ordered by that time. DatabaseHelper creates the tables on first use. When the stored schema
 * version is older than DATABASE_VERSION, it drops all three tables and builds them again.
 */
package com.solretra.ORadio.Internals.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ArijaORadio_Database {
    /**
     * Each column name must match the spelling in the create statements below, since queries and
     * ContentValues refer to columns only through these constants.
     */
    private final String KEY_URL = "Channel_URL";
    private final String KEY_CHANNEL_INFO = "Channel_INFO";
    private final String KEY_GENRE = "Channel_GENRE";
    private final String KEEY_TIME = "Channel_TIME";
    private final String KEEY_TYPE = "Channel_TYPE";
    private final String KEEY_USR_EMAIL = "Usr_EmailId";
    private final String KEEY_USR_PASSWD = "Usr_Password";
    private final String KEEY_USR_COUNTRY = "Usr_Country";
    private final String KEEY_USR_AGE = "Usr_Age";
    private final String KEEY_USR_REG_DATE = "Date_Reg";
    /**
     * Database creation SQL statements
     */
    private static final String DATABASE_TABLE_VISITED_CREATE = "create table Channels_visited ( Channel_URL text not null, "
            + "Channel_INFO text not null, Channel_GENRE text not null, Channel_TIME text not null, Channel_TYPE text not null);";

    private static final String DATABASE_TABLE_ADDED = "create table Channels_Favourited ( Channel_URL text not null, "
            + "Channel_INFO text not null, Channel_GENRE text not null, Channel_TIME text not null, Channel_TYPE text not null);";

    private static final String DATABASE_TABLE_CONFIG = "create table User_Config_Details ( Usr_EmailId text not null,"
            + "Usr_Password text not null, Usr_Country text not null, Usr_Age text not null, Date_Reg text not null );";
    private static final String DATABASE_TABLE_URL_VISITED = "Channels_visited";
    private static final String DATABASE_TABLE_URL_FAVOURITES = "Channels_Favourited";
    private static final String DATABASE_TABLE_CONFIGURATION = "User_Config_Details";
    private static final String DATABASE_NAME = "SolreTraORadioDB";
    /**
     * Raising this makes onUpgrade drop and rebuild all three tables on the next open, and stored
     * rows are lost.
     */
    private static final int DATABASE_VERSION = 2;
    private DatabaseHelper myDbHelper = null;
    private SQLiteDatabase mysql_DB = null;
    private final Context my_Context;
    private Cursor mUrlCursor = null, dateCursor = null;

    public ArijaORadio_Database(Context arg_ctx) {// constructor
        my_Context = arg_ctx;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_TABLE_VISITED_CREATE);
            db.execSQL(DATABASE_TABLE_ADDED);
            db.execSQL(DATABASE_TABLE_CONFIG);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("SolreTraOradioDBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // Tables are dropped with IF EXISTS so the upgrade works whether or not an older
            // schema created all three.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_URL_VISITED);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_URL_FAVOURITES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONFIGURATION);
            onCreate(db);
        }
    }

    //---opens the database---
    public ArijaORadio_Database open() {
        try {
            // Any earlier helper and database are closed before a new pair is made, so calling
            // open twice leaves one open connection.
            if (myDbHelper != null) {
                if (mysql_DB != null && mysql_DB.isOpen()) {
                    mysql_DB.close();
                    mysql_DB = null;
                }
                myDbHelper.close();
                myDbHelper = null;
            }
            myDbHelper = new DatabaseHelper(my_Context);
            // A SQLException while opening is caught below, and this object is returned in both
            // cases.
            mysql_DB = myDbHelper.getWritableDatabase();

        } catch (SQLException e) {
            // NOP
        }
        return this;
    }

    public void close() {
        try {
            if (mUrlCursor != null) {
                mUrlCursor.deactivate();
                mUrlCursor.close();
            }
            // mysql_DB is closed before its helper, and any exception while closing is ignored.
            if (myDbHelper != null) {
                mysql_DB.close();
                myDbHelper.close();
            }
        } catch (Exception exp) {
        }
    }

    public long add_ChannelToVisitedDB(String channel_Inf, String Url_str, String arg_Genre, String media_Type) {
        ContentValues args = new ContentValues();
        ContentValues initialValues = new ContentValues();
        Long return_value;
        final String[] array = { "now" };
        // SQLite evaluates datetime('now') with the bound value and gives UTC text in the form
        // YYYY-MM-DD HH:MM:SS. This fixed-width format sorts as text in time order, and the
        // queries' ORDER BY relies on that.
        dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
        dateCursor.moveToFirst();
        final String date_time = dateCursor.getString(0);
        dateCursor.close();
        final String channel_Information_vis = channel_Inf;
        // An empty URL is refused with -1 before any write.
        if (!Url_str.equals("")) {
            // Create row's content and insert it into database.
            initialValues.put(KEY_CHANNEL_INFO, channel_Information_vis);
            initialValues.put(KEY_URL, Url_str);
            initialValues.put(KEY_GENRE, arg_Genre);
            initialValues.put(KEEY_TIME, date_time);
            initialValues.put(KEEY_TYPE, media_Type);
            args.put(KEY_URL, Url_str);
            args.put(KEEY_TIME, date_time);
            // Refreshes only the URL and time of an existing row, so its info, genre and type keep
            // their first stored values. A match returns 999 instead of a row id, and a new insert
            // returns its row id, or -1 if the insert fails.
            if (mysql_DB.update(DATABASE_TABLE_URL_VISITED, args, KEY_URL + "=?", new String[] { Url_str }) > 0) {
                return_value = (long) (999);
            } else {
                return_value = mysql_DB.insert(DATABASE_TABLE_URL_VISITED, null, initialValues);
            }
        } else {
            return_value = (long) (-1);
        }
        return return_value;
    }

    public Cursor get_AllVisitedChannels() {
        // Oldest visit first, since the time text sorts ascending.
        return mysql_DB.query(DATABASE_TABLE_URL_VISITED, new String[] { KEY_URL, KEY_CHANNEL_INFO, KEY_GENRE,
                KEEY_TIME, KEEY_TYPE }, null, null, null, null, KEEY_TIME);
    }

    public Cursor fetchNote(long rowId) throws SQLException {
        return null;
    }

    public boolean updateNote(long rowId, String title, String body) {
        return true;
    }

    /**
     * Insert or refresh an entry in the favourites table with Media URL and Channel Information.
     **/
    public long add_ChannelToFavourite(String channel_Inf, String Url_str, String arg_Genre, String media_type) {
        ContentValues args_new = new ContentValues();
        ContentValues initialValues_new = new ContentValues();
        Long return_value;
        final String[] array = { "now" };
        dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
        dateCursor.moveToFirst();
        final String date_time = dateCursor.getString(0);
        dateCursor.close();
        final String channel_Information = channel_Inf;
        // Create row's content and insert it into database.
        initialValues_new.put(KEY_CHANNEL_INFO, channel_Information);
        initialValues_new.put(KEY_URL, Url_str);
        initialValues_new.put(KEY_GENRE, arg_Genre);
        initialValues_new.put(KEEY_TIME, date_time);
        initialValues_new.put(KEEY_TYPE, media_type);
        args_new.put(KEY_URL, Url_str);
        args_new.put(KEEY_TIME, date_time);
        if (!Url_str.equals("")) {
            // Same update-then-insert as add_ChannelToVisitedDB: 999 for a refreshed favourite,
            // otherwise the new row id or -1.
            if (mysql_DB.update(DATABASE_TABLE_URL_FAVOURITES, args_new, KEY_URL + "=?", new String[] { Url_str }) > 0) {
                return_value = (long) 999;
            } else {
                return_value = mysql_DB.insert(DATABASE_TABLE_URL_FAVOURITES, null, initialValues_new);
            }
        } else {
            return_value = (long) (-1);
        }
        return return_value;
    }

    /**
     * Retrieve all Favourite channels information
     */
    public Cursor get_AllChannelsFavourited() {
        return mysql_DB.query(DATABASE_TABLE_URL_FAVOURITES, new String[] { KEY_URL, KEY_CHANNEL_INFO, KEY_GENRE,
                KEEY_TIME, KEEY_TYPE }, null, null, null, null, KEEY_TIME);
    }

    public Cursor get_User_Config_Details() {
        // No ordering is given, so rows come back in SQLite's scan order.
        return mysql_DB.query(DATABASE_TABLE_CONFIGURATION, new String[] { KEEY_USR_EMAIL, KEEY_USR_PASSWD,
                KEEY_USR_COUNTRY, KEEY_USR_AGE, KEEY_USR_REG_DATE }, null, null, null, null, null);
    }

    public long enter_User_Config_Details(String Usr_emailID, String Usr_pwd, String Usr_country, String Usr_age) {
        ContentValues initialValues = new ContentValues();
        final String[] param = { "now" };
        dateCursor = mysql_DB.rawQuery("select datetime(?)", param);
        dateCursor.moveToFirst();
        final String date_time_ = dateCursor.getString(0);
        dateCursor.close();
        initialValues.put(KEEY_USR_EMAIL, Usr_emailID);
        initialValues.put(KEEY_USR_PASSWD, Usr_pwd);
        initialValues.put(KEEY_USR_COUNTRY, Usr_country);
        initialValues.put(KEEY_USR_AGE, Usr_age);
        initialValues.put(KEEY_USR_REG_DATE, date_time_);

        // Each call appends a new row stamped with the current time as Date_Reg. Nothing is
        // updated or removed here, so repeated calls leave several rows.
        return mysql_DB.insert(DATABASE_TABLE_CONFIGURATION, null, initialValues);
    }

    /**
     * Delete the channel with URL Url_str
     */
    public boolean delete_FavouriteChannel(String Url_str) {
        // True only if at least one row with this exact URL was removed.
        return (mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, KEY_URL + "=?", new String[] { Url_str }) > 0);
    }

    public boolean delete_All_FavouriteChannel() {
        // A where clause of "1" makes every row match, and the result is true when at least one
        // row existed.
        return (mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, "1", null) > 0);
    }

    public boolean delete_VisitedChannel(String Url_str) {

        return (mysql_DB.delete(DATABASE_TABLE_URL_VISITED, KEY_URL + "=?", new String[] { Url_str }) > 0);
    }

    public boolean delete_All_VisitedChannel() {

        // Same match-all delete on the visited table, and the result is true only if any row was
        // removed.
        return (mysql_DB.delete(DATABASE_TABLE_URL_VISITED, "1", null) > 0);
    }
}
