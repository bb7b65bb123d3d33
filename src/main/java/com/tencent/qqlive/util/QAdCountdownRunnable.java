package com.tencent.qqlive.util;

/**
 * A countdown in whole seconds, run on its own thread: tells its listener the seconds left once at the start and
 * then each second, down to 0, where it stops. The seconds left stay readable, so a paused countdown can go on
 * from there in a new runnable.
 */
public class QAdCountdownRunnable extends BaseTimerRunnable {
    private static final int PERIOD_MS = 1000;

    public interface CountDownListener {
        void countDown(int countdown);
    }

    private volatile int mCurrentTime;
    private volatile CountDownListener mListener;

    public QAdCountdownRunnable(int time) {
        mCurrentTime = time;
    }

    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    @Override
    protected int period() {
        return PERIOD_MS;
    }

    @Override
    protected void doPreparation() {
        notifyListener();
    }

    @Override
    protected void doRepeatedWork() {
        mCurrentTime = Math.max(mCurrentTime - 1, 0);
        notifyListener();
        if (mCurrentTime == 0) {
            stop();
        }
    }

    private void notifyListener() {
        CountDownListener listener = mListener;
        if (listener != null) {
            listener.countDown(mCurrentTime);
        }
    }
}
