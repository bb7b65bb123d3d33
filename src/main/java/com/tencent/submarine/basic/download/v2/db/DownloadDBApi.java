/*
 * Stores one row per download key in an SQLite table and turns rows back into records. synSave
 * writes every field of a record, replacing the row of the same key, and the query methods rebuild
 * DownloadParams and a DownloadV2Record from the first matching row. The delete methods look the
 * row up first, so the caller gets back the record that was removed. The public sync methods lock
 * this helper, so a lookup and its delete cannot interleave with another call on the same
 * instance. States and error codes are stored as enum names and parsed back with valueOf.
 */
package com.tencent.submarine.basic.download.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;

/**
 * The download records' table. Calls block on the database, so they run off the main thread.
 */
public class DownloadDBApi extends SQLiteOpenHelper {
    private static final String TABLE = "download_v2";

    /**
     * The database file is download_v2.db at schema version 1. onCreate runs only when that file
     * is first created.
     */
    public DownloadDBApi(Context context) {
        super(context, "download_v2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key. Because of this, the CONFLICT_REPLACE insert in synSave
        // overwrites the existing row of a key instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, url TEXT, file_path TEXT, file_name TEXT,"
                + " md5 TEXT, total_size INTEGER, downloaded_size INTEGER, ignore_net_state INTEGER, state TEXT,"
                + " error_code TEXT, pkg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of the key, or null. */
    public synchronized DownloadV2Record synQuery(String key) {
        // Returns null when no row has the key.
        return queryOne("key = ?", key);
    }

    /** Writes the record, replacing the one of the same key. */
    public synchronized void synSave(DownloadV2Record record) {
        DownloadParams params = record.downloadParams;
        ContentValues values = new ContentValues();
        values.put("key", record.key);
        values.put("url", params.downloadUrl());
        values.put("file_path", params.filePath());
        values.put("file_name", params.fileName());
        values.put("md5", params.fileMD5());
        values.put("total_size", params.totalFileSize());
        values.put("downloaded_size", params.getDownloadedFileSize());
        values.put("ignore_net_state", params.isNeedIgnoreNetState() ? 1 : 0);
        // Enums are stored by name, and queryOne reads them back with valueOf. A stored name that
        // no longer matches a constant makes reading that row throw IllegalArgumentException.
        values.put("state", record.downloadState.name());
        values.put("error_code", record.errorCode.name());
        values.put("pkg", record.pkgName);
        // On a key conflict, the old row is deleted and the new values are inserted as a whole
        // row, so every column takes the record's current values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the record of the key; returns it, or null when there was none. */
    public synchronized DownloadV2Record synDelete(String key) {
        return deleteOne("key = ?", key);
    }

    /** Deletes the record of the downloaded app's package; returns it, or null when there was none. */
    public synchronized DownloadV2Record synDeleteByPkg(String pkgName) {
        // When several rows share the package, only the first row the query returns is found and
        // deleted.
        return deleteOne("pkg = ?", pkgName);
    }

    /** A record (not stored) that tells observers of a key that has none. */
    public DownloadV2Record createErrRecord(String key, DownloadStateV2 state, DownloadErrorCode errorCode) {
        // The params are built from an empty URL. The record is never passed to synSave, so the
        // table is unchanged.
        DownloadV2Record record = new DownloadV2Record(key, DownloadParams.newBuilder("").build(), state);
        record.errorCode = errorCode;
        return record;
    }

    private DownloadV2Record deleteOne(String where, String arg) {
        DownloadV2Record record = queryOne(where, arg);
        if (record != null) {
            // The delete uses the found record's key, not the original where clause, so at most
            // one row is removed per call.
            getWritableDatabase().delete(TABLE, "key = ?", new String[] {record.key});
        }
        return record;
    }

    private DownloadV2Record queryOne(String where, String arg) {
        // try-with-resources closes the cursor on every return path, including the null one.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, new String[] {arg}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadParams params = DownloadParams.newBuilder(text(cursor, "url"))
                    .filePath(text(cursor, "file_path"))
                    .fileName(text(cursor, "file_name"))
                    .originalMD5(text(cursor, "md5"))
                    .originalSize(cursor.getLong(cursor.getColumnIndexOrThrow("total_size")))
                    .ignoreNetState(cursor.getInt(cursor.getColumnIndexOrThrow("ignore_net_state")) != 0)
                    .build();
            // The downloaded size is not passed through the builder, so it is restored on the
            // built params afterwards.
            params.setDownloadedFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size")));
            DownloadV2Record record = new DownloadV2Record(text(cursor, "key"), params,
                    DownloadStateV2.valueOf(text(cursor, "state")));
            record.errorCode = DownloadErrorCode.valueOf(text(cursor, "error_code"));
            record.pkgName = text(cursor, "pkg");
            return record;
        }
    }

    /**
     * Maps SQL NULL to an empty string. For example, a record saved with a null pkg reads back
     * with pkgName "" rather than null.
     */
    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}
