/*
 * Supplies the SDK's threads: two named executors for notify and report tasks, both obtained from
 * an IVBThreadService, that same service's IO pool for general work, and one shared HandlerThread
 * whose Looper serves data rolling. The HandlerThread is static and is started once when the class
 * is initialized, first through ThreadHooker and finally with a plain Thread.start. If the service
 * cannot be obtained, both executors stay null and each exec method logs an error and drops its
 * task instead of throwing.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker;
import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;
import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

import java.util.concurrent.ExecutorService;

final class RAFTTabThreadImpl implements ITabThread {

    private static final String TAG = "RAFTTabThreadImpl";


    /**
     * Null when the service lookup in the constructor fails; execWorkTask checks it on every call.
     */
    private final IVBThreadService mVBThreadService;
    /**
     * Null exactly when mVBThreadService is null, because the constructor assigns both executors
     * on the same path.
     */
    private final ExecutorService mNotifyExecutor;
    private final ExecutorService mReportExecutor;

    private static final String DATA_ROLL_HANDLER_THREAD_NAME = "RAFTTabSDKDataRollHandlerThread";
    /**
     * Shared by all instances and started in the static initializer, so getDataRollLooper has a
     * started thread behind it.
     */
    private static final HandlerThread DATA_ROLL_HANDLER_THREAD = new HandlerThread(DATA_ROLL_HANDLER_THREAD_NAME);

    private static final String NOTIFY_EXECUTOR_NAME = "RAFTTabSDKNotifyExecutor";
    private static final String REPORT_EXECUTOR_NAME = "RAFTTabSDKReportExecutor";


    static {
        // Runs once per class load, before any constructor, so the start has already been
        // attempted by the time any instance asks for the looper.
        INVOKEVIRTUAL_com_tencent_tab_sdk_core_impl_RAFTTabThreadImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(DATA_ROLL_HANDLER_THREAD);
    }


    RAFTTabThreadImpl() {
        mVBThreadService = RAFTTabUtils.getRAFTService(IVBThreadService.class);

        // Both final executor fields must still be assigned on this early-return path, which is
        // why they are set to null before returning.
        if (mVBThreadService == null) {
            Log.e(TAG, "RAFTTabThreadImpl mVBThreadService null");

            mNotifyExecutor = null;
            mReportExecutor = null;
            return;
        }

        VBThreadPriority vbThreadPriority = VBThreadPriority.THREAD_PRIORITY_DEFAULT;

        mNotifyExecutor = mVBThreadService.newSingleThreadPool(NOTIFY_EXECUTOR_NAME, vbThreadPriority);
        mReportExecutor = mVBThreadService.newSingleThreadPool(REPORT_EXECUTOR_NAME, vbThreadPriority);
    }


    // Starts the handler thread through the stability guard hooker, falling back to a plain start
    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF, value = "android.os.HandlerThread")
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.AsyncInputEventReceiver", "com.tencent.rfix+",
            "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+",
            "com.tencent.tbscommon+", "com.tencent.tbs+", "com.tencent.smtt+", "com.tencent.mtt+", "com.tencent.xweb+"})
    public static void INVOKEVIRTUAL_com_tencent_tab_sdk_core_impl_RAFTTabThreadImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(HandlerThread thread) {
        // A false result from ThreadHooker hands the thread on to the Thread-level start path
        // below rather than leaving it unstarted.
        if (!ThreadHooker.startHandlerThread(thread)) {
            INVOKEVIRTUAL_com_tencent_tab_sdk_core_impl_RAFTTabThreadImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(thread);
        }
    }

    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF, value = "java.lang.Thread")
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_tab_sdk_core_impl_RAFTTabThreadImpl_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(HandlerThread thread) {
        // Last fallback: when ThreadHooker.startThread also returns false, the thread is started
        // directly.
        if (!ThreadHooker.startThread(thread)) {
            thread.start();
        }
    }


    @Override
    public void execNotifyTask(@NonNull Runnable notifyTask) {
        // Tasks submitted while the service is missing are logged and discarded, never queued for
        // later.
        if (mNotifyExecutor == null) {
            Log.e(TAG, "execNotifyTask mNotifyExecutor null");
            return;
        }

        mNotifyExecutor.execute(notifyTask);
    }

    @Override
    public void execReportTask(@NonNull Runnable reportTask) {
        if (mReportExecutor == null) {
            Log.e(TAG, "execReportTask mReportExecutor null");
            return;
        }

        mReportExecutor.execute(reportTask);
    }

    @Override
    public void execWorkTask(@NonNull Runnable workTask) {
        if (mVBThreadService == null) {
            Log.e(TAG, "execWorkTask mVBThreadService null");
            return;
        }

        // Work tasks go to the service's shared IO pool, not to an executor owned by this class.
        mVBThreadService.execIOTask(workTask);
    }

    @Override
    public Looper getDataRollLooper() {
        // HandlerThread.getLooper returns null if the thread is not alive, and otherwise blocks
        // until the thread has prepared its Looper.
        return DATA_ROLL_HANDLER_THREAD.getLooper();
    }
}
