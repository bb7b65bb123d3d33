/*
 * Serial queue that runs tasks one after another inside a single IO-pool job. post enqueues under
 * the queue lock and starts a drain loop only if none is running. The loop polls under the lock,
 * runs each task outside it, and clears the running flag when it finds the queue empty. A task
 * that calls start() on its Rate holds the loop until it calls end(), so its async work finishes
 * before the next task begins.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

class TaskScheduler<T extends TaskScheduler.Task> {

    private final LinkedList<T> mTaskQueue = new LinkedList<>();

    private boolean mIsScheduling = false;

    void post(@NonNull T task) {
        if (task == null) {
            return;
        }
        synchronized (mTaskQueue) {
            // While the lock is held, subclasses may inspect or change the queue, and can return
            // false to drop the new task.
            if (!onBeforeTaskEnqueueLocked(mTaskQueue, task)) {
                return;
            }
            mTaskQueue.add(task);
            // Only the post that sets the flag starts a drain job; later posts just enqueue for
            // the running loop.
            if (mIsScheduling) {
                return;
            } else {
                mIsScheduling = true;
            }
        }
        HistoryThreadManager.execIo(() -> {
            while (true) {
                T t;
                synchronized (mTaskQueue) {
                    if (mTaskQueue.size() > 0) {
                        t = mTaskQueue.pollFirst();
                    } else {
                        // The flag is cleared under the same lock as the empty check. A concurrent
                        // post therefore either sees the flag set, and its task gets polled, or
                        // sees it cleared and starts a new loop.
                        mIsScheduling = false;
                        return;
                    }
                }
                try {
                    // Each task gets a fresh Rate. If the task never calls start(),
                    // checkBlockOrNot returns at once.
                    Rate control = new Rate();
                    t.execute(control);
                    // After start(), end() must eventually be called, or this loop and every later
                    // task waits. If execute throws, the wait is skipped and the exception is
                    // printed.
                    control.checkBlockOrNot();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean onBeforeTaskEnqueueLocked(LinkedList<T> queue, T newTask) {
        return true;
    }

    interface Task {
        void execute(Rate blockController);
    }

    static final class Rate {

        private CountDownLatch latch;

        void start() {
            latch = new CountDownLatch(1);
        }

        private void checkBlockOrNot() {
            if (latch != null) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the loop goes on to the next task.
                    e.printStackTrace();
                }
            }
        }

        void end() {
            // Calling end() before start() throws. A second end() does nothing, because counting
            // down a zero latch has no effect.
            if (latch == null) {
                throw new IllegalStateException("you must call start() first");
            }
            latch.countDown();
        }
    }
}
