package com.tencent.submarine.launchcompanion

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * A task of the launch companion chain (privacy consent, permission asks, guides ...), run by
 * LaunchCompanionTaskService. prepare() asks onPreparing() whether the task has work: yes makes it
 * READY, no CANCELs it. dispatch() runs onDispatching() when its turn comes: true FINISHES it,
 * false CANCELs it. The finish and cancel actions run on the main thread, once. Tasks are ordered
 * by priority(), the lowest first.
 */
abstract class BaseLaunchCompanionTask : Comparable<BaseLaunchCompanionTask> {
    private val stateFlow = MutableStateFlow(TaskState.INIT)
    private var finishAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    val state: StateFlow<TaskState>
        get() = stateFlow

    abstract fun priority(): Int

    /** Whether the task has work to do now; by default it has. */
    open suspend fun onPreparing(): Boolean = true

    /** Does the task's work; true when it is done, false when it was dropped. */
    open suspend fun onDispatching(): Boolean = true

    fun onFinish(action: () -> Unit) {
        finishAction = action
    }

    fun onCancel(action: () -> Unit) {
        cancelAction = action
    }

    suspend fun prepare() {
        if (!stateFlow.compareAndSet(TaskState.INIT, TaskState.PREPARING)) {
            return
        }
        if (onPreparing()) {
            stateFlow.compareAndSet(TaskState.PREPARING, TaskState.READY)
        } else {
            end(TaskState.CANCEL)
        }
    }

    suspend fun dispatch() {
        if (!stateFlow.compareAndSet(TaskState.READY, TaskState.DISPATCHING)) {
            return
        }
        end(if (onDispatching()) TaskState.FINISHED else TaskState.CANCEL)
    }

    fun cancel() {
        val current = stateFlow.value
        if (current == TaskState.FINISHED || current == TaskState.CANCEL) {
            return
        }
        stateFlow.value = TaskState.CANCEL
        cancelAction?.invoke()
    }

    private suspend fun end(endState: TaskState) {
        val current = stateFlow.value
        if (current == TaskState.FINISHED || current == TaskState.CANCEL) {
            return
        }
        stateFlow.value = endState
        val action = if (endState == TaskState.FINISHED) finishAction else cancelAction
        if (action != null) {
            withContext(Dispatchers.Main) {
                action.invoke()
            }
        }
    }

    override fun compareTo(other: BaseLaunchCompanionTask): Int {
        return priority().compareTo(other.priority())
    }

    override fun toString(): String {
        return javaClass.simpleName + "(" + priority() + ")"
    }
}
