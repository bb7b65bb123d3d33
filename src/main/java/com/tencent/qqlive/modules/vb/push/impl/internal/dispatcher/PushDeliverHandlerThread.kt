/*
 * Delivers each push to its listener asynchronously by wrapping it in a MessageDeliverRunnable or
 * NotificationDeliverRunnable and posting that runnable to one of two Handlers. Listeners whose
 * deliverThread is MAIN_THREAD run on the main looper; all other listeners share one HandlerThread
 * started in init. The constructor must finish starting that thread before the worker Handler is
 * built from its looper. The thread is started through the companion helpers, which try
 * ThreadHooker first and fall back to HandlerThread.start(). A null listener returns early with no
 * log and no post.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import com.tencent.qqlive.modules.vb.push.export.IPushListener
import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker
import com.tencent.roc.weaver.base.Scope
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.HookClass
import com.tencent.roc.weaver.base.annotations.Skip

class PushDeliverHandlerThread : IPushDeliverTask {
    /**
     * A single worker thread named PushDispatcher is shared by every listener not bound to the
     * main thread, so their callbacks run one after another in the order they were posted.
     */
    private val _handlerThread = HandlerThread("PushDispatcher")
    private val _uiThreadHandler: Handler
    private val _workThreadHandler: Handler

    init {
        // The thread is started through the companion helper rather than by calling start()
        // directly, so ThreadHooker is tried first.
        INVOKEVIRTUAL_com_tencent_qqlive_modules_vb_push_impl_internal_dispatcher_PushDeliverHandlerThread_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(_handlerThread)
        _uiThreadHandler = Handler(Looper.getMainLooper())
        // HandlerThread.looper waits until the started thread has prepared its looper and returns
        // null if the thread is not alive, so the start call above must run before this line.
        _workThreadHandler = Handler(_handlerThread.looper)
    }
    
    private fun getHandlerOnThread(thread: DeliverThread): Handler {
        // Only MAIN_THREAD selects the main-looper handler; every other DeliverThread value goes
        // to the worker thread.
        return if (thread == DeliverThread.MAIN_THREAD) _uiThreadHandler else _workThreadHandler
    }

    private fun getLogInfo(listener: IPushListener): String {
        // Produces text like "[deliverThread msgType listener]" for the debug logs below.
        return "[${listener.deliverThread} ${listener.msgType} $listener]"
    }

    override fun asyncDeliverMessage(listener: IMessageListener?, message: PushMessage) {
        if (listener == null) {
            return
        }
        LogUtils.d("asyncDeliverMessage for listener: ${getLogInfo(listener)}")
        // post only enqueues, so the callback runs later on the chosen thread and the caller never
        // waits for it. The runnable holds its own reference to the listener, so removing that
        // listener afterwards does not cancel a delivery already posted.
        getHandlerOnThread(listener.deliverThread).post(MessageDeliverRunnable(listener, message))
    }

    override fun asyncDeliverNotification(
        listener: INotificationListener?,
        notification: PushNotification
    ) {
        if (listener == null) {
            return
        }
        LogUtils.d("asyncDeliverNotification for listener: ${getLogInfo(listener)}")
        // On the worker thread, a slow notification listener delays every runnable queued behind
        // it, including message deliveries.
        getHandlerOnThread(listener.deliverThread).post(NotificationDeliverRunnable(listener, notification))
    }

    companion object {
        // Starts the handler thread through ThreadHooker, falling back to a plain thread start.
        @HookClass(
            value = ["android.os.HandlerThread"],
            scope = Scope.ALL_SELF,
        )
        @Skip(
            value = [
                "com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
                "com.tencent.qqlive.modules.vb.stabilityguard.impl.AsyncInputEventReceiver",
                "com.tencent.rfix+",
                "com.tencent.tinker+",
                "com.tencent.mobileqq.qfix+",
                "com.tencent.mobileqq.commonutils+",
                "com.tencent.tbscommon+",
                "com.tencent.tbs+",
                "com.tencent.smtt+",
                "com.tencent.mtt+",
                "com.tencent.xweb+",
            ],
        )
        @HookCaller(value = "start")
        @JvmStatic
        fun INVOKEVIRTUAL_com_tencent_qqlive_modules_vb_push_impl_internal_dispatcher_PushDeliverHandlerThread_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(hdt: HandlerThread) {
            // A false result from ThreadHooker.startHandlerThread passes the thread to the second
            // helper. That helper calls plain start() only if ThreadHooker.startThread also
            // returns false. A true result at either step ends the chain with no further start.
            if (!ThreadHooker.startHandlerThread(hdt)) {
                INVOKEVIRTUAL_com_tencent_qqlive_modules_vb_push_impl_internal_dispatcher_PushDeliverHandlerThread_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(hdt)
            }
        }

        // Starts the thread through ThreadHooker, falling back to Thread.start().
        @HookClass(
            value = ["java.lang.Thread"],
            scope = Scope.ALL_SELF,
        )
        @Skip(
            value = [
                "com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
                "com.tencent.rfix+",
                "com.tencent.tinker+",
                "com.tencent.mobileqq.qfix+",
                "com.tencent.mobileqq.commonutils+",
            ],
        )
        @HookCaller(value = "start")
        @JvmStatic
        fun INVOKEVIRTUAL_com_tencent_qqlive_modules_vb_push_impl_internal_dispatcher_PushDeliverHandlerThread_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(th: HandlerThread) {
            val startResult = ThreadHooker.startThread(th)
            if (startResult) {
                return
            }
            // This line is reached only when ThreadHooker.startThread returned false.
            // Thread.start() throws IllegalThreadStateException on a thread that is already
            // started, so this call must stay the last resort.
            th.start()
        }
    }
}
