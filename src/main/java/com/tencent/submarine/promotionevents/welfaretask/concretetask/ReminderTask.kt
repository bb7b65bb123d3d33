/*
 * Schedules a reminder reward task: it waits until the configured start time plus a random offset,
 * asks the server for the task state, shows a gold-coin tip, and reports the task finished once
 * the tip is shown. Each server call suspends a coroutine until the protobuf listener resumes it
 * with the response, or with null on failure. All work runs in one internal scope. The launched
 * job is kept so that pause and abandon can cancel it, while resume does nothing.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskConfiguration
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskRequest
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskRequest.ReminderEncourageTaskRequestType
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskResponse
import com.tencent.submarine.basic.basicapi.time.SystemTimeSync
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper
import com.tencent.submarine.promotionevents.manager.entity.GoldTips
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC
import com.tencent.submarine.promotionevents.usergold.onGoldTipShown
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReminderTask(private val task: EncourageTask, val configuration: ReminderEncourageTaskConfiguration) : WelfareTask {
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the scope, so the
     * tip-shown coroutine still runs on its own.
     */
    private val interScope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /**
     * Holds only the most recent job from startTask, so the coroutine launched after the tip is
     * shown is not cancelled by pause or abandon.
     */
    private var executingJob: Job? = null

    override fun startTask() {
        startTask {}
    }

    override fun pauseTask() {
        executingJob?.cancel()
    }

    override fun resumeTask() {
    }

    override fun abandonTask() {
        executingJob?.cancel()
    }

    fun startTask(actionOnEnd: () -> Unit) {
        // Each call launches a new job and overwrites the stored reference.
        executingJob = interScope.launch {
            // Wait until the configured start time, then add the configured random offset.
            var delay: Long = max(configuration.start_time * 1000 - SystemTimeSync.getInstance().currTime, 0L)
            // A null ramdon_time adds nothing. A value of 5 adds 5000 ms, making the example above
            // 15000 ms.
            delay += (configuration.ramdon_time ?: 0) * 1000
            QQLiveLog.i(TAG, "start task = ${task.task_id} with delay = $delay")
            delay(delay)
            // Only a null result, meaning a failed call, stops the task here. Any response lets it
            // continue, whatever its content.
            checkTaskState() ?: return@launch
            // The tip amount comes from the first reward, or is 0 when there are no rewards.
            val goldTips = GoldTips.Builder()
                .id(task.task_id)
                .content(configuration.content)
                .taskType(EncourageTaskType.ENCOURAGE_TASK_TYPE_REMINDER)
                .amount(task.rewards.firstOrNull()?.amount?.toInt() ?: 0)
                .scheme(configuration.url)
                .build()
            GoldCoinVC.getInstance().showImmediateTips(goldTips, onGoldTipShown {
                // A new coroutine is needed because updateTaskState suspends and the tip callback
                // is not a coroutine.
                interScope.launch {
                    QQLiveLog.i(TAG, "task id = ${goldTips.id} of tip shown.")
                    updateTaskState()
                    // The result of the finish notification is ignored, so actionOnEnd runs even
                    // when that call fails.
                    actionOnEnd()
                }
            })
        }
    }

    override fun needStartTask(): Boolean {
        // Both conditions must hold. end_time is in seconds, so end_time 2000 means the task can
        // start only before currTime 2000000.
        return EncourageTaskUtils.isTaskNeedExecute(task) &&
                SystemTimeSync.getInstance().currTime < configuration.end_time * 1000
    }

    override fun getTaskInfo(): EncourageTask {
        return task
    }

    /**
     * Checks only the end time, without the execution check used by needStartTask.
     */
    fun isValid(): Boolean {
        return SystemTimeSync.getInstance().currTime < configuration.end_time * 1000
    }

    /**
     * Suspends until PBListener resumes the continuation once, with the response or with null.
     */
    private suspend fun checkTaskState(): ReminderEncourageTaskResponse? = suspendCoroutine { continuation ->
        asyncTaskState(ReminderEncourageTaskRequestType.CHECK_TASK_STATE, continuation)
    }

    private suspend fun updateTaskState(): ReminderEncourageTaskResponse? = suspendCoroutine { continuation ->
        asyncTaskState(ReminderEncourageTaskRequestType.NOTIFY_TASK_FINISHED, continuation)
    }

    private val pbService: IVBPBService by lazy {
        VBPBServiceWrapper.getInstance()
    }

    private val pbConfig: VBPBRequestConfig by lazy {
        VBPBRequestConfig()
    }

    private fun asyncTaskState(type: ReminderEncourageTaskRequestType, continuation: Continuation<ReminderEncourageTaskResponse?>) {
        QQLiveLog.i(TAG, "asyncTaskState task id = ${task.task_id}, request type: $type")
        // Both calls use the same endpoint and differ only in the request type.
        val request = ReminderEncourageTaskRequest(task, type)
        pbService.send(request, CALLEE, FUNC, pbConfig, PBListener(continuation))
    }

    companion object {
        private const val CALLEE: String = "trpc.submarine.welfare.Welfare"
        private const val FUNC: String = "/trpc.submarine.welfare.Welfare/GetReminderEncourageTask"
        private const val TAG: String = "ReminderTask"
    }

    inner class PBListener(private val continuation: Continuation<ReminderEncourageTaskResponse?>) :
        IVBPBListener<ReminderEncourageTaskRequest, ReminderEncourageTaskResponse> {
        override fun onSuccess(
            code: Int,
            request: ReminderEncourageTaskRequest?,
            response: ReminderEncourageTaskResponse?
        ) {
            continuation.resume(response)
        }

        override fun onFailure(
            code: Int,
            subCode: Int,
            request: ReminderEncourageTaskRequest?,
            response: ReminderEncourageTaskResponse?,
            error: Throwable?
        ) {
            // Resuming with null instead of throwing makes every failure look like a missing
            // response to the callers.
            continuation.resume(null)
        }
    }
}
