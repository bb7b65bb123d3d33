/*
 * Reads and changes Linux thread priorities through android.os.Process, where tid 0 means the
 * calling thread and lower values mean higher priority. A per-thread record keeps the priority
 * first seen, and both the change check and the reset use it. Errors from the platform are logged
 * and swallowed, so no method throws.
 */
package com.tencent.qqlive.qadcore.thread;

import androidx.annotation.IntRange;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 广告调度引擎的线程优先级,修改Android里面的线程优先级,本类使用{@link android.os.Process}类进行实现
 * <p>
 */
public class QAdThreadPriorityManager {
    private static final int CURRENT_THREAD_TID = 0;
    /**
     * Filled once per calling thread on its first setPriority call and never updated afterwards.
     */
    private static final ThreadLocal<Integer> mCurPriority = new ThreadLocal<>();

    /**
     * 获取当前线程的优先级，出现异常时内部吃掉异常并返回0。
     *
     * @return 当前线程的优先级
     */
    public static int getCurrentThreadPriority() {
        try {
            return android.os.Process.getThreadPriority(CURRENT_THREAD_TID);
        } catch (Throwable t) {
            QAdLog.e("error when getCurrentThreadPriority", t);
            return 0;
        }
    }

    /**
     * 设置当前线程的优先级,如果记录的优先级与要设定的相同就不会实际触发修改。
     *
     * @param priority 要设定的大小
     */
    public static void setCurrentThreadPriority(@IntRange(from = -20, to = 19) int priority) {
        setPriority(CURRENT_THREAD_TID, priority);
    }

    /**
     * 设置线程优先级
     *
     * @param tid      线程id
     * @param priority 优先级
     */
    public static void setPriority(int tid, @IntRange(from = -20, to = 19) int priority) {
        try {
            if (mCurPriority.get() == null) {
                mCurPriority.set(android.os.Process.getThreadPriority(tid));
            }
            Integer curPriority = mCurPriority.get();
            // Compares against the recorded first value, not the live one; for example, a recorded
            // 0 and a target of 0 make no call.
            if (curPriority != null && curPriority != priority) {
                if (tid != CURRENT_THREAD_TID) {
                    android.os.Process.setThreadPriority(tid, priority);
                } else {
                    android.os.Process.setThreadPriority(priority);
                }
            }
        } catch (Throwable t) {
            QAdLog.e("error when set priority", t);
        }
    }

    /**
     * 重设为记录的原优先级
     */
    public static void resetPriority() {
        try {
            Integer curPriority = mCurPriority.get();
            if (curPriority != null) {
                // Applies to the calling thread regardless of which tid was changed.
                android.os.Process.setThreadPriority(curPriority);
            }
        } catch (Throwable t) {
            QAdLog.e("error when reset priority", t);
        }
    }
}
