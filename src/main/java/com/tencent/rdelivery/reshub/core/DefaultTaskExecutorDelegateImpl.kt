/*
 * Runs tasks given through IRTask on the shared executor service from ThreadUtil. startTask wraps
 * each task in a Runnable and hands it to a static helper. The helper first offers the submission
 * to ThreadHooker and calls the executor's own submit only when that returns null.
 */
package com.tencent.rdelivery.reshub.core

import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.reshub.util.ThreadUtil
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.ImplementedInterface
import com.tencent.roc.weaver.base.annotations.Skip
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * 线程模块
 */
class DefaultTaskExecutorDelegateImpl : IRTask {

    companion object {
        @ImplementedInterface(
            scope = Scope.ALL,
            value = ["java.util.concurrent.ExecutorService"]
        )
        @HookCaller("submit")
        @Skip(
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+",
            "com.tencent.tinker+",
            "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+",
            "com.tencent.qqlive.log.XLogger"
        )
        @JvmStatic
        fun `INVOKEINTERFACE_com_tencent_rdelivery_reshub_core_DefaultTaskExecutorDelegateImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_submit`(
            executor: ExecutorService,
            runnable: Runnable
        ): Future<*> {
            // A non-null Future from ThreadHooker is returned as is, so executor.submit is reached
            // only as the fallback.
            val result =
                ThreadHooker.submit(executor, runnable)
            if (result != null) {
                return result
            }
            return executor.submit(runnable)
        }
    }

    override fun startTask(taskType: IRTask.TaskType, task: IRTask.Task) {
        // The returned Future is discarded, so callers cannot cancel or wait for the task; with
        // executor.submit, an exception thrown by the task is held in that Future rather than
        // rethrown.
        `INVOKEINTERFACE_com_tencent_rdelivery_reshub_core_DefaultTaskExecutorDelegateImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_submit`(
            ThreadUtil.executorService,
            Runnable { task.run() }
        )
    }
}
