/*
 * Raises and restores the scheduling priority of the calling thread and of this process's
 * RenderThread, through a lazily created singleton. Each thread's first priority read by
 * setPriority is saved in a ThreadLocal so resetPriority can restore it. The RenderThread's tid
 * and its pre-boost priority are saved in static fields by the ProcTidFetcher callback, which runs
 * on the launch executor. resetRenderThreadPriority reads those fields. Failures from the platform
 * calls are logged, not thrown.
 */
package com.tencent.submarine.init.thread;

import android.os.Process;
import android.util.Log;

import androidx.annotation.IntRange;

import com.tencent.submarine.basic.injector.struct.Singleton;

import java.util.concurrent.ExecutorService;

/**
 * 启动优化治理过程中，提高主线程，RenderThread的优先级
 */
public class ThreadPriorityManager {

    private static final String TAG = "ThreadPriorityManager";
    // 表示当前线程
    private static final int CURRENT_THREAD = -1;

    /**
     * Holds, per thread, the priority read by the first setPriority call made on that thread,
     * whichever tid it targeted; later calls never replace it.
     */
    private static final ThreadLocal<Integer> curPriority = new ThreadLocal<>();
    private static final Singleton<ThreadPriorityManager> INSTANCE = new Singleton<ThreadPriorityManager>() {
        @Override
        protected ThreadPriorityManager create(Object... args) {
            return new ThreadPriorityManager();
        }
    };

    /**
     * Both fields stay 0 until a RenderThread scan succeeds.
     */
    private static int renderThreadId;
    private static int renderThreadOriginPriority;

    private ThreadPriorityManager() {
    }

    public static ThreadPriorityManager getInstance() {
        return INSTANCE.get();
    }

    /**
     * 提高主线程优先级
     */
    public void boostMainThreadPriority() {
        boostMainThreadPriority(-20);
    }

    public void boostRenderThreadPriority() {
        // Hands the scan, which can block for up to five seconds, to the launch pool so the caller
        // does not wait.
        boostRenderThreadPriority(-20, LaunchThreadPool.getExecutor());
    }

    /**
     * 重置线程为原始优先级
     */
    public void resetPriority() {
        try {
            // On a thread where setPriority never ran, get() returns null and unboxing throws;
            // that throw is caught and logged.
            Process.setThreadPriority(curPriority.get());
        } catch (Throwable t) {
            Log.e(TAG, "error when set priority");
        }
    }

    public void resetRenderThreadPriority() {
        try {
            Process.setThreadPriority(renderThreadId, renderThreadOriginPriority);
        } catch (Throwable t) {
            Log.e(TAG, "error when reset RenderThread priority");
        }
    }

    /**
     * The first step boosts the calling thread, whatever thread that is; the second only schedules
     * the RenderThread boost.
     */
    public void setHigherPriority() {
        boostMainThreadPriority();
        boostRenderThreadPriority();
    }

    public void setPriority(@IntRange(from = -20,
            to = Process.THREAD_PRIORITY_LOWEST) int priority) {
        setPriority(CURRENT_THREAD, priority);
    }

    /**
     * 修改当前线程优先级
     *
     * @param priority 待设置的优先级，范围为-20~Process.THREAD_PRIORITY_LOWEST
     */
    public void boostMainThreadPriority(@IntRange(from = -20,
            to = Process.THREAD_PRIORITY_LOWEST) int priority) {
        setPriority(priority);
    }

    public void boostRenderThreadPriority(@IntRange(from = -20,
            to = Process.THREAD_PRIORITY_LOWEST) int priority, ExecutorService executorService) {
        if (executorService != null) {
            // With a null executor nothing is scheduled and the RenderThread keeps its priority.
            executorService.execute(() -> boostRenderThreadPriority(priority));
        }
    }

    /**
     * CURRENT_THREAD (-1) targets the calling thread, which getThreadPriority(0) also reads. The
     * set is skipped when the target's current priority already equals the requested one.
     */
    public void setPriority(int tid,
                            @IntRange(from = -20,
                                    to = Process.THREAD_PRIORITY_LOWEST) int priority) {
        try {
            int current = Process.getThreadPriority(tid != CURRENT_THREAD ? tid : 0);
            // The value is saved before any change, so it is the priority from before the first
            // call. For example, a thread at 0 boosted to -20 and then set to -10 still resets to
            // 0.
            if (curPriority.get() == null) {
                curPriority.set(current);
            }
            if (current != priority) {
                if (tid != CURRENT_THREAD) {
                    Process.setThreadPriority(tid, priority);
                } else {
                    Process.setThreadPriority(priority);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "error when set priority");
        }
    }

    public void boostRenderThreadPriority(int priority) {
        // The fetch runs synchronously on the current thread, so this call blocks until the tid is
        // found or five seconds pass.
        ProcTidFetcher.getRenderThreadId(new ProcTidFetcher.IFetcher() {
            @Override
            public void onFetch(int tid) {
                try {
                    setRenderThreadId(tid);
                    // The original priority is read before setPriority changes it, so
                    // resetRenderThreadPriority can put back the pre-boost value.
                    setRenderThreadOriginPriority(Process.getThreadPriority(tid));
                    setPriority(tid, priority);
                } catch (Throwable t) {
                    Log.e(TAG, "error when boost RenderThread priority to -20");
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "error when fetch RenderThread tid");
            }
        });
    }

    /**
     * Package-private setters, written from the scan callback on the executor thread.
     */
    static void setRenderThreadId(int renderThreadId) {
        ThreadPriorityManager.renderThreadId = renderThreadId;
    }

    static void setRenderThreadOriginPriority(int renderThreadOriginPriority) {
        ThreadPriorityManager.renderThreadOriginPriority = renderThreadOriginPriority;
    }
}
