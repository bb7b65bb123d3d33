/*
 * Keeps one RichMan task running. accept picks the first RichManTask that still needs starting and
 * assigns it to executingTask. The setter abandons the previous task and starts the new one, but
 * only when the task differs or the DurationChecker reports its 30-minute threshold crossed. An
 * equal task is therefore restarted at most once per period.
 */
package com.tencent.submarine.promotionevents.welfaretask.executor

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.promotionevents.util.DurationChecker
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask
import com.tencent.submarine.promotionevents.welfaretask.concretetask.RichManTask
import kotlin.LazyThreadSafetyMode

class RichManExecutor private constructor(): WelfareTaskExecutor {
    companion object {
        private const val TAG = "RichManExecutor"

        private const val DEFAULT_TIP_THRESHOLD_DURATION_IN_MILLISECONDS = 30 * 60 * 1000L

        val instance: RichManExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RichManExecutor()
        }
    }

    private val durationChecker by lazy {
        DurationChecker(DEFAULT_TIP_THRESHOLD_DURATION_IN_MILLISECONDS)
    }

    private var executingTask: RichManTask? = null
        set(newTask) {
            if (newTask != field || durationChecker.isCrossThreshold()) {
                field?.abandonTask()

                field = newTask
                // The start callback re-enters this setter. A null result abandons and clears the
                // current task, while a task that still needs starting replaces it under the same
                // rules.
                newTask?.startTask { task ->
                    if (task == null || task.needStartTask()) {
                        executingTask = task
                    }
                }

                // The timer resets only when a task is set, so clearing to null does not restart
                // the period.
                newTask?.let {
                    durationChecker.reset()
                }
            }
        }

    @Synchronized
    override fun accept(welfareTasks: MutableList<WelfareTask>): Boolean {
        // An empty list returns false, but a non-empty list returns true even when no RichManTask
        // matched.
        if (welfareTasks.isEmpty()) {
            return false
        }

        val newTask = welfareTasks.firstOrNull { it is RichManTask && it.needStartTask() }
        newTask?.let {
            executingTask = it as RichManTask
            QQLiveLog.i(TAG, "executing task id: ${ executingTask?.getTaskInfo()?.task_id ?: ""}")
        }

        return true
    }

    override fun getTaskType(): EncourageTaskType {
        return EncourageTaskType.ENCOURAGE_TASK_TYPE_RICHMAN
    }

    override fun resetTasksWhenMidnight() {
        // do nothing
    }

    override fun resetAccountTasks() {
        // do nothing
    }
}
