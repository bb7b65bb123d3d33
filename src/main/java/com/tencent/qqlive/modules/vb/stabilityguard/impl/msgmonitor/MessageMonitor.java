/*
 * Watches message dispatch on a target Looper. A printer installed on that Looper feeds each start
 * and end line to processMessage, which records entries in a MessageRecorder and arms a timeout
 * check on a private worker HandlerThread. If a message is still the current entry after
 * msgExeLimit milliseconds, the check starts a repeating stack grab of the Looper's thread and
 * stores each stack against that entry for dumpAnrMessageInfo. startMonitor must run before any
 * message is processed, because the worker Handler only exists after it.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.msgmonitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.stabilityguard.export.MessageMonitorConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker;
import com.tencent.qqlive.modules.vb.threadservice.service.VBHandlerThread;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

public class MessageMonitor {
    private static final String TAG = "MessageMonitorThread";
    private final MessageRecorder messageRecorder;
    private final Looper targetLooper;
    private MessageMonitorConfig monitorConfig;
    private final CheckMessageTimeOutTask checkMessageTimeOutTask;
    private final GrabStackTraceTask grabStackTraceTask;
    private Handler workerHandler;
    private final HandlerThread handlerThread;
    /**
     * Checked and set while synchronized on this, so only the first startMonitor call starts the
     * thread and installs the printer.
     */
    private boolean isStarted;

    /**
     * setMsgKeepTime is not called here, so the recorder's keep time stays as MessageRecorder sets
     * it until setMonitorConfig is used.
     */
    public MessageMonitor(Looper looper) {
        this.monitorConfig = new MessageMonitorConfig();
        this.messageRecorder = new MessageRecorder();
        this.checkMessageTimeOutTask = new CheckMessageTimeOutTask();
        this.grabStackTraceTask = new GrabStackTraceTask();
        this.handlerThread = new VBHandlerThread(TAG);
        this.isStarted = false;
        this.targetLooper = looper;
    }

    public MessageMonitor(Looper looper, MessageMonitorConfig monitorConfig) {
        this.monitorConfig = monitorConfig;
        this.messageRecorder = new MessageRecorder();
        this.checkMessageTimeOutTask = new CheckMessageTimeOutTask();
        this.grabStackTraceTask = new GrabStackTraceTask();
        this.handlerThread = new VBHandlerThread(TAG);
        this.isStarted = false;
        this.targetLooper = looper;
        // grabStackTraceTask was built above with this config, so its step comes from this
        // argument.
        this.monitorConfig = monitorConfig;
        this.messageRecorder.setMsgKeepTime(monitorConfig.msgMonitorTimeLimit);
    }

    @HookCaller("start")
    @HookClass(value = "android.os.HandlerThread", scope = Scope.ALL_SELF)
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
        "com.tencent.qqlive.modules.vb.stabilityguard.impl.AsyncInputEventReceiver",
        "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+",
        "com.tencent.mobileqq.commonutils+", "com.tencent.tbscommon+", "com.tencent.tbs+",
        "com.tencent.smtt+", "com.tencent.mtt+", "com.tencent.xweb+"})
    public static void startHandlerThread(HandlerThread handlerThread) {
        // Tries ThreadHooker first and falls back to startThread only when it returns false;
        // startThread in turn tries ThreadHooker.startThread before a plain start().
        if (!ThreadHooker.startHandlerThread(handlerThread)) {
            startThread(handlerThread);
        }
    }


    @HookCaller("start")
    @HookClass(value = "java.lang.Thread", scope = Scope.ALL_SELF)
    @Skip({"com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+"})
    public static void startThread(HandlerThread handlerThread) {
        if (!ThreadHooker.startThread(handlerThread)) {
            handlerThread.start();
        }
    }

    public void processMessage(String msgDesc, long startTimeNs) {
        // Looper printer lines starting with '>' mark the start of a dispatch
        boolean isNewEntity = msgDesc.charAt(0) == '>';
        if (isNewEntity) {
            // Both timeout tasks compare this id with getCurrentEntityId to tell whether the same
            // message is still running.
            long entityId = messageRecorder.onNewEntity(msgDesc, startTimeNs);
            // Converts to milliseconds, e.g. 2500000000 ns becomes 2500 ms, to match the nanoTime
            // / 1000000 clock that CheckMessageTimeOutTask compares against.
            long startTimeMs = startTimeNs / 1000000L;
            scheduleTimeoutCheck(entityId, startTimeMs);
        } else {
            messageRecorder.onEntityFinish(startTimeNs);
        }
    }

    public void startMonitor() {
        synchronized(this) {
            if (this.isStarted) {
                return;
            }
            this.isStarted = true;
        }
        SGLogger.i(TAG, "message monitor start");
        // The thread must be running before getLooper below, which waits for the worker's Looper.
        // The Handler must exist before the printer is installed, because the first printed line
        // already reaches scheduleTimeoutCheck.
        startHandlerThread(this.handlerThread);
        this.handlerThread.setUncaughtExceptionHandler((t, e) -> {
            SGLogger.e(TAG, e, "main msg monitor exit unexpected");
        });
        this.workerHandler = new Handler(this.handlerThread.getLooper());
        MessageMonitorPrinter printer = new MessageMonitorPrinter(this);
        printer.replaceLooperPrinter(this.targetLooper);
    }

    public void setMonitorConfig(MessageMonitorConfig monitorConfig) {
        this.monitorConfig = monitorConfig;
        // Only the keep time is pushed into the recorder; GrabStackTraceTask keeps the step it
        // read when it was built.
        this.messageRecorder.setMsgKeepTime(monitorConfig.msgMonitorTimeLimit);
    }


    /**
     * Each new message moves the single shared task's target and deadline forward, but the task is
     * posted only while scheduledTime is 0. A check that is already pending sees the later
     * deadline and reposts itself for the remaining time. Example with msgExeLimit 300: a message
     * starting at 1000 ms sets when to 1300 and posts the task with a 300 ms delay.
     */
    private void scheduleTimeoutCheck(long entityId, long checkStartTimeMs) {
        CheckMessageTimeOutTask timeOutTask = this.checkMessageTimeOutTask;
        timeOutTask.targetId = entityId;
        timeOutTask.when = checkStartTimeMs + this.monitorConfig.msgExeLimit;
        if (timeOutTask.scheduledTime == 0L) {
            timeOutTask.scheduledTime = checkStartTimeMs;
            this.workerHandler.removeCallbacks(timeOutTask);
            this.workerHandler.postDelayed(timeOutTask, this.monitorConfig.msgExeLimit);
        }

    }

    public AnrMessageInfo dumpAnrMessageInfo(long costTimeMs) {
        return this.messageRecorder.dumpAnrMessageInfo(costTimeMs, this.monitorConfig.onlyIncludeContinuesStack);
    }

    public boolean isEnable() {
        return this.monitorConfig.enableMonitor;
    }

    private class CheckMessageTimeOutTask implements Runnable{
        private long targetId;
        /**
         * Written on the monitored Looper's thread by scheduleTimeoutCheck and read on the worker
         * thread, hence volatile.
         */
        private volatile long when;
        private volatile long scheduledTime;

        private CheckMessageTimeOutTask() {
            this.targetId = -1L;
            this.scheduledTime = 0L;
        }


        @Override
        public void run() {
            long now = System.nanoTime() / 1000000L;
            // A later message has moved the deadline, so the task waits out the difference; e.g.
            // with when 1300 and now 1100 it reposts after 200 ms.
            if (now < this.when) {
                workerHandler.postDelayed(this, this.when - now);
            } else {
                long currentEntityId = messageRecorder.getCurrentEntityId();
                // A message counts as slow only if it is still current at its deadline.
                // scheduledTime is cleared afterwards so the next message can post a fresh check.
                if (currentEntityId == this.targetId) {
                    grabStackTraceTask.setTargetId(this.targetId);
                    grabStackTraceTask.resetDelayTime();
                    grabStackTraceTask.run();
                    scheduledTime = 0L;
                }
            }
        }
    }

    private class GrabStackTraceTask implements Runnable{
        private long targetId;
        private long delay;
        private long delayStep;

        private GrabStackTraceTask() {
            this.targetId = -1L;
            this.delay = 0L;
            this.delayStep = monitorConfig.stackTraceTimeIncStep;
        }

        /**
         * Each call adds delayStep and caps the result at 1000 ms; with a step of 300 the delays
         * are 300, 600, 900, 1000, 1000.
         */
        private long calNextDelayTime() {
            this.delay += this.delayStep;
            this.delay = Math.min(this.delay, 1000L);
            return this.delay;
        }

        public void resetDelayTime() {
            this.delay = 0L;
        }

        @Override
        public void run() {
            long currentEntityId = messageRecorder.getCurrentEntityId();
            // Ends the repeating grab once the monitored message is no longer current, since
            // nothing else reposts the task.
            if (currentEntityId != this.targetId) {
                return;
            }
            String stack = StackTraceUtils.getStackTrace(targetLooper.getThread());
            // Reposts before recording, so sampling continues at the growing interval while the
            // message stays current.
            workerHandler.postDelayed(this, this.calNextDelayTime());
            messageRecorder.recordStack(stack, currentEntityId);
        }

        public void setTargetId(long id) {
            this.targetId = id;
        }
    }
}
