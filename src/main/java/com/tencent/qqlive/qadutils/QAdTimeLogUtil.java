package com.tencent.qqlive.qadutils;

import android.os.SystemClock;

/**
 * Time log of the splash selection: {@link #start()} sets the start mark; {@link #logSerial}
 * logs the time since the last serial mark and since the start, {@link #logParallel} the time
 * since the start only (for steps that run beside the serial chain).
 */
public class QAdTimeLogUtil {
    private static final String TAG = "QAdTimeLogUtil";
    private static final QAdTimeLogUtil INSTANCE = new QAdTimeLogUtil();

    private long mStartTime = SystemClock.elapsedRealtime();
    private long mLastSerialTime = mStartTime;

    public static QAdTimeLogUtil getInstance() {
        return INSTANCE;
    }

    public synchronized QAdTimeLogUtil start() {
        mStartTime = SystemClock.elapsedRealtime();
        mLastSerialTime = mStartTime;
        return this;
    }

    public synchronized void logSerial(String step) {
        long now = SystemClock.elapsedRealtime();
        QAdLog.i(TAG, step + ", step cost:" + (now - mLastSerialTime) + ", total cost:" + (now - mStartTime));
        mLastSerialTime = now;
    }

    public synchronized void logParallel(String step) {
        long now = SystemClock.elapsedRealtime();
        QAdLog.i(TAG, step + ", total cost:" + (now - mStartTime));
    }
}
