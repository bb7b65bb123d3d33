/*
 * Schedules launch companion tasks for one coroutine scope. Registered tasks go either into a
 * priority queue that is prepared one at a time (non-zero executeType) or into a cached list of
 * parallel tasks (executeType 0). A collector per task watches its state, decides which tasks to
 * prepare next and puts READY tasks on a dispatch queue. A loop started at construction drains
 * that queue, and every CANCEL or FINISHED is counted until the count equals the number of
 * registered tasks.
 */
package com.tencent.submarine.launchcompanion

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.tencent.submarine.basic.log.QQLiveLog

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * 启动伴随任务框架
 *
 * 实现方案：
 * 利用协程 + 协程调度器、优先级队列、线程安全集合、原子操作等机制调度任务的准备与执行。
 *
 * 使用方式：
 * 通过 {@link com.tencent.submarine.launchcompanion.LaunchCompanionTaskService#get(androidx.fragment.app.FragmentActivity) } 获取实例。
 *
 * @param scope 服务所在的协程域，默认为主线程调度器 + SupervisorJob 的协程域。
 * @param isPriorityIsolated 确保同一优先级只能有一个任务，不允许重复。
 */
class LaunchCompanionTaskService(
        private val scope: CoroutineScope = CoroutineScope(
                Dispatchers.Main +
                        SupervisorJob()
        ),
        private val isPriorityIsolated: Boolean = true,
) {

    companion object {
        @JvmStatic
        private val TAG = LaunchCompanionTaskService::class.java.simpleName;

        private val serviceMap: MutableMap<CoroutineScope, LaunchCompanionTaskService> by lazy {
            // An entry is removed once its scope's job completes; the synchronized
            // wrapper guards concurrent get() calls.
            Collections.synchronizedMap<CoroutineScope, LaunchCompanionTaskService>(WeakHashMap())
        }

        /**
         * 获取启动伴随任务管理服务实例，同一页面的生命周期协程域共用一个实例。
         */
        @JvmStatic
        fun get(activity: FragmentActivity): LaunchCompanionTaskService {
            val activityLifecycleScope = activity.lifecycleScope
            // lifecycleScope is tied to the activity's lifecycle, so repeated calls for the same
            // activity hit the same key and share one service.
            return serviceMap.getOrPut(activityLifecycleScope) {
                LaunchCompanionTaskService(activity.lifecycleScope).also {
                    activityLifecycleScope.coroutineContext[Job]?.invokeOnCompletion {
                        serviceMap.remove(activityLifecycleScope)
                    }
                }
            }
        }
    }

    private var taskFinishCallback: TaskFinishCallback? = null
    /**
     * Maps each registered task to its executeType; its size is the target that checkFinish
     * compares against.
     */
    private val tasks: ConcurrentHashMap<BaseLaunchCompanionTask, Int> by lazy {
        ConcurrentHashMap<BaseLaunchCompanionTask, Int>()
    }
    /**
     * Holds READY tasks awaiting the dispatch loop; with no comparator, PriorityBlockingQueue
     * orders them by the tasks' natural ordering.
     */
    private val dispatchTasks: PriorityBlockingQueue<BaseLaunchCompanionTask> by lazy {
        PriorityBlockingQueue<BaseLaunchCompanionTask>()
    }
    /**
     * Holds serial tasks awaiting preparation; prepareSeriesTasks removes only the head each time.
     */
    private val seriesPrepareTasks: PriorityBlockingQueue<BaseLaunchCompanionTask> by lazy {
        PriorityBlockingQueue<BaseLaunchCompanionTask>()
    }

    // 注册的并行任务先缓存在这里，由 prepareParallelTasks 统一准备后清空。
    private val parallelCachedTasks: CopyOnWriteArrayList<BaseLaunchCompanionTask> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * Counts CANCEL and FINISHED events across all tasks and is lowered again by unregisterTask.
     */
    private val finishTaskCount: AtomicInteger by lazy {
        AtomicInteger(0)
    }

    /**
     * Dispatch starts at construction, independent of start(); with a lifecycle scope the loop is
     * paused while the page is below RESUMED.
     */
    init {
        // （启动伴随）任务分发
        if (scope is LifecycleCoroutineScope) {
            scope.launchWhenResumed {
                dispatchTask()
            }
        } else {
            scope.launch() {
                dispatchTask()
            }
        }
    }

    private fun checkFinish() {
        // For example, with three registered tasks the third end event makes the count 3, equal to
        // tasks.size, and the callback fires.
        val finishCount = finishTaskCount.incrementAndGet()
        // 因为执行完成的状态可以有多种，为避免重复回调，通过 finishTaskCount 进行判断。
        if (finishCount == tasks.size) {
            onFinish()
        }
    }

    private suspend fun dispatchTask() {
        // 执行任务协程
        while (true) {
            // The blocking take runs on Default so it never blocks the scope's thread, and
            // runInterruptible turns cancellation of the scope into an interrupt that ends the
            // wait.
            val task = runInterruptible(Dispatchers.Default) {
                dispatchTasks.take()
            }
            // After the take, execution returns to the scope's dispatcher (Main by default), so
            // dispatch() runs there.
            task.dispatch()
        }
    }

    /**
     * registerTask passes the same task as both arguments; the collector runs on IO, so prepare()
     * calls made here run off the main thread.
     */
    private fun observeTaskState(observedTask: BaseLaunchCompanionTask, task: BaseLaunchCompanionTask, executeType: Int) {

        scope.launch(Dispatchers.IO) {
            observedTask.state.collect {
                QQLiveLog.i(TAG,"$task's state is $it.")
                // Example: serial A (type 1, queue head) and B (type 3). start prepares A; A READY
                // is queued for dispatch; A FINISHED with B still queued prepares B; B READY finds
                // the serial queue empty and prepares the cached parallel tasks.
                when (it) {
                    TaskState.INIT -> {
                        // 并行任务（executeType 为 0）在串行准备队列为空时直接准备。
                        if (executeType == 0 && seriesPrepareTasks.isEmpty()) {
                            task.prepare()
                        }
                    }
                    TaskState.READY -> {
                        // 串行任务准备队列集合有可执行串行任务就优先执行串行任务，否则执行并行任务（不一定所有并行任务都结束了）。
                        if (executeType == 3) {
                            if (seriesPrepareTasks.isEmpty()) {
                                prepareParallelTasks()
                            } else {
                                prepareSeriesTasks()
                            }
                        }
                        dispatchTasks.add(task)
                    }
                    TaskState.CANCEL -> {
                        // A cancelled serial task hands over just as a finished one would, so the
                        // chain continues past it.
                        if (executeType != 0) {
                            if (seriesPrepareTasks.isEmpty()) {
                                prepareParallelTasks()
                            } else {
                                prepareSeriesTasks()
                            }
                        }
                        checkFinish()
                    }
                    TaskState.FINISHED -> {
                        // Any non-zero type that finishes with an empty serial queue releases the
                        // parallel tasks, while only type 1 hands on to the next serial task.
                        if (executeType != 0 && seriesPrepareTasks.isEmpty()) {
                            prepareParallelTasks()
                        }
                        if (executeType == 1 && !seriesPrepareTasks.isEmpty()) {
                            prepareSeriesTasks()
                        }
                        checkFinish()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun onFinish() {
        taskFinishCallback?.onFinish()
    }

    private fun prepareParallelTasks() {
        // 准备所有缓存的并行任务
        scope.launch(Dispatchers.IO) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so registrations during the loop
            // do not disturb it.
            parallelCachedTasks.forEach {
                it.prepare()
            }
            parallelCachedTasks.clear()
        }
    }

    private fun prepareSeriesTasks() {
        // 取出下一个串行任务并准备
        scope.launch(Dispatchers.IO) {
            // take() blocks until a serial task exists, so start() before any serial registration
            // waits for one; prepare() then runs back in the IO context.
            runInterruptible(Dispatchers.Default) {
                seriesPrepareTasks.take()
            }.prepare()
        }
    }

    @JvmOverloads
    fun registerTask(task: BaseLaunchCompanionTask, executeType: Int = 0) {
        // 如果已注册相同优先级任务，则直接跳过
        if (isPriorityIsolated && tasks.any { it.key.priority() == task.priority() }) {
            QQLiveLog.e(
                TAG,
                "Register $task failed because of ${task.priority()} already exist."
            )
            return;
        }
        // 顺序问题。先放入待执行集合中，再确定是否执行
        if (executeType != 0) {
            seriesPrepareTasks.add(task)
        } else {
            parallelCachedTasks.add(task)
        }
        observeTaskState(task, task, executeType)
        tasks[task] = executeType
    }

    fun start(taskFinishCallback: TaskFinishCallback) {
        this.taskFinishCallback = taskFinishCallback
        // Only the head serial task is prepared here; parallel tasks are prepared on INIT while
        // the serial queue is empty or when a serial task hands them over.
        prepareSeriesTasks()
    }

    fun unregisterTask(task: BaseLaunchCompanionTask) {
        // cancel() is called even for an unregistered task; only registered tasks change the count
        // and the map.
        task.cancel()
        if (tasks.containsKey(task)) {
            // Its end (this CANCEL or an earlier one) is counted by checkFinish; it leaves the count with the map.
            finishTaskCount.decrementAndGet()
            tasks.remove(task)
        }
    }
}
