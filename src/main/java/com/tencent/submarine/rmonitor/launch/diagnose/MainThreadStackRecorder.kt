/*
 * Samples the main thread's stack a fixed number of times at a fixed interval and passes all
 * samples to the consumer as one string, each sample followed by a dashed splitter. start posts
 * the first run, delayed by intervalMill. Each run appends a stack, lowers counts, and either
 * posts the next run or, at zero, calls the consumer. stop only sets a flag that makes the next
 * pending run return.
 */
package com.tencent.submarine.rmonitor.launch.diagnose

import android.os.Looper
import com.tencent.qqlive.utils.HandlerUtils
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager
import com.tencent.submarine.basic.log.QQLiveLog

/**
 * 定时记录主线程栈，记录指定次数
 *
 */
class MainThreadStackRecorder(
    private val intervalMill: Long,
    counts: Int,
    val consumer: Consumer<String>
) {
    @Volatile
    private var stackMessage = ""

    @Volatile
    var counts = counts

    @Volatile
    private var isCancel = false

    /**
     * With counts 6 and intervalMill 500, samples land at about 500, 1000 … 3000 ms after start,
     * and the consumer runs right after the sixth. A cancelled run neither appends nor reposts, so
     * the consumer is not called.
     */
    private val recordStackRunnable = Runnable {
        if (isCancel) {
            return@Runnable
        }
        // If counts starts at zero or below, the first run only logs this error and the consumer
        // is never called.
        if (this.counts > 0) {
            stackMessage += getMainThreadStackTrace()
            stackMessage += STACK_SPLITTER
            this.counts--
            if (this.counts == 0) {
                consumer.accept(stackMessage)
            } else {
                postRecordRunnable()
            }
        } else {
            QQLiveLog.e(TAG, "recordStackRunnable counts <= 0")
        }
    }

    private fun getMainThreadStackTrace(): String {
        try {
            // Reads the main thread's stack from whichever thread runs the runnable. On an
            // exception the sample is empty, but the splitter is still appended.
            val mainThread = Looper.getMainLooper().thread
            val stackTrace = mainThread.stackTrace
            val sb = StringBuilder()
            for (stackTraceElement in stackTrace) {
                sb.append("$stackTraceElement\n")
            }
            return sb.toString()
        } catch (e: Exception) {
            QQLiveLog.i(TAG, "getMainThreadStackTrace exception=$e")
        }
        return ""
    }

    private fun postRecordRunnable() {
        SubmarineThreadManager.getInstance()
            .postHandlerThreadDelayed(recordStackRunnable, intervalMill)
        // Each scheduled sample is paired with a log line queued through HandlerUtils.post.
        HandlerUtils.post { QQLiveLog.i(TAG, "Main Thread Running") }
    }

    fun start() {
        postRecordRunnable()
    }

    fun stop() {
        this.isCancel = true
    }

    companion object {
        private const val TAG = "MainThreadStackRecorder"
        private const val STACK_SPLITTER =
            "\n ----------------------------------------------------------------- \n"
    }
}
