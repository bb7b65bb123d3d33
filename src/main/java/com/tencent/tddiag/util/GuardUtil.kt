/*
 * Decides whether failures inside guarded blocks crash the app or are only printed, based on
 * whether the application is debuggable. initGuard must run once to set that flag; until then
 * runGuarded rethrows, as in a debug build. The executor variant wraps a task so the same policy
 * applies on the thread that runs it.
 */
package com.tencent.tddiag.util

import android.app.Application
import android.content.pm.ApplicationInfo
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.ImplementedInterface
import com.tencent.roc.weaver.base.annotations.Skip
import java.util.concurrent.Executor

object GuardUtil {
    /**
     * Tri-state: null before initGuard, then fixed by the first call; later calls leave it
     * unchanged, and a failure reading the flags counts as release.
     */
    @Volatile
    var debug: Boolean? = null
        private set

    fun initGuard(app: Application) {
        if (debug == null) {
            debug = try {
                (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (thr: Throwable) {
                false
            }
        }
    }

    inline fun <T> T.runGuarded(block: (T) -> Unit) {
        try {
            block(this)
        } catch (thr: Throwable) {
            // Rethrow unless the app is known to be a release build
            if (debug != false) throw thr
            thr.printStackTrace()
        }
    }

    fun runGuarded(executor: Executor, block: () -> Unit) {
        // The wrapped runnable reads debug when it runs, not when it is submitted, so an initGuard
        // call made in between still takes effect.
        INVOKEINTERFACE_com_tencent_tddiag_util_GuardUtil_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_execute(
            executor,
            Runnable { block.runGuarded { it() } }
        )
    }

    // Lets ThreadHooker take the runnable first, otherwise hands it to the executor
    @HookCaller("execute")
    @Skip("com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+",
            "com.tencent.tinker+",
            "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+",
            "com.tencent.qqlive.log.XLogger")
    @ImplementedInterface(value = ["java.util.concurrent.Executor"], scope = Scope.ALL_SELF)
    @JvmStatic
    fun INVOKEINTERFACE_com_tencent_tddiag_util_GuardUtil_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_execute(
        executor: Executor,
        runnable: Runnable
    ) {
        if(!ThreadHooker.execute(executor, runnable)) {
            executor.execute(runnable)
        }
    }
}
