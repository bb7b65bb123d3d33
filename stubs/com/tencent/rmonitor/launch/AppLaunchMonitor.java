// Plain stand-in for the APM SDK's launch monitor (outside SDK; nothing is reported): keeps the launch's
// tags and its spans (name, parent, begin and end time) once started.
package com.tencent.rmonitor.launch;

import android.app.Application;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLaunchMonitor {
    private static final AppLaunchMonitor INSTANCE = new AppLaunchMonitor();

    private final List<String> mTags = new ArrayList<>();
    private final Map<String, long[]> mSpans = new LinkedHashMap<>();
    private final Map<String, String> mParents = new LinkedHashMap<>();
    private boolean mStarted;
    private boolean mReported;

    public static AppLaunchMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void startOnApplicationOnCreate(Application application) {
        mStarted = true;
    }

    /**
     * Marks the launch reported only if startOnApplicationOnCreate ran first; the tags and spans
     * kept in this class are never read back or sent anywhere.
     */
    public synchronized void reportAppFullLaunch() {
        mReported = mStarted;
    }

    public synchronized void addTag(String tag) {
        if (tag != null) {
            mTags.add(tag);
        }
    }

    public synchronized void spanStart(String name, String parent) {
        if (name != null) {
            mSpans.put(name, new long[] {SystemClock.uptimeMillis(), -1});
            mParents.put(name, parent);
        }
    }

    public synchronized void spanEnd(String name) {
        long[] span = mSpans.get(name);
        if (span != null) {
            span[1] = SystemClock.uptimeMillis();
        }
    }

    public synchronized void addSpan(String name, String parent, long begin, long end) {
        if (name != null) {
            mSpans.put(name, new long[] {begin, end});
            mParents.put(name, parent);
        }
    }
}
