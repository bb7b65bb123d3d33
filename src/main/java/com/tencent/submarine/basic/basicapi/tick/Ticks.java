/*
 * Both factories wrap a Handler in HandlerTick, which is itself the Runnable it posts: each run
 * calls every registered callback, then reposts itself after the period. The asynchronous tick
 * owns a HandlerThread; stop quits that thread, and a later start replaces it with a new one.
 */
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
        return new HandlerTick(new Handler(thread.getLooper()), thread);
    }

    private static class HandlerTick implements ITick, Runnable {
        private volatile Handler mHandler;
        /**
         * Stays true after stop clears mThread, so start knows to make a fresh thread.
         */
        private final boolean mOwnsThread;
        private android.os.HandlerThread mThread;
        private final CopyOnWriteArrayList<TickCallback> mCallbacks = new CopyOnWriteArrayList<>();
        private volatile long mPeriodMillis;
        private volatile boolean mRunning;

        HandlerTick(Handler handler) {
            this(handler, null);
        }

        HandlerTick(Handler handler, android.os.HandlerThread thread) {
            mHandler = handler;
            mThread = thread;
            mOwnsThread = thread != null;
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
        public synchronized void start(long delay, long period, TimeUnit unit) {
            if (mOwnsThread && mThread == null) {
                mThread = new android.os.HandlerThread("Tick");
                mThread.start();
                mHandler = new Handler(mThread.getLooper());
            }
            // Drops any pending run, so a restart leaves a single chain of ticks.
            mHandler.removeCallbacks(this);
            // A period under one millisecond, such as 0 or 500 microseconds, becomes 1 ms.
            mPeriodMillis = Math.max(1, unit.toMillis(period));
            mRunning = true;
            mHandler.postDelayed(this, unit.toMillis(delay));
        }

        @Override
        public synchronized void stop() {
            mRunning = false;
            mHandler.removeCallbacks(this);
            if (mThread != null) {
                mThread.quit();
                mThread = null;
            }
        }

        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void run() {
            // A run that starts after stop does nothing.
            if (!mRunning) {
                return;
            }
            for (TickCallback callback : mCallbacks) {
                callback.onTick();
            }
            // Reposts only while still running, so a stop made from a callback ends the chain. It
            // also reposts only on the handler's own thread, so calling run directly from
            // elsewhere does not start a second chain.
            if (mRunning && mHandler.getLooper() == Looper.myLooper()) {
                mHandler.postDelayed(this, mPeriodMillis);
            }
        }
    }
}
