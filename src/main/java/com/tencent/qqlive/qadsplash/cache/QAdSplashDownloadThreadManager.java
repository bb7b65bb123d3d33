package com.tencent.qqlive.qadsplash.cache;

import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The splash cache's download thread for the other (non-material) downloads, such as the mini
 * program packages: one worker that runs tasks in order, after a delay if asked.
 */
public class QAdSplashDownloadThreadManager {
    private static final String TAG = "[Splash]QAdSplashDownloadThreadManager";
    private static final QAdSplashDownloadThreadManager INSTANCE = new QAdSplashDownloadThreadManager();

    private final ScheduledExecutorService mOtherExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "QAdSplashOtherDownload");
        thread.setDaemon(true);
        return thread;
    });

    public static QAdSplashDownloadThreadManager get() {
        return INSTANCE;
    }

    /** Runs the task on the download thread once delayMs have passed (at once if 0 or less). */
    public void executeOtherDownTaskDelay(Runnable task, long delayMs) {
        if (task == null) {
            return;
        }
        QAdLog.d(TAG, "executeOtherDownTaskDelay, delay=" + delayMs);
        mOtherExecutor.schedule(task, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }
}
