/*
 * Stores watch records in SQLite for each user, keyed by user and key id, together with a per-user
 * cloud data version. Writes go through inTransaction, which holds the shared helper's database
 * lock for one transaction and returns false, after logging, when anything throws. loadAll holds
 * the same lock while reading. A null user id is stored as the empty string, which stands for the
 * logged-out user; changeUserId moves that user's rows to the user who logs in.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch-record table of the watch-history database: each user's records by key id, a deleted
 * flag on records whose delete is not yet synced, and each user's cloud data version.
 * All values go in as parameters.
 */
class WatchRecordTableHelper {
    private static final String TAG = "WatchRecordTableHelper";
    private static final String TABLE = "watch_record";
    private static final String VERSION_TABLE = "watch_record_version";

    /**
     * Creates both tables if they are absent and leaves them as they are on upgrade. The primary
     * key (user_id, key_id) allows one row per record key per user; the REPLACE and IGNORE
     * conflict modes below rely on this.
     */
    static final WatchRecordSQLHelper.DatabaseStateTask DB_STATE_TASK = new WatchRecordSQLHelper.DatabaseStateTask() {
        @Override
        public void onCreate(SQLiteDatabase database) {
            // The deleted column is 1 only for rows written by markDeleteRecords, or rows copied
            // from such rows by changeUserId.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (user_id TEXT NOT NULL, key_id TEXT NOT NULL,"
                    + " record_id TEXT, lid TEXT, cid TEXT, vid TEXT, video_time INTEGER, view_date INTEGER,"
                    + " pid TEXT, plid TEXT, from_context TEXT, record_type INTEGER, hd INTEGER, play_from INTEGER,"
                    + " total_watch_time INTEGER, deleted INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (user_id, key_id))");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE
                    + " (user_id TEXT PRIMARY KEY, data_version INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    };

    /**
     * A shared singleton; its lock serializes every read and write in this class.
     */
    private final WatchRecordSQLHelper mHelper = WatchRecordSQLHelper.getSingleton();

    /**
     * A null user id and an empty one both map to the logged-out user "".
     */
    private static String user(String userId) {
        return userId == null ? "" : userId;
    }

    /**
     * key_id comes from the record itself: cid "x" gives "c/x". So a new episode of the same cover
     * replaces the cover's row rather than adding one.
     */
    private static ContentValues values(String userId, VBWatchRecord r, boolean deleted) {
        ContentValues v = new ContentValues();
        v.put("user_id", user(userId));
        v.put("key_id", r.getKeyId());
        v.put("record_id", r.recordId);
        v.put("lid", r.lid);
        v.put("cid", r.cid);
        v.put("vid", r.vid);
        v.put("video_time", r.videoTime);
        v.put("view_date", r.viewDate);
        v.put("pid", r.pid);
        v.put("plid", r.plid);
        v.put("from_context", r.fromContext);
        v.put("record_type", r.recordType);
        v.put("hd", r.iHD);
        v.put("play_from", r.playFrom);
        v.put("total_watch_time", r.totalWatchTime);
        v.put("deleted", deleted ? 1 : 0);
        return v;
    }

    /**
     * Reads the record's columns by name; user_id, key_id and deleted are not part of the record.
     */
    private static VBWatchRecord read(Cursor c) {
        return VBWatchRecord.create(c.getString(c.getColumnIndexOrThrow("record_id")),
                c.getString(c.getColumnIndexOrThrow("lid")), c.getString(c.getColumnIndexOrThrow("cid")),
                c.getString(c.getColumnIndexOrThrow("vid")), c.getLong(c.getColumnIndexOrThrow("video_time")),
                c.getLong(c.getColumnIndexOrThrow("view_date")), c.getString(c.getColumnIndexOrThrow("pid")),
                c.getString(c.getColumnIndexOrThrow("plid")), c.getString(c.getColumnIndexOrThrow("from_context")),
                c.getInt(c.getColumnIndexOrThrow("record_type")), c.getInt(c.getColumnIndexOrThrow("hd")),
                c.getInt(c.getColumnIndexOrThrow("play_from")), c.getLong(c.getColumnIndexOrThrow("total_watch_time")));
    }

    /**
     * Runs against the open database inside the transaction.
     */
    private interface Work {
        void run(SQLiteDatabase db);
    }

    /** Runs the work in one transaction; false when it failed. */
    private boolean inTransaction(Work work) {
        // The lock covers opening the database as well as the whole transaction, so writes from
        // different threads never interleave.
        synchronized (mHelper.getDatabaseLock()) {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                work.run(db);
                // Reached only if the work did not throw; otherwise endTransaction rolls back
                // every statement in the work.
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                // Any exception counts as a failure, including one from opening the database.
                HistoryLog.e(TAG, e); 
                return false;
            } finally {
                // The check covers the case where getWritableDatabase or beginTransaction threw,
                // which leaves no transaction to end.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    boolean updateRecord(String userId, VBWatchRecord record) {
        // REPLACE overwrites the whole row for this user and key, which also clears a pending
        // deleted flag.
        return inTransaction(db -> db.insertWithOnConflict(TABLE, null, values(userId, record, false),
                SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** Keeps the records flagged deleted (viewDate holds the delete time) until the cloud has them. */
    boolean markDeleteRecords(String userId, List<VBWatchRecord> records) {
        return inTransaction(db -> {
            for (VBWatchRecord r : records) {
                // A delete is stored as a row flagged deleted=1, even when no row for that key
                // existed, so the delete can later be sent to the cloud.
                db.insertWithOnConflict(TABLE, null, values(userId, r, true), SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    boolean clearAll(String userId) {
        // Removes every row of the user, flagged ones included; the user's data version row is
        // kept.
        return inTransaction(db -> db.delete(TABLE, "user_id = ?", new String[]{user(userId)}));
    }

    boolean erase() {
        // Clears both tables for all users.
        return inTransaction(db -> {
            db.delete(TABLE, null, null);
            db.delete(VERSION_TABLE, null, null);
        });
    }

    /** Records made while logged out join the records of the user who logged in. */
    void changeUserId(String userId) {
        // Nothing is done for the logged-out user itself; otherwise its rows would be copied onto
        // themselves and then deleted.
        if (user(userId).isEmpty()) {
            return;
        }
        inTransaction(db -> {
            // INSERT OR IGNORE keeps the logged-in user's row where both users have the same key
            // id, and the logged-out copy is then dropped by the delete. Because no column list is
            // given, the SELECT must list columns in the table's declared order. Both statements
            // commit together or not at all.
            db.execSQL("INSERT OR IGNORE INTO " + TABLE + " SELECT ?, key_id, record_id, lid, cid, vid, video_time,"
                    + " view_date, pid, plid, from_context, record_type, hd, play_from, total_watch_time, deleted FROM "
                    + TABLE + " WHERE user_id = ''", new Object[]{userId});
            db.delete(TABLE, "user_id = ''", null);
        });
    }

    /**
     * Writes a merge of cloud records: drops the user's records older than the clear-all time, writes
     * the updated records unless the local one is newer, removes the deleted ones unless watched after
     * the delete, and keeps the data version (0: none given).
     */
    boolean mergeCloudRecords(String userId, List<VBWatchRecord> updates, List<VBWatchRecord> deletes,
            long clearAllTime, long version) {
        String uid = user(userId);
        return inTransaction(db -> {
            // With clearAllTime 1000, a row viewed at 999 is dropped and a row viewed at 1000 is
            // kept; deleted-flag rows are dropped too. A value of 0 or less skips this step.
            if (clearAllTime > 0) {
                db.delete(TABLE, "user_id = ? AND view_date < ?", new String[]{uid, String.valueOf(clearAllTime)});
            }
            for (VBWatchRecord r : updates) {
                // Records that are null or have no cover, list or video are skipped.
                if (r == null || !r.isValid()) {
                    continue;
                }
                // The local row is removed only if it is not newer than the cloud's, and then the
                // cloud row is inserted. If the local row is newer, the delete matches nothing and
                // IGNORE keeps the local row. For example, local 200 against cloud 150 keeps
                // local; local 150 against cloud 150 takes the cloud's record. The same holds for
                // a local deleted-flag row.
                db.delete(TABLE, "user_id = ? AND key_id = ? AND view_date <= ?",
                        new String[]{uid, r.getKeyId(), String.valueOf(r.viewDate)});
                db.insertWithOnConflict(TABLE, null, values(uid, r, false), SQLiteDatabase.CONFLICT_IGNORE);
            }
            // A cloud delete removes the local row only if that row's view_date is not after the
            // delete time; a record watched again after the delete survives.
            for (VBWatchRecord r : deletes) {
                if (r != null) {
                    db.delete(TABLE, "user_id = ? AND key_id = ? AND view_date <= ?",
                            new String[]{uid, r.getKeyId(), String.valueOf(r.viewDate)});
                }
            }
            // A version of 0 leaves the stored version as it was.
            if (version != 0) {
                ContentValues v = new ContentValues();
                v.put("user_id", uid);
                v.put("data_version", version);
                db.insertWithOnConflict(VERSION_TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    /**
     * Reads the user's data version (0 when none), then the newest records (up to limit) in batches,
     * each record with its deleted flag; stops when the callback is canceled.
     */
    void loadAll(String userId, WatchRecordLocalOperator.ReadCallback callback, int limit, int batchSize) {
        String uid = user(userId);
        long version = 0;
        List<Pair<VBWatchRecord, Boolean>> batch = new ArrayList<>();
        synchronized (mHelper.getDatabaseLock()) {
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // A user with no version row reports 0.
                try (Cursor c = db.query(VERSION_TABLE, new String[]{"data_version"}, "user_id = ?",
                        new String[]{uid}, null, null, null)) {
                    if (c.moveToFirst()) {
                        version = c.getLong(0);
                    }
                }
                // notifyStart runs under the lock, before any row is read. If the version query
                // throws, it is skipped, but notifyEnd still runs.
                callback.notifyStart(version);
                // Newest first, up to limit rows. In SQLite a negative LIMIT means no limit and 0
                // returns no rows.
                try (Cursor c = db.query(TABLE, null, "user_id = ?", new String[]{uid}, null, null,
                        "view_date DESC", String.valueOf(limit))) {
                    while (c.moveToNext()) {
                        // Cancel returns at once: the pending partial batch is not delivered and
                        // notifyEnd is not called.
                        if (callback.isCanceled()) {
                            return;
                        }
                        batch.add(new Pair<>(read(c), c.getInt(c.getColumnIndexOrThrow("deleted")) != 0));
                        // With batchSize 20 and 45 rows, two batches of 20 are sent here while the
                        // lock is held, and the last 5 rows are sent after it is released. The
                        // callback runs under the lock, so slow listeners hold up writers.
                        if (batch.size() >= batchSize) {
                            callback.notifyLoading(batch);
                            batch = new ArrayList<>();
                        }
                    }
                }
            } catch (Exception e) {
                HistoryLog.e(TAG, e); 
            }
        }
        // Also delivers the rows read before an exception ended the loop.
        if (!batch.isEmpty()) {
            callback.notifyLoading(batch);
        }
        callback.notifyEnd();
    }
}
