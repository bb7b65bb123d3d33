/*
 * Watches for a launch where the feed's finish step never arrives. startDiagnoseFeedsFinishLost
 * builds one MainThreadStackRecorder that samples the main thread's stack six times, 500 ms apart,
 * and hands the joined stacks to a callback. The callback logs them and, if the app is in front,
 * uploads logs and files a caught-exception report. stopDiagnoseFeedsFinishLost cancels the
 * pending samples. The shared recorder field keeps a second start call from creating another
 * recorder.
 */
package com.tencent.submarine.rmonitor.launch.diagnose

import android.os.Build
import android.os.Looper
import android.os.MessageQueue.IdleHandler
import androidx.annotation.RequiresApi
import com.tencent.feedback.eup.CrashReport
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.proxy.IApp
import com.tencent.submarine.business.proxy.ProxyContainer

object LaunchLostDiagnose {

    private const val TAG = "LaunchLostDiagnose"

    /**
     * Feeds finish 丢失时需要记录6次栈信息
     */
    private const val FEEDS_FINISH_LOST_RECORD_COUNTS = 6

    private const val FEEDS_FINISH_LOST_RECORD_INTERVAL_MILL = 500L

    /**
     * Feeds onFinished 记录器
     */
    @Volatile
    private var stackRecorderFeedsFinish: MainThreadStackRecorder? = null

    private fun reportCrash(message: String?, customStep: Int) {
        // The step number goes into the throwable's message, so 7000 marks this loss stage, while
        // the collected stacks travel as the report message.
        val throwable = Throwable("流失阶段：$customStep")
        CrashReport.handleCatchException(Thread.currentThread(), throwable, message, null)
    }

    private fun uploadLog() {
        val iApp = ProxyContainer.get(IApp::class.java)
        if (iApp != null) {
            iApp.uploadLog(
                "launchLostLog",
                "launch diagnose feeds finish lost",
                false
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun startDiagnoseFeedsFinishLost() {
        QQLiveLog.i(TAG, "startDiagnoseAttachLost")
        // Once a recorder exists, later calls return here, and nothing in this object sets the
        // field back to null.
        if (stackRecorderFeedsFinish != null) {
            return
        }
        // 连续记录：FEEDS_FINISH_LOST_RECORD_COUNTS 次 而且每次间隔:FEEDS_FINISH_LOST_RECORD_INTERVAL_MILL ，总时间：3s
        stackRecorderFeedsFinish = MainThreadStackRecorder(
            FEEDS_FINISH_LOST_RECORD_INTERVAL_MILL,
            FEEDS_FINISH_LOST_RECORD_COUNTS
        ) { message: String ->
            QQLiveLog.e(TAG, "Feeds finish lost message=$message")
            // For a launch that is in the background, the stacks are only logged; no log upload or
            // report is made.
            if (CommonLifeCycle.isAppOnFront()) {
                uploadLog()
                reportCrash(message, 7000)
            }
        }
        stackRecorderFeedsFinish?.start()

        // Returning false removes this idle handler after its first run, so the log marks when the
        // main queue first goes idle after sampling starts.
        Looper.getMainLooper().queue.addIdleHandler(IdleHandler {
            QQLiveLog.i(TAG, "mainLoop idle")
            false
        })
    }

    fun stopDiagnoseFeedsFinishLost() {
        QQLiveLog.i(TAG, "stopDiagnoseAttachLost")
        stackRecorderFeedsFinish?.stop()
    }
}
