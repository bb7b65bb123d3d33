/*
 * Owns the single SQLite database that holds one table of cached ad material records, and exposes
 * static delete, update, insert and query calls on it. The one helper instance is built when the
 * class loads, and each static call fetches a writable or readable database from it on demand.
 * Each static call catches any Throwable and logs it. Instead of throwing, it returns -1 or null
 * (update returns nothing), so callers learn of failures only through those return values.
 * Creating the table and every version upgrade both run the same CREATE statement.
 */
package com.tencent.qqlive.qadcache.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class QADCacheDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "[QAdCache]QADCacheDBHelper";
    private static final String DB_NAME = "qadcache.db";
    private static final String TABLE_NAME = "adcache";
    /**
     * Any change to this number makes onUpgrade drop the table, so every cached record is lost on
     * upgrade.
     */
    private static final int VERSION = 13;

    static final String COL_URL = "url";
    static final String COL_VID = "vid";
    static final String COL_SIZE = "size";
    static final String COL_MD5 = "md_abs";
    static final String COL_TIME = "time";
    static final String COL_PROGRESS = "progress";
    private static final String COL_ID = "_id";
    static final String COL_FODDER_TYPE = "fodder_type";
    static final String COL_CREATED_TIME = "created_time";
    static final String COL_FILE_STATUS = "file_status";
    static final String COL_VIDEO_FORMAT = "video_format";
    /**
     * vid is NOT NULL UNIQUE, so at most one row exists per vid, and inserting a second row with
     * the same vid fails with insert returning -1. Integer columns declared with default 0 read
     * back as 0 when an insert leaves them out.
     */
    private static final String SQL_CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_ID + " integer primary key autoincrement, "
            + (COL_URL + " varchar(256)")
            + ","
            + (COL_VID + " varchar(64) NOT NULL UNIQUE")
            + ","
            + (COL_SIZE + " integer")
            + ","
            + (COL_TIME + " integer default 0")
            + ","
            + (COL_MD5 + " varchar(32)")
            + ","
            + (COL_PROGRESS + " integer")
            + ","
            + (COL_FODDER_TYPE + " integer")
            + ","
            + (COL_FILE_STATUS + " integer default 0")
            + ","
            + (COL_VIDEO_FORMAT + " integer default 0")
            + ","
            + (COL_CREATED_TIME + " integer default 0")
            + ")";
    private static QADCacheDBHelper INSTANCE;

    public static QADCacheDBHelper get(){
        return INSTANCE;
    }
    static {
        // Runs once when the class loads, preferring AdCoreUtils.CONTEXT and falling back to the
        // application context from QADUtilsConfig. Building the helper does not open the file; the
        // database is opened on the first getWritableDatabase or getReadableDatabase call.
        INSTANCE = new QADCacheDBHelper(AdCoreUtils.CONTEXT != null ? AdCoreUtils.CONTEXT : QADUtilsConfig.getAppContext());
    }
    private QADCacheDBHelper(Context context){
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Returns the number of rows removed, or -1 when opening the database or the delete throws.
     */
    public static int delete(String whereClause, String[] whereArgs) {
        try {
            return get().getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Throwable e) {
            QAdLog.e(TAG, "delete error." + e.getMessage());
            return -1;
        }
    }

    public static void update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        try {
            get().getWritableDatabase().update(TABLE_NAME, contentValues, whereClause, whereArgs);
        } catch (Throwable e) {
            QAdLog.e(TAG, "update error." + e.getMessage());
        }
    }

    /**
     * Returns the new row id, or -1 on failure, including when a row with the same vid already
     * exists.
     */
    public static long insert(ContentValues contentValues) {
        try {
            return get().getWritableDatabase().insert(TABLE_NAME, null, contentValues);
        } catch (Throwable e) {
            QAdLog.e(TAG, "insert error." + e.getMessage());
            return -1;
        }
    }

    /**
     * Returns null when the call throws, so callers must check for null. A returned cursor belongs
     * to the caller, who must close it.
     */
    public static Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return get().getReadableDatabase().query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            QAdLog.e(TAG, "query error." + e.getMessage());
            return null;
        }
    }

    /**
     * The statement is run a second time if the first attempt throws; a second failure is only
     * logged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(SQL_CREATE_TABLE_IF_NOT_EXISTS);
        } catch (Throwable throwable) {
            try {
                // try again
                db.execSQL(SQL_CREATE_TABLE_IF_NOT_EXISTS);
            } catch (Throwable t) {
                QAdLog.e(TAG, "create db error." + t.getMessage());
            }
        }
    }

    /**
     * Upgrades do not migrate data: the old table and all its rows are dropped, and an empty one
     * is created from the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        QAdLog.i(TAG, "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        try {
            db.execSQL("DROP TABLE " + TABLE_NAME);
            QAdLog.i(TAG, "onUpgrade, drop old table, tableName: " + TABLE_NAME);

            db.execSQL(SQL_CREATE_TABLE_IF_NOT_EXISTS);
            QAdLog.i(TAG, "onUpgrade, create new table, tableName: " + TABLE_NAME);
        } catch (Throwable throwable) {
            QAdLog.e(TAG, "upgrade db error." + throwable.getMessage());
        }
    }
}
