/*
 * Keeps one priority queue of pending dialog tasks per activity key; each queue is created on its
 * first enqueue and dropped by release. Every method ignores NON_KEY, and enqueue also ignores
 * null tasks.
 */
package com.tencent.submarine.business.framework.dialog.global;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * 用于存放以activity为单位的弹窗任务队列
 */
public class DialogQueue {

    static final int INITIAL_QUEUE_SIZE = 4;

    private Map<Integer, PriorityQueue<DialogPendingTask>> mDialogQueueMap =
            new HashMap<>();

    public void enqueue(int activityKey, DialogPendingTask task) {
        if (activityKey == GlobalDialogCenter.NON_KEY || task == null) {
            return;
        }

        PriorityQueue<DialogPendingTask> queue = mDialogQueueMap.get(activityKey);
        if (queue == null) {
            queue = new PriorityQueue<>(INITIAL_QUEUE_SIZE,
                    (dialogTask, t1) -> t1.priority - dialogTask.priority);
            mDialogQueueMap.put(activityKey, queue);
        }
        queue.offer(task);
    }

    public DialogPendingTask dequeue(int activityKey) {
        if (activityKey == GlobalDialogCenter.NON_KEY) {
            return null;
        }
        PriorityQueue<DialogPendingTask> queue = mDialogQueueMap.get(activityKey);
        // A key with no queue yields null, the same as an empty queue.
        return (queue != null) ? queue.poll() : null;
    }

    public DialogPendingTask peek(int activityKey) {
        if (activityKey == GlobalDialogCenter.NON_KEY) {
            return null;
        }
        PriorityQueue<DialogPendingTask> queue = mDialogQueueMap.get(activityKey);
        return (queue != null) ? queue.peek() : null;
    }

    public void release(int activityKey) {
        if (activityKey == GlobalDialogCenter.NON_KEY) {
            return;
        }
        // Removing the entry means a later enqueue for the same key starts a fresh queue.
        PriorityQueue<DialogPendingTask> queue = mDialogQueueMap.remove(activityKey);
        if (queue != null) {
            queue.clear();
        }
    }

}
