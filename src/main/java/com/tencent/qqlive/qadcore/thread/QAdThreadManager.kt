/*
 * Routes work to three places: the main thread through a Handler on the main Looper, a fixed pool
 * of four threads for compute tasks, and a cached pool for IO. Every entry point ignores a null
 * Runnable. Both pools are created once with the object and are not shut down anywhere in this
 * code, and their threads come from QAdThreadFactory.
 */
package com.tencent.qqlive.qadcore.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告线程调度：主线程 Handler、计算线程池与 IO 线程池。
 * A Kotlin object: Kotlin calls QAdThreadManager.execIo { }, Java QAdThreadManager.INSTANCE.execIo(...).
 */
object QAdThreadManager {
    private val mUiHandler = Handler(Looper.getMainLooper())
    private val mTaskExecutor: ExecutorService = Executors.newFixedThreadPool(4, QAdThreadFactory("qad_task"))
    /**
     * A cached pool starts a new thread whenever none is idle, so IO work never waits behind other
     * IO.
     */
    private val mIoExecutor: ExecutorService = Executors.newCachedThreadPool(QAdThreadFactory("qad_io"))

    fun execOnUiThread(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        // On the main thread the runnable runs at once, before this call returns; from any other
        // thread it is queued, while postOnUiThread always queues.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mUiHandler.post(runnable)
        }
    }

    fun postOnUiThread(runnable: Runnable?) {
        if (runnable != null) {
            mUiHandler.post(runnable)
        }
    }

    fun execOnUiThreadDelay(runnable: Runnable?, delayMs: Long) {
        if (runnable != null) {
            mUiHandler.postDelayed(runnable, delayMs)
        }
    }

    fun removeCallBackOnUiThread(runnable: Runnable?) {
        if (runnable != null) {
            mUiHandler.removeCallbacks(runnable)
        }
    }

    fun execTask(runnable: Runnable?) {
        if (runnable != null) {
            mTaskExecutor.execute(runnable)
        }
    }

    fun execIo(runnable: Runnable?) {
        if (runnable != null) {
            mIoExecutor.execute(runnable)
        }
    }

    private class QAdThreadFactory(private val mName: String) : ThreadFactory {
        private val mCount = AtomicInteger()

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r, mName + "-" + mCount.incrementAndGet())
            // Threads are named per factory as "qad_io-1", "qad_io-2" and so on; as daemon threads
            // they do not keep the process's JVM alive.
            thread.isDaemon = true
            return thread
        }
    }
}
