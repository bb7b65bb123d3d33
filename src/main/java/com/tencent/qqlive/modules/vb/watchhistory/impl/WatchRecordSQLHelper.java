/*
 * Opens the watch-history SQLite database, version 1, through one lazily created instance, and
 * makes sure a one-time migration step has been attempted before any database is handed out.
 * getReadableDatabase and getWritableDatabase both call DataMigration.ensureMigrateDone first, and
 * preMigrate lets that step run earlier on an IO thread. When the database is first created, the
 * configured migrator's create hook runs, then each bound DatabaseStateTask builds its part inside
 * one transaction; upgrades go to the tasks in binding order.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchHistoryDatabaseMigrator;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SQLite DB 管理器
 */
class WatchRecordSQLHelper extends SQLiteOpenHelper {
    /**
     * 数据库名称，含后缀
     */
    private final static String DB_NAME = "watch_history_core.db";

    /**
     * 数据库版本号
     */
    private final static int DB_VERSION = 1;

    /**
     * 数据库每个版本的状态任务。
     * 子类使用者注意升级逻辑和顺序
     */
    interface DatabaseStateTask {
        void onCreate(SQLiteDatabase database);

        void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
    }

    private final static String TAG = "WatchRecordSQLHelper";

    // 数据库全局锁
    private final Object mGlobalLock;

    // 待执行的数据库状态任务
    private final List<DatabaseStateTask> mStateTasks;

    /**
     * 数据库迁移功能
     */
    private final DataMigration mMigration;

    public WatchRecordSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        mGlobalLock = new Object();
        mMigration = new DataMigration();
        mStateTasks = new ArrayList<>();
        // The table helper's state task is bound in the constructor, so it is in place before any
        // onCreate or onUpgrade call.
        bindStateTask(WatchRecordTableHelper.DB_STATE_TASK);
    }

    private static class Holder {
        /**
         * The holder class delays building the helper until getSingleton is first called, and JVM
         * class initialisation makes that creation happen once.
         */
        static final WatchRecordSQLHelper INSTANCE = new WatchRecordSQLHelper(RAApplicationContext.getGlobalContext().getContext());
    }

    static WatchRecordSQLHelper getSingleton() {
        return Holder.INSTANCE;
    }

    /**
     * 在IO线程提前执行数据库迁移
     */
    void preMigrate() {
        mMigration.scheduleMigrate();
    }

    /**
     * 添加数据库状态任务
     */
    void bindStateTask(final DatabaseStateTask task) {
        // Null tasks are ignored; binding order is the order in which onCreate and onUpgrade call
        // the tasks.
        if (task != null) {
            mStateTasks.add(task);
        }
    }

    /**
     * @return 数据库全局锁
     */
    final Object getDatabaseLock() {
        return mGlobalLock;
    }


    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Migration runs before super opens the database, because the migrator is asked only when
        // the database file does not yet exist, and opening it first would create the file.
        mMigration.ensureMigrateDone();
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        mMigration.ensureMigrateDone();
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The migrator's create hook runs before the state-task transaction begins, so it is
        // outside the rollback below.
        mMigration.migrateWhileDatabaseCreateByHelper(db);
        // If any task throws, all tasks' work is rolled back. The error is logged and rethrown.
        try {
            // 使用独占事务，执行状态初始化；
            db.beginTransaction();
            for (DatabaseStateTask task : mStateTasks) {
                task.onCreate(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            HistoryLog.e(TAG, e);
            throw e;
        } finally {
            // An error from endTransaction is only logged, so it does not replace an exception
            // already being rethrown.
            try {
                db.endTransaction();
            } catch (Exception e) {
                HistoryLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No transaction or error handling of its own here; every task gets the same old and new
        // version.
        for (DatabaseStateTask task : mStateTasks) {
            task.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 只执行一次的数据库迁移
     */
    private static class DataMigration {
        private static final String TAG = "WatchHistoryDbMigration";

        private final ReentrantLock mLock = new ReentrantLock();
        private volatile boolean mHasWork = false;

        /**
         * Runs with mLock held; the migrator is called only when the database file is absent, and
         * nothing is done when it exists.
         */
        private void performMigrateDatabaseLocked() {
            final Context context = RAApplicationContext.getGlobalContext().getContext();
            File file = context.getDatabasePath(DB_NAME);
            if (file.exists()) {
                HistoryLog.i(TAG, "core database is existed");
            } else {
                IVBWatchHistoryDatabaseMigrator vbWatchHistoryDatabaseMigrator =ConfigHolder.getConfig().getMigrator();
                if (vbWatchHistoryDatabaseMigrator != null) {
                    vbWatchHistoryDatabaseMigrator.migrateOnDatabaseNotExist(DB_NAME);
                }
            }
        }

        /**
         * mHasWork is set before migrating, so migration is attempted at most once, even if it
         * throws. A background call gives up if the lock is busy. A synchronous call waits for the
         * lock while another thread is still migrating.
         */
        private void migrateDatabase(boolean isSync) {
            // Fast path once the step has been claimed and no thread is still inside it.
            if (mHasWork && !mLock.isLocked()) {
                return;
            }

            try {
                boolean isHoldLock;
                if (isSync) {
                    mLock.lock();
                    isHoldLock = true;
                } else {
                    isHoldLock = mLock.tryLock();
                }

                if (!isHoldLock) {
                    return;
                }

                // Checked again under the lock, so a caller that waited behind another migrating
                // thread does not repeat the step.
                if (!mHasWork) {
                    mHasWork = true;
                    performMigrateDatabaseLocked();
                }
            } finally {
                // A failed tryLock returns early without the lock, so unlock only when this thread
                // really holds it.
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }

        void ensureMigrateDone() {
            migrateDatabase(true);
        }

        void migrateWhileDatabaseCreateByHelper(final SQLiteDatabase db) {
            IVBWatchHistoryDatabaseMigrator vbWatchHistoryDatabaseMigrator = ConfigHolder.getConfig().getMigrator();
            if ( vbWatchHistoryDatabaseMigrator != null) {
                vbWatchHistoryDatabaseMigrator.migrateOnDatabaseCreate(db);
            }
        }

        /**
         * Uses the non-blocking mode: if a getter is already migrating, the IO task just returns.
         */
        void scheduleMigrate() {
            HistoryThreadManager.execIo(new Runnable() {
                @Override
                public void run() {
                    migrateDatabase(false);
                }
            });
        }
    }
}
