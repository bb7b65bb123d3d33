/*
 * Runs a timed reward task: on start it shows a gold-coin tip for the task's first reward, waits
 * the configured interval, then polls a remote service in a loop. Each poll suspends on a
 * protocol-buffer request whose listener resumes the coroutine with the response, or with null on
 * failure. A response of the rich-man type with a configuration that parses is handed to the
 * caller as a new task. Otherwise the caller gets null and the polling coroutine is cancelled.
 * Pausing and abandoning both cancel the running job, and equality rests only on the task id.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService
import com.tencent.qqlive.protocol.pb.submarine.EncouragePriorityType
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskConfiguration
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskRequest
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskResponse
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper
import com.tencent.submarine.business.framework.utils.PBParseUtils
import com.tencent.submarine.promotionevents.manager.entity.GoldTips
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC
import com.tencent.submarine.promotionevents.usergold.onGoldTipClick
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 大富翁任务
 */
class RichManTask(
    private val task: EncourageTask,
    val configuration: RichmanEncourageTaskConfiguration
) : WelfareTask {

    companion object {
        private const val TAG = "RichManTask"
        /**
         * Used when request_interval is null; it is multiplied by UNIT_MILLISECONDS, so 30 becomes
         * a delay of 30 * 1000 = 30000 ms.
         */
        private const val DEFAULT_INTERVAL_IN_SECONDS = 30
        private const val DEFAULT_TIP_AMOUNT = 0f

        private const val CALLEE = "trpc.submarine.welfare.Welfare"
        private const val FUNC = "/trpc.submarine.welfare.Welfare/GetRichmanEncourageTask"
        private const val UNIT_MILLISECONDS = 1000L
    }

    override fun resumeTask() {

    }

    override fun pauseTask() {
        executingJob?.cancel()
    }


    /**
     * Only the most recently launched job is kept, so pauseTask and abandonTask cancel that job
     * alone.
     */
    private var executingJob: Job? = null
    override fun startTask() {
        startTask {}
    }

    /**
     * actionOnEnd gets a follow-up task after each good poll, or null when the tip is clicked or
     * polling stops, so it may run several times per start.
     */
    fun startTask(actionOnEnd: (RichManTask?) -> Unit) {
        executingJob = interScope.launch {
            // Only the first reward drives the tip; with no rewards no tip is shown, but polling
            // still goes ahead.
            task.rewards.firstOrNull()?.let {
                GoldCoinVC.getInstance().showImmediateTips(
                    GoldTips.Builder()
                        .id(task.task_id ?: "")
                        .content(it.prompting_message ?: "")
                        .amount(it.amount?.toInt() ?: 0)
                        // 优先使用后台配置的提示时长，未配置时显示5000毫秒
                        .duration(it.prompting_duration_ms?.toLong() ?: 5000)
                        .taskType(EncourageTaskType.ENCOURAGE_TASK_TYPE_RICHMAN)
                        .priority(EncouragePriorityType.ENCOURAGE_PRIORITY_TYPE_MEDIUM)
                        .build(),
                    onGoldTipClick {
                        actionOnEnd(null)
                    }
                )
            }
            // The first poll waits one full interval after the tip is shown.
            delay((configuration.request_interval ?: DEFAULT_INTERVAL_IN_SECONDS) * UNIT_MILLISECONDS)

            while (true) {
                // Suspends until the listener calls back; a failed request yields null.
                val result = checkTaskState()

                if (result != null) {
                    val richManConfiguration = PBParseUtils.parseAnyData(
                        RichmanEncourageTaskConfiguration::class.java,
                        result.task.configuration
                    )
                    // 并非大富翁任务，停止执行
                    if (result.task.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_RICHMAN &&
                        richManConfiguration != null
                    ) {
                        // The loop keeps going after this, always waiting the interval from this
                        // instance's configuration rather than the new task's.
                        actionOnEnd(RichManTask(result.task, richManConfiguration))
                    } else {
                        actionOnEnd(null)
                        // cancel() marks this coroutine as cancelled; the loop then ends at the
                        // next delay, which throws CancellationException.
                        cancel()
                    }
                } else {
                    actionOnEnd(null)
                    cancel()
                }
                delay((configuration.request_interval ?: DEFAULT_INTERVAL_IN_SECONDS) * UNIT_MILLISECONDS)
            }
        }.apply {
            invokeOnCompletion {
                // it is null on normal completion, so an empty message is logged; after cancel it
                // carries the cancellation message.
                QQLiveLog.i(TAG, "Rich man task end with ${it?.message ?: ""}")
            }
        }
    }

    override fun abandonTask() {
        executingJob?.cancel()
    }

    override fun needStartTask(): Boolean {
        return EncourageTaskUtils.isTaskNeedExecute(task)
    }

    override fun getTaskInfo(): EncourageTask {
        return task
    }

    private val pbConfig by lazy {
        VBPBRequestConfig()
    }

    private val pbService: IVBPBService by lazy {
        VBPBServiceWrapper.getInstance()
    }

    /**
     * suspendCoroutine must be resumed exactly once; PBListener resumes it from whichever of
     * onSuccess or onFailure runs.
     */
    suspend fun checkTaskState() =
        suspendCoroutine<RichmanEncourageTaskResponse?> {
            val request = RichmanEncourageTaskRequest(task)
            pbService.send(request, CALLEE, FUNC, pbConfig, PBListener(it))
        }

    inner class PBListener(
        private val continuation: Continuation<RichmanEncourageTaskResponse?>
    ) : IVBPBListener<RichmanEncourageTaskRequest, RichmanEncourageTaskResponse?> {
        override fun onSuccess(
            requestID: Int,
            request: RichmanEncourageTaskRequest?,
            result: RichmanEncourageTaskResponse?
        ) {
            continuation.resume(result)
        }

        override fun onFailure(
            requestID: Int,
            errorCode: Int,
            request: RichmanEncourageTaskRequest?,
            result: RichmanEncourageTaskResponse?,
            throwable: Throwable?
        ) {
            continuation.resume(null)
        }
    }

    private val interScope by lazy {
        // SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Default
        // runs actionOnEnd off the main thread.
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /**
     * Two tasks whose task_id are both null count as equal; hashCode agrees by mapping a null id
     * to 0.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? RichManTask)?.let {
            return task.task_id == it.task.task_id
        } ?: false
    }

    override fun hashCode(): Int {
        return task.task_id?.hashCode() ?: 0
    }
}
