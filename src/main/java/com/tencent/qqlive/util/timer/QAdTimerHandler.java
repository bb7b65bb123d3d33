/*
 * Schedules one-shot timeouts: checkTimeout lazily creates a named HandlerThread with a Handler on
 * its looper, then startCheck posts a task that after mTimeOutMs calls the listener's timeOutToDo
 * on that background thread, provided the listener is still reachable. Every read and write of the
 * thread and handler happens under mHandlerLock. closeHandlerThread drops pending tasks, quits the
 * thread and clears both fields, so a later checkTimeout builds a fresh thread. The listener is
 * held only weakly, so this object never keeps it alive.
 */
package com.tencent.qqlive.util.timer;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

import java.lang.ref.WeakReference;

/**
 * 功能：用来进行超时检测
 */

public class QAdTimerHandler {

    public interface ITimeOutCallback {
        void timeOutToDo();
    }

    public static final String TAG = "[QAd]QAdVideoTimeOutHandler";

    // 超时检测时间
    private final int mTimeOutMs;

    //一个弱引用的用户触发超时检测处理类
    private final WeakReference<ITimeOutCallback> mITimeOutCallbackRef;

    //用于超时检测的Handler的相关定义，主要用于实现超时检测
    private final Object mHandlerLock = new Object();
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * timeout is in milliseconds; the caller must keep its own strong reference to listener,
     * otherwise it can be collected and the timeout silently does nothing.
     */
    public QAdTimerHandler(int timeout, ITimeOutCallback listener) {
        mTimeOutMs = timeout;
        mITimeOutCallbackRef = new WeakReference<>(listener);
    }

    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF,value = "android.os.HandlerThread")
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.AsyncInputEventReceiver",
            "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+", "com.tencent.tbscommon+",
            "com.tencent.tbs+", "com.tencent.smtt+", "com.tencent.mtt+", "com.tencent.xweb+"})
    public static void INVOKEVIRTUAL_com_tencent_qqlive_util_timer_QAdTimerHandler_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(HandlerThread handlerThread) {
        // ThreadHooker.startHandlerThread reports whether it started the thread; on false the
        // plain thread-start path below is tried.
        if (!ThreadHooker.startHandlerThread(handlerThread)) {
            INVOKEVIRTUAL_com_tencent_qqlive_util_timer_QAdTimerHandler_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(handlerThread);
        }
    }

    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF, value = "java.lang.Thread")
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_qqlive_util_timer_QAdTimerHandler_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(HandlerThread handlerThread) {
        if (!ThreadHooker.startThread(handlerThread)) {
           // Falls back to a direct start when ThreadHooker.startThread did not start it.
           handlerThread.start();
        }
    }

    /**
     * The argument becomes the whole thread name, and only on first creation; later calls reuse
     * the existing thread and ignore it.
     */
    private void ensureHandlerThread(String threadNamePostfix) {
        synchronized (mHandlerLock) {
            try {
                if (mHandlerThread == null) {
                    QAdLog.i(TAG, "ensureHandlerThread, create new handlerThread");
                    mHandlerThread = new HandlerThread(threadNamePostfix);
                    INVOKEVIRTUAL_com_tencent_qqlive_util_timer_QAdTimerHandler_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(mHandlerThread);
                    // getLooper blocks until the started thread has prepared its looper, so the
                    // Handler is bound to the live background thread.
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            } catch (OutOfMemoryError e){
                QAdLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 确保HandlerThread已创建，并开始超时检测
     * threadName 线程对应名称
     */
    public void checkTimeout(String threadName) {
        // The lock is reentrant, so the nested synchronized blocks in the two calls below just
        // re-acquire it.
        synchronized (mHandlerLock) {
            ensureHandlerThread(threadName);
            // Every call posts one more delayed task; calling twice without closing schedules two
            // callbacks.
            startCheck();
        }
    }

    /**
     * 用于停止超时检测的HandlerThread
     */
    public void closeHandlerThread() {
        synchronized (mHandlerLock) {
            if (mHandlerThread == null) {
                return;
            }
            QAdLog.i(TAG, "closeHandlerThread");
            // 移除所有待执行的任务
            if (mHandler != null) {
                // A null token removes every pending callback, so outstanding timeouts never fire.
                mHandler.removeCallbacksAndMessages(null);
            }
            mHandlerThread.quitSafely();
            // Clearing both fields makes the next ensureHandlerThread create a new thread.
            mHandlerThread = null;
            mHandler = null;
        }
    }
    
    protected void handleTimeOutCallback() {
        ITimeOutCallback iTimeOutCallback = mITimeOutCallbackRef.get();
        if(iTimeOutCallback != null) {
            // Runs on the HandlerThread, not the main thread.
            iTimeOutCallback.timeOutToDo();
        }
    }

    /**
     * 根据对应时间阈值进行超时检测处理
     */
    public void startCheck() {
        synchronized (mHandlerLock) {
            final int checkTimeOut = mTimeOutMs;

            QAdLog.i(TAG, "checkTimout, timeout is = " + checkTimeOut);
            // Null until checkTimeout has created the thread, or after closeHandlerThread, so
            // startCheck alone does nothing then.
            if (mHandler == null) {
                return;
            }
            // Earlier posts are not removed, so each call adds an independent timeout.
            mHandler.postDelayed(this::handleTimeOutCallback, checkTimeOut);
        }
    }
}
