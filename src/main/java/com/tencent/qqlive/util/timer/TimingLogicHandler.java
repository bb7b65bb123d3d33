package com.tencent.qqlive.util.timer;

/**
 * Counts elapsed time, one second per timer tick while counting, and tells its listener once the
 * count reaches the interval. The count is kept (pause/start) until reset.
 */
public class TimingLogicHandler {
    private static final long TICK_MS = 1000;

    public interface ITimingListener {
        void timeUpDoWork();
    }

    protected long mTimeInterval;
    protected long mTimeCount;
    protected long mTotalPlayTime;
    private boolean mCounting;
    private ITimingListener mTimeUpListener;

    public synchronized void setTimeUpListener(ITimingListener listener) {
        mTimeUpListener = listener;
    }

    public synchronized void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    public synchronized long getLeftTime() {
        return mTimeInterval - mTimeCount;
    }

    public synchronized long getTimeLast() {
        return getLeftTime();
    }

    public synchronized long getTotalPlayTime() {
        return mTotalPlayTime;
    }

    public synchronized void startCount() {
        mCounting = true;
    }

    public synchronized void pauseCount() {
        mCounting = false;
    }

    public synchronized void resetTimingCount() {
        mTimeCount = 0;
    }

    /** One timer tick: counts while counting, and fires once when the interval is reached. */
    public void handleTimeUpLogic() {
        ITimingListener listener = null;
        synchronized (this) {
            if (!mCounting) {
                return;
            }
            mTimeCount += TICK_MS;
            mTotalPlayTime += TICK_MS;
            if (mTimeInterval > 0 && mTimeCount >= mTimeInterval) {
                mTimeCount = 0;
                listener = mTimeUpListener;
            }
        }
        if (listener != null) {
            listener.timeUpDoWork();
        }
    }
}
