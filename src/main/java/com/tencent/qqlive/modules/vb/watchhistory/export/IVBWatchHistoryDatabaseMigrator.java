package com.tencent.qqlive.modules.vb.watchhistory.export;

import android.database.sqlite.SQLiteDatabase;

/**
 * Moves watch records of an older store into the watch-history database.
 */
public interface IVBWatchHistoryDatabaseMigrator {
    /** The database file does not exist yet. */
    void migrateOnDatabaseNotExist(String databaseName);

    /** The database has just been created (inside its creation). */
    void migrateOnDatabaseCreate(SQLiteDatabase database);
}
