/*
 * Executors for notify, report and work tasks, plus the Looper that TabDataRoller's poll Handler
 * runs on; a null Looper disables polling.
 */
package com.tencent.tab.sdk.core.export.injector.thread;

import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * 线程注入接口。
 */
public interface ITabThread {
    void execNotifyTask(@NonNull Runnable notifyTask);

    void execReportTask(@NonNull Runnable reportTask);

    void execWorkTask(@NonNull Runnable workTask);

    Looper getDataRollLooper();
}
