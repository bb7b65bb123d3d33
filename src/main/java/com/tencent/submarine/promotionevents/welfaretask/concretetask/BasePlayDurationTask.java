/*
 * Reports play time to the server on a repeating handler post until the task is paused, abandoned
 * or completed. startTask posts periodJob, and each run calls doPeriodJob and then schedule, so
 * the job re-posts itself while running stays true. doPeriodJob takes the calculator's running
 * totals, subtracts the last acknowledged totals, and hands the difference to the subclass's
 * syncServer. The success callback moves the baselines forward and clears syncing. Subclasses pass
 * server answers to updateTask, which replaces the task and stops the loop once the task is
 * complete.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeRecord;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

import java.lang.ref.WeakReference;

/**
 * A welfare task done by playing videos: while started, a period job reports the play time since
 * the last acknowledged report to the server (syncServer) every initialSeconds; once duration
 * seconds of play have been acknowledged, every finalSeconds (duration 0 or finalSeconds -1: the
 * period never changes).
 */
public abstract class BasePlayDurationTask implements WelfareTask {
    private static final String TAG = "BasePlayDurationTask";

    /**
     * Replaced by updateTask and read without a lock by getTaskDescription, so volatile makes the
     * new reference visible to other threads.
     */
    protected volatile EncourageTask task;

    @NonNull
    protected final IVBPBService pbService;

    @NonNull
    protected final VBPBRequestConfig pbConfig = new VBPBRequestConfig();

    /**
     * In seconds, while play times are in milliseconds; schedule multiplies it by 1000 before
     * comparing.
     */
    private final long duration;
    private final long initialSeconds;
    private final long finalSeconds;
    /**
     * Totals at the last acknowledged report; both start at 0, so the first report carries the
     * calculator's whole totals.
     */
    private long prePlayVideoTime;
    private long prePlayAdTime;
    private boolean running;
    private boolean abandoned;
    /** A report is unanswered: the period job waits for its answer, so no play time is reported twice. */
    protected boolean syncing;
    @Nullable
    private WeakReference<WelfareTask.TaskListener> listener;

    /**
     * The running check covers a post already taken off the queue when pauseTask removed the
     * others.
     */
    private final Runnable periodJob = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            doPeriodJob();
            schedule();
        }
    };

    /**
     * initParseMap runs inside this constructor, before the subclass's own field initializers have
     * run, so it must not rely on them.
     */
    public BasePlayDurationTask(@NonNull EncourageTask task, long duration, long initialSeconds, long finalSeconds) {
        this.task = task;
        this.duration = duration;
        this.initialSeconds = initialSeconds;
        this.finalSeconds = finalSeconds;
        pbService = VBPBServiceWrapper.getInstance();
        initParseMap();
    }

    public void setTaskListener(@NonNull WelfareTask.TaskListener taskListener) {
        // Weak, so the task does not keep the listener alive; once it is collected, updateTask
        // sends no finish notice.
        listener = new WeakReference<>(taskListener);
    }

    /** The words of the task's first reward, or null. */
    @Nullable
    public String getTaskDescription() {
        EncourageTask info = task;
        return info == null || info.rewards == null || info.rewards.isEmpty() || info.rewards.get(0) == null
                ? null : info.rewards.get(0).prompting_message;
    }

    public abstract String getTips();

    public abstract int getGoldAmount();

    protected abstract void syncServer(EncourageTask task, String playEnc, @NonNull Runnable doWhenSuccess);

    protected abstract void initParseMap();

    @Override
    public synchronized void startTask() {
        // Repeated starts post no second job, and once abandoned the task never starts again.
        if (abandoned || running) {
            return;
        }
        running = true;
        schedule();
    }

    @Override
    public synchronized void pauseTask() {
        running = false;
        // Drops a pending post, while running = false stops a run already under way.
        HandlerUtils.removeCallbacks(periodJob);
    }

    @Override
    public void resumeTask() {
        // Same as startTask, so resuming an abandoned task does nothing.
        startTask();
    }

    @Override
    public synchronized void abandonTask() {
        abandoned = true;
        pauseTask();
    }

    @Override
    public boolean needStartTask() {
        return EncourageTaskUtils.isTaskNeedExecute(task);
    }

    @NonNull
    @Override
    public EncourageTask getTaskInfo() {
        return task;
    }

    private synchronized void schedule() {
        if (!running) {
            return;
        }
        // Example: duration 600, initialSeconds 30, finalSeconds 60: below 600000 ms acknowledged
        // the period is 30 s, from then on 60 s.
        boolean durationReached = duration > 0 && getPrePlayVideoTime() >= duration * 1000;
        long period = durationReached && finalSeconds > 0 ? finalSeconds : initialSeconds;
        // A zero or negative period becomes 1 s; for example, initialSeconds 0 posts after 1000
        // ms.
        HandlerUtils.postDelayed(periodJob, Math.max(1, period) * 1000);
    }

    /** Reports the play time (all videos) since the last acknowledged report, if there is any. */
    protected synchronized void doPeriodJob() {
        // Skips this period without touching the baselines; schedule still re-posts the job.
        if (syncing) {
            return;
        }
        PlayTimeCalculator calculator = PlayTimeCalculator.getInstance();
        PlayTimeRecord record = calculator.getTotalPlayTimeRecord();
        // The totals are captured once, so success stores exactly what was reported, and play
        // during the request goes into the next report.
        final long videoReport = record.getVideoTime();
        final long adReport = record.getAdTime();
        long videoTime = videoReport - getPrePlayVideoTime();
        long adTime = adReport - getPrePlayAdTime();
        // With nothing new, no request is made and syncing stays false.
        if (videoTime <= 0 && adTime <= 0) {
            return;
        }
        QQLiveLog.i(TAG, "report video = " + videoTime + ", ad=" + adTime);
        syncing = true;
        // Only the upper end is capped, at Integer.MAX_VALUE ms.
        syncServer(task, EncryptedDataGenerator.getEncryptedData(calculator.getLid(), calculator.getCid(),
                calculator.getVid(), (int) Math.min(Integer.MAX_VALUE, videoTime),
                (int) Math.min(Integer.MAX_VALUE, adTime)), () -> {
                    // Sets the baselines to the captured totals, not to the current ones.
                    setPrePlayVideoTime(videoReport);
                    setPrePlayAdTime(adReport);
                    onSyncEnd();
                });
    }

    /** The report was answered (syncServer calls it on a failure): the next period reports again. */
    protected synchronized void onSyncEnd() {
        syncing = false;
    }

    /** Takes the server's state of the task; a completed one is finished: told and paused. */
    protected void updateTask(@Nullable EncourageTask newTask) {
        if (newTask == null) {
            return;
        }
        // Stored even when not complete, so later checks see the server's latest state.
        task = newTask;
        if (EncourageTaskUtils.isTaskComplete(newTask)) {
            WelfareTask.TaskListener taskListener = listener == null ? null : listener.get();
            if (taskListener != null) {
                taskListener.onTaskFinish(this);
            }
            // Pauses without abandoning, so startTask can run the task again.
            pauseTask();
        }
    }

    /**
     * The baseline accessors share the instance lock with doPeriodJob and schedule.
     */
    protected synchronized long getPrePlayVideoTime() {
        return prePlayVideoTime;
    }

    protected synchronized void setPrePlayVideoTime(long time) {
        prePlayVideoTime = time;
    }

    protected synchronized long getPrePlayAdTime() {
        return prePlayAdTime;
    }

    protected synchronized void setPrePlayAdTime(long time) {
        prePlayAdTime = time;
    }
}
