/*
 * Runs a periodic metric monitor. open() sets mIsStart, opens the capture and schedules the first
 * polling run. Each polling run collects one sample through getCollectData(), delivers it, then
 * reschedules itself getTaskThreshold() ms later, on the shared scheduled executor or the
 * main-thread Handler as needWorkThread() picks. Delivery always happens on the main thread in a
 * fixed order: dataCalcEnd(), then listeners, then the capture's dataUpdate. close() clears the
 * flag, so a pending run exits without collecting or rescheduling. beginScene() adds one immediate
 * sample outside the schedule.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.resourcemonitor.impl.IVBMonitorProtocol;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.VBMonitorEngine;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.config.VBMonitorConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VBBaseMonitor<T> implements IVBMonitorProtocol{
    protected final static float CPU_MAX_VALUE = 100.0f;
    protected final static float RATIO_MAX_VALUE = 1.0f;
    /**
     * Shared on/off flag read by both runnables and by subclasses; once it is false a pending
     * polling run returns before collecting or rescheduling, which is how the loop stops.
     */
    protected AtomicBoolean mIsStart = new AtomicBoolean(false);
    protected Runnable mPollingTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsStart.get()) {
                return;
            }
            mTaskRunnable.run();
            // Rescheduled after the sample finishes rather than at a fixed rate, so the real gap
            // is the threshold plus collection time.
            addWork();
        }
    };

    protected Runnable mTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsStart.get()) {
                return;
            }
            //采集数据
            try {
                // A null sample is skipped, and any exception from collection or delivery is
                // caught here, so the polling run still reaches addWork() and the loop keeps
                // going.
                T data = getCollectData();
                //更新数据
                if (null != data) {
                    dataUpdate(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @NonNull
    private final IDataCallbackProtocol<T> mDataCallback;
    @NonNull
    private final IVBDataCapture<T> mDataCapture;
    @NonNull
    private final ScheduledExecutorService mScheduledExecutorService;
    private final Handler mMainHandler;
    /**
     * Handle of the latest executor-scheduled polling run; addWork() cancels it before scheduling
     * the next one.
     */
    private ScheduledFuture<?> mPollingFuture;

    public VBBaseMonitor(@Nullable IVBDataCapture<T> dataCapture) {
        mDataCapture = dataCapture;
        mDataCallback = new DataCallback<>();
        mScheduledExecutorService = VBMonitorEngine.getScheduledExecutors();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    protected abstract T getCollectData();
    protected abstract long getTaskThreshold();
    /**
     * 子类是否需要在工作线程执行指标采集
     * 默认需要，可覆写此方法指定
     * @return 需要返回true，不需要返回false
     */
    protected boolean needWorkThread() {
        return true;
    }

    private void notifyDataUpdate(T data) {
        mDataCallback.notifyDataUpdate(data);
    }

    /**
     * Synchronized so that open() and a polling run cannot both replace mPollingFuture at once;
     * the Handler branch likewise removes any queued polling post before posting the delayed one.
     */
    protected synchronized void addWork() {
        if (needWorkThread()) {
            if (mPollingFuture != null) {
                mPollingFuture.cancel(false);
            }
            mPollingFuture = mScheduledExecutorService.schedule(mPollingTaskRunnable, getTaskThreshold(),
                    TimeUnit.MILLISECONDS);
        }else {
            mMainHandler.removeCallbacks(mPollingTaskRunnable);
            mMainHandler.postDelayed(mPollingTaskRunnable, getTaskThreshold());
        }
    }

    @Override
    public void beginScene() {
        // One immediate sample that leaves the polling schedule untouched; mTaskRunnable does
        // nothing unless the monitor is open.
        if (needWorkThread()) {
            mScheduledExecutorService.schedule(mTaskRunnable, 0,
                    TimeUnit.MILLISECONDS);
        }else {
            mMainHandler.post(mTaskRunnable);
        }
    }

    @Override
    public void close() {
        // Only the caller that flips true to false closes the capture, so repeated close() calls
        // close it once.
        if (mIsStart.compareAndSet(true, false)) {
            mDataCapture.close();
        }
    }

    protected void dataUpdate(T data) {
        // When called from the executor, the same three steps are posted to the main Handler, so
        // listener calls and dataCalcEnd() always run on one thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //数据计算完成，在这个时机清除缓存数据，防止计算过程有新数据
            dataCalcEnd();
            notifyDataUpdate(data);
            mDataCapture.dataUpdate(data);
        }else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //数据计算完成，在这个时机清除缓存数据，防止计算过程有新数据
                    dataCalcEnd();
                    notifyDataUpdate(data);
                    mDataCapture.dataUpdate(data);
                }
            });
        }
    }

    protected void dataCalcEnd() {
    }

    @Override
    public void endScene() {
    }

    @Override
    public boolean isStarted() {
        return mIsStart.get();
    }

    @Override
    public void open(@Nullable Context context) {
        // compareAndSet turns a second open() into a no-op while started; the flag is already true
        // when addWork() runs, so the first polling run does not exit early.
        if (mIsStart.compareAndSet(false, true)) {
            mDataCapture.open();
            addWork();
            mIsStart.set(true);
        }
    }

    public void registerDataUpdate(OnDataUpdateListener<T> onDataUpdateListener) {
        mDataCallback.registerDataUpdateListener(onDataUpdateListener);
    }

    public void removeDataUpdate(OnDataUpdateListener<T> onDataUpdateListener) {
        mDataCallback.unRegisterDataUpdateListener(onDataUpdateListener);
    }

    /**
     * Empty hook for subclasses to read new thresholds; since getTaskThreshold() is read in
     * addWork(), a new period takes effect at the next reschedule.
     */
    public void updateConfig(@NonNull VBMonitorConfig monitorConfig) {
    }

    /**
     * Called with each delivered sample on the main thread, after dataCalcEnd() has run.
     */
    public interface OnDataUpdateListener<T> {
        /**
         * 数据更新回调，每个指标的内容与时机不同
         * @param vbData 数据对象
         */
        void onDataUpdate(T vbData);
    }
}
