/*
 * Runs one mini-program package download for the splash cache: the constructor passes the task,
 * cache directory, file name and finish listener straight to the superclass, and run calls the
 * inherited doRun, then clears the manager reference with setCacheMiniProgramManager(null) once
 * doRun returns.
 */
package com.tencent.qqlive.qadsplash.cache.minprogram;

import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadcache.fetcher.QADCacheMiniProgramResourcesFetcher;
import com.tencent.qqlive.qadcache.fetcher.QADCacheResourcesFetcher;
import com.tencent.qqlive.qadutils.QAdLog;

public class QADMiniProgramResourcesFetcher extends QADCacheMiniProgramResourcesFetcher {

    private static final String TAG = "QADMiniProgramResourceFetcher";

    public QADMiniProgramResourcesFetcher(QADCacheFodderItem task, String cachePath, String fileName,
            QADCacheResourcesFetcher.OnTaskFinishListener onTaskFinishListener) {
        super(task, cachePath, fileName, onTaskFinishListener);
    }

    @Override
    public void run() {
        QAdLog.d(TAG, "cacheMiniProgram, run");
        doRun();
        setCacheMiniProgramManager(null);
    }


}
