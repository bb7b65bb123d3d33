package com.tencent.submarine.rmonitor.point;

import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named key points of the launch ("take_tab", "take_qimei", "launch_chain"). A task tied to a key
 * point runs once the point is done: at once when it already is, else when notifyKeyPointDone
 * marks it, on that caller's thread.
 */
public class KeyPointManager {
    private static final String TAG = "KeyPointManager";
    private static final KeyPointManager INSTANCE = new KeyPointManager();

    private final Set<String> mDonePoints = new HashSet<>();
    private final Map<String, List<Runnable>> mWaitingTasks = new HashMap<>();

    public static KeyPointManager getInstance() {
        return INSTANCE;
    }

    public void doTaskByKeyPoint(String keyPoint, Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (!mDonePoints.contains(keyPoint)) {
                List<Runnable> list = mWaitingTasks.get(keyPoint);
                if (list == null) {
                    list = new ArrayList<>();
                    mWaitingTasks.put(keyPoint, list);
                }
                list.add(task);
                return;
            }
        }
        task.run();
    }

    public void notifyKeyPointDone(String keyPoint) {
        List<Runnable> tasks;
        synchronized (this) {
            if (!mDonePoints.add(keyPoint)) {
                return;
            }
            tasks = mWaitingTasks.remove(keyPoint);
        }
        QQLiveLog.i(TAG, "key point done: " + keyPoint);
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    public synchronized boolean isKeyPointDone(String keyPoint) {
        return mDonePoints.contains(keyPoint);
    }
}
