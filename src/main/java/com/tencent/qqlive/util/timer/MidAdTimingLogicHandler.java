/*
 * Countdown handler whose left time is the base interval minus the elapsed count; all three
 * methods are synchronized so they see a consistent pair.
 */
package com.tencent.qqlive.util.timer;

import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.TimeUnit;

public class MidAdTimingLogicHandler extends TimingLogicHandler {
    private static final String TAG = "MidAdTimingLogicHandler";

    private static final int TIME_ONE_MINUTE = 1000 * 60;

    @Override
    public synchronized long getLeftTime() {
        QAdLog.d(TAG, "timeLast:" + TimeUnit.MILLISECONDS.toSeconds(mTimeInterval - mTimeCount) + "s");
        return mTimeInterval - mTimeCount;
    }

    @Override
    public synchronized void setTimeInterval(long timeInterval) {
        // Logs the new interval minus the current count, truncated to whole seconds.
        QAdLog.d(TAG ,"setTimeThreshold:" + TimeUnit.MILLISECONDS.toSeconds(timeInterval - mTimeCount) + "s");
        mTimeInterval = timeInterval;
    }

    /**
     * 将剩余可以倒计时的时间设置为一分钟
     */
    public synchronized void setToOneMinute() {
        QAdLog.d(TAG ,"setToOneMinute");
        // Example: with a 300000 ms interval, mTimeCount becomes 240000 and getLeftTime returns
        // 60000; with a 30000 ms interval the count becomes -30000 and left time is still 60000.
        mTimeCount = mTimeInterval - TIME_ONE_MINUTE;
    }
}
