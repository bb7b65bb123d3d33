package com.tencent.qapmsdk.impl.background;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the APM SDK's foreground monitor (not served): counts started activities, so the app is
 * in the foreground while any is started.
 */
public class QAPMApplicationStateMonitor {
    private static final QAPMApplicationStateMonitor INSTANCE = new QAPMApplicationStateMonitor();
    private final AtomicInteger mStarted = new AtomicInteger();

    public static QAPMApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
        mStarted.incrementAndGet();
    }

    public void activityStopped(String name) {
        if (mStarted.decrementAndGet() < 0) {
            mStarted.set(0);
        }
    }

    public boolean isForeground() {
        return mStarted.get() > 0;
    }
}
