package com.tencent.submarine.basic.basicapi.tick;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Makes ticks that call back on the main thread or on a tick thread of their own.
 */
public class Ticks {
    public static ITick newMainThreadTick() {
        return new HandlerTick(new Handler(Looper.getMainLooper()));
    }

    public static ITick newAsynThreadTick() {
        android.os.HandlerThread thread = new android.os.HandlerThread("Tick");
        thread.start();
        return new HandlerTick(new Handler(thread.getLooper()));
    }

    private static class HandlerTick implements ITick, Runnable {
        private final Handler mHandler;
        private final CopyOnWriteArrayList<TickCallback> mCallbacks = new CopyOnWriteArrayList<>();
        private volatile long mPeriodMillis;
        private volatile boolean mRunning;

        HandlerTick(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void register(TickCallback callback) {
            if (callback != null) {
                mCallbacks.addIfAbsent(callback);
            }
        }

        @Override
        public void unregister(TickCallback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void start(long delay, long period, TimeUnit unit) {
            mHandler.removeCallbacks(this);
            mPeriodMillis = Math.max(1, unit.toMillis(period));
            mRunning = true;
            mHandler.postDelayed(this, unit.toMillis(delay));
        }

        @Override
        public void stop() {
            mRunning = false;
            mHandler.removeCallbacks(this);
        }

        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            for (TickCallback callback : mCallbacks) {
                callback.onTick();
            }
            if (mRunning) {
                mHandler.postDelayed(this, mPeriodMillis);
            }
        }
    }
}
