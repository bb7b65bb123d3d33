/*
 * Routes each task to a load-type strategy built by the factory, and passes along the new-function
 * switch fixed at construction. Immediate calls create a fresh strategy per call, and the
 * two-callback variants pick the new or old callback by that switch. Timed calls are parked in a
 * map under a time-node key and run through the same factory when that key is notified, until
 * release() clears the map. The methods that touch the map are synchronized on this instance.
 */
package com.tencent.qqlive.qadcore.task;

import com.tencent.qqlive.qadcore.task.loadtype.IQAdTask;
import com.tencent.qqlive.qadcore.task.loadtype.QAdTaskCreateFactory;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * QAdTask任务的管理类
 */
public class QAdTaskManager implements IQAdTaskManager {
    public static final String TAG = "[QAdTask]QAdTaskManager";
    /**
     * Set once in the constructor; it decides which callback the dual variants use and how DELETE
     * tasks behave.
     */
    private boolean isNewFunctionOpen;


    public QAdTaskManager(boolean newFunctionOpen) {
        isNewFunctionOpen = newFunctionOpen;
    }
    /**
     * 延迟的任务
     */
    private Map<String, ArrayList<QAdTaskNode>> mDelayTaskMap = new HashMap<>();


    @Override
    public <T> void execute(@AdTaskLoadType int adTaskLoadType, T input, Consumer<T> consumer) {
        IQAdTask iqAdTask = QAdTaskCreateFactory.createTask(adTaskLoadType, isNewFunctionOpen);
        iqAdTask.execute(input, consumer);
    }

    @Override
    public <T> void execute(int adTaskLoadType, T input, Consumer<T> consumer, Consumer<T> consumerOld) {
        IQAdTask iqAdTask = QAdTaskCreateFactory.createTask(adTaskLoadType, isNewFunctionOpen);
        // Only one of the two consumers ever runs; the other is ignored.
        if (isNewFunctionOpen) {
            iqAdTask.execute(input, consumer);
        } else {
            iqAdTask.execute(input, consumerOld);
        }
    }

    @Override
    public <T, R> R executeAndReturn(int adTaskLoadType, T input, Function<T, R> function) {
        IQAdTask iqAdTask = QAdTaskCreateFactory.createTask(adTaskLoadType, isNewFunctionOpen);
        return iqAdTask.execute(input, function);
    }

    @Override
    public <T, R> R executeAndReturn(int adTaskLoadType, T input, Function<T, R> function, Function<T, R> functionOld) {
        IQAdTask iqAdTask = QAdTaskCreateFactory.createTask(adTaskLoadType, isNewFunctionOpen);
        if (isNewFunctionOpen) {
            return iqAdTask.execute(input, function);
        } else {
            return iqAdTask.execute(input, functionOld);
        }
    }

    @Override
    public synchronized <T> void executeWithTimeNode(int adTaskLoadType, String adTaskTimeNode, T input, Consumer<T> consumer) {
        ArrayList<QAdTaskNode> tasks = mDelayTaskMap.get(adTaskTimeNode);
        // A new list is stored only if a task is actually added below.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        if (input != null && consumer != null) {
            QAdTaskNode<T> tTaskNode = new QAdTaskNode.Builder<T>().loadType(adTaskLoadType).input(input).consumer(consumer).build();
            tasks.add(tTaskNode);
            mDelayTaskMap.put(adTaskTimeNode, tasks);
        }
    }

    @Override
    public synchronized void notifyTaskExecute(final String adTaskTimeNode) {
        QAdLog.i(TAG, "notifyTaskExecute key = " + adTaskTimeNode);
        if (!mDelayTaskMap.containsKey(adTaskTimeNode)) {
            QAdLog.i(TAG, "notifyTaskExecute fail, without key = " + adTaskTimeNode);
            return;
        }
        ArrayList<QAdTaskNode> tasks = mDelayTaskMap.get(adTaskTimeNode);
        if (tasks == null) {
            return;
        }
        // Tasks run in insertion order and are not removed, so they stay until release() and run
        // again on each later notify for this key.
        for (QAdTaskNode taskNode : tasks) {
            IQAdTask iqAdTask = QAdTaskCreateFactory.createTask(taskNode.getLoadType(), isNewFunctionOpen);
            iqAdTask.execute(taskNode.getInput(), taskNode.getConsumer());
        }
    }

    @Override
    public synchronized void release() {
        if (mDelayTaskMap != null) {
            mDelayTaskMap.clear();
        }
    }
}
