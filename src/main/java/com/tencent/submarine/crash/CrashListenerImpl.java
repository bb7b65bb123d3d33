package com.tencent.submarine.crash;

import com.tencent.submarine.basic.crash.CrashObserver;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Writes each crash to the app's log, so that a later log upload carries it.
 */
class CrashListenerImpl implements CrashObserver.ICrashListener {
    private static final String TAG = "submarine_crash";

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        QQLiveLog.e(TAG, "crash in " + thread.getName(), throwable);
    }
}
