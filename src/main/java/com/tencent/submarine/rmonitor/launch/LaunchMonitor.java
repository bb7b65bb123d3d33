/*
 * Times launch tasks in a process-wide singleton. taskStart stamps a start time, and taskEnd turns
 * it into a cost in milliseconds, measured with elapsedRealtime. Tags are kept without duplicates.
 * printTaskExecuteCostTime logs every cost and then the tags, and the getters return copies.
 */
package com.tencent.submarine.rmonitor.launch;

import android.os.SystemClock;

import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the launch: the time each launch task takes (taskStart/taskEnd, by task name) and tags
 * of the launch's options, and prints them.
 */
public class LaunchMonitor {
    private static final String TAG = "LaunchMonitor";
    private static final LaunchMonitor INSTANCE = new LaunchMonitor();

    /**
     * Insertion-ordered, so costs print in the order tasks ended.
     */
    private final Map<String, Long> mTaskStart = new LinkedHashMap<>();
    private final Map<String, Long> mTaskCost = new LinkedHashMap<>();
    private final List<String> mTags = new ArrayList<>();
    private boolean mStrictMode;

    public static LaunchMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void taskStart(String taskName) {
        // Starting the same name again overwrites the earlier stamp.
        mTaskStart.put(taskName, SystemClock.elapsedRealtime());
    }

    public synchronized void taskEnd(String taskName) {
        // Removed on end, so an end without a start, or a second end, records nothing.
        Long start = mTaskStart.remove(taskName);
        if (start != null) {
            mTaskCost.put(taskName, SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized void addTag(String tag) {
        if (!mTags.contains(tag)) {
            mTags.add(tag);
        }
    }

    public synchronized List<String> getTags() {
        // A copy, so callers cannot change the stored tags.
        return new ArrayList<>(mTags);
    }

    public synchronized Map<String, Long> getTaskCostTime() {
        return new LinkedHashMap<>(mTaskCost);
    }

    /** From now on tasks that take long are logged as warnings. */
    public synchronized void setStrictMode() {
        mStrictMode = true;
    }

    public synchronized void printTaskExecuteCostTime() {
        for (Map.Entry<String, Long> entry : mTaskCost.entrySet()) {
            String line = entry.getKey() + " cost " + entry.getValue() + "ms";
            // Example: under strict mode a 150 ms task logs as a warning and an 80 ms task as
            // info; without strict mode every cost logs as info.
            if (mStrictMode && entry.getValue() > 100) {
                QQLiveLog.w(TAG, line);
            } else {
                QQLiveLog.i(TAG, line);
            }
        }
        QQLiveLog.i(TAG, "tags " + mTags);
    }
}
