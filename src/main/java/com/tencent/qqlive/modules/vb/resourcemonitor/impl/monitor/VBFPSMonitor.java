/*
 * Turns frame intervals from VBChoreographerFrameMonitor into per-window frame statistics.
 * onFrameUpdate appends each interval to mFrameTimeList while the monitor is started. Every
 * mFrameCalcThreshold ms the polling run snapshots the list and computes average FPS, time lost
 * beyond the standard frame, level-one and level-two skipped frames, and smooth frames, each with
 * a share of total frame time. dataCalcEnd() clears the list on the main thread just before
 * listeners get the sample, so each window starts empty. Thresholds are config factors times the
 * standard interval, recomputed by updateConfig().
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBFpsCollectData;
import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBFpsFrameData;
import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBFpsSkippedFrameData;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.VBMonitorEngine;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.config.VBMonitorConfig;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.core.VBChoreographerFrameMonitor;

import java.util.ArrayList;
import java.util.List;

public class VBFPSMonitor extends VBBaseMonitor<VBFpsCollectData>
        implements VBChoreographerFrameMonitor.OnFrameUpdateListener {

    /**
     * One second in the same unit as getStandardFrameNs(); dividing it by an interval gives frames
     * per second.
     */
    private static final float ONE_SECOND = 1000000000f;

    /**
     * 帧率监控
     */
    @NonNull
    private final VBChoreographerFrameMonitor mChoreographerFrameMonitor = new VBChoreographerFrameMonitor();

    /**
     * 帧率时间记录列表
     */
    @NonNull
    private final List<Long> mFrameTimeList;

    /**
     * 标准帧率时的帧间隔
     */
    private long mStandardFrameTime;

    /**
     * 1级掉帧阈值
     */
    private long mSkippedFrameLevelOne;

    /**
     * 2级掉帧阈值
     */
    private long mSkippedFrameLevelTwo;

    /**
     * 流畅帧阈值
     */
    private long mSmoothFrameLevel;
    /**
     * Window length in ms: it is the polling period and also sizes the list's initial capacity.
     */
    private long mFrameCalcThreshold;

    public VBFPSMonitor(@NonNull IVBDataCapture<VBFpsCollectData> dataCapture) {
        super(dataCapture);
        mChoreographerFrameMonitor.setOnFrameUpdateListener(this);
        VBMonitorConfig monitorConfig = VBMonitorEngine.getMonitorConfig();
        mFrameCalcThreshold = monitorConfig.getFrameCalcThreshold();
        mStandardFrameTime = monitorConfig.getStandardFrameNs();
        // Each threshold is a config factor times the standard interval, truncated to long; a
        // factor of 2 with a 16,666,667 standard gives 33,333,334.
        mSkippedFrameLevelOne = (long) (monitorConfig.getSkippedFrameLevelOne() * mStandardFrameTime);
        mSkippedFrameLevelTwo = (long) (monitorConfig.getSkippedFrameLevelTwo() * mStandardFrameTime);
        mSmoothFrameLevel = (long) (monitorConfig.getSmoothFrameLevel() * mStandardFrameTime);
        // Room for one window at 60 fps plus 30 spare, never below 90: 1000 ms gives max(90,
        // 60+30)=90 and 5000 gives 330, while integer division drops a partial second, so 1500
        // also gives 90.
        int initSize = (int) Math.max(90, (mFrameCalcThreshold / 1000) * 60 + 30);
        mFrameTimeList = new ArrayList<>(initSize);
    }

    /**
     * A threshold of zero or less never matches, so a non-positive config factor turns that
     * category off.
     */
    private boolean checkThreshold(Long needCheckTime, long threshold) {
        return needCheckTime > threshold && threshold > 0;
    }

    private VBFpsCollectData getFpsCollectData() {
        // Null when no frame arrived in the window; the base class skips delivery for null.
        if (mFrameTimeList.isEmpty()) {
            return null;
        }
        // Iterates a snapshot so the loop is not affected by frames appended meanwhile.
        List<Long> workList = new ArrayList<>(mFrameTimeList);
        int frameNum = workList.size();
        /* 帧率总和 */
        float fpsTotal = 0f;
        /* 帧时间总和 */
        long frameTimeTotal = 0L;
        /* 掉帧率总耗时 */
        long skippedFrameTotalTime = 0;
        /* 一级掉帧耗时总和 */
        long skippedFrameLevelOneTotalTime = 0;
        /* 一级掉帧个数 */
        int skippedFrameOneNum = 0;
        /* 二级掉帧耗时总和 */
        long skippedFrameLevelTwoTotalTime = 0;
        /* 二级掉帧个数 */
        int skippedFrameTwoNum = 0;
        /* 流畅帧耗时总和 */
        long smoothFrameTotalTime = 0;
        /* 流畅帧数量 */
        int smoothFrameNum = 0;
        /* 实际帧率 */
        float actualFps = 0;

        for (Long frameTimeMs : workList) {
            // Intervals shorter than the standard are raised to it, so no frame counts above the
            // standard rate: with a 16,666,667 standard, 8,000,000 gives about 60 and 33,333,334
            // gives about 30.
            actualFps = ONE_SECOND / Math.max(mStandardFrameTime, frameTimeMs);
            fpsTotal += actualFps;
            frameTimeTotal += frameTimeMs;

            //二级掉帧计算
            if (checkThreshold(frameTimeMs, mSkippedFrameLevelTwo)) {
                // A frame over both thresholds is counted in both levels, and each level sums only
                // the excess over its own threshold.
                skippedFrameLevelTwoTotalTime += (frameTimeMs - mSkippedFrameLevelTwo);
                skippedFrameTwoNum++;
            }

            //一级掉帧计算
            if (checkThreshold(frameTimeMs, mSkippedFrameLevelOne)) {
                skippedFrameLevelOneTotalTime += (frameTimeMs - mSkippedFrameLevelOne);
                skippedFrameOneNum++;
            }

            //流畅帧计算
            if (frameTimeMs <= mSmoothFrameLevel) {
                // Unlike the skip checks, this has no positive-threshold guard.
                smoothFrameNum++;
                smoothFrameTotalTime += frameTimeMs;
            }

            //掉帧计算
            if (checkThreshold(frameTimeMs, mStandardFrameTime)) {
                skippedFrameTotalTime += (frameTimeMs - mStandardFrameTime);
            }
        }

        // Guards the divisions by total frame time below.
        if (frameTimeTotal <= 0) {
            return null;
        }

        double skippedFrameRadio = Math.min(RATIO_MAX_VALUE,
                skippedFrameTotalTime * 1.0 / frameTimeTotal);
        // Each ratio is excess time over total frame time, capped at 1; 50,000,000 excess within
        // 1,000,000,000 total gives 0.05.
        double smoothFrameRatio = Math.min(RATIO_MAX_VALUE,
                skippedFrameLevelOneTotalTime * 1.0 / frameTimeTotal);
        double freezeFrameRatio = Math.min(RATIO_MAX_VALUE,
                skippedFrameLevelTwoTotalTime * 1.0 / frameTimeTotal);
        // Average FPS is the mean of per-frame rates, not the frame count divided by elapsed time.
        VBFpsFrameData vbFpsFrameData = VBFpsFrameData.obtain(frameTimeTotal, skippedFrameTotalTime,
                frameNum,
                fpsTotal / frameNum, skippedFrameRadio);
        VBFpsSkippedFrameData skippedFrameLevelOneData =
                VBFpsSkippedFrameData.obtain(skippedFrameLevelOneTotalTime, skippedFrameOneNum,
                        smoothFrameRatio);
        VBFpsSkippedFrameData skippedFrameLevelFrameData =
                VBFpsSkippedFrameData.obtain(skippedFrameLevelTwoTotalTime, skippedFrameTwoNum,
                        freezeFrameRatio);
        // The smooth share is not capped, unlike the three ratios above.
        VBFpsSkippedFrameData smoothFrameData =
                VBFpsSkippedFrameData.obtain(smoothFrameTotalTime, smoothFrameNum,
                        smoothFrameTotalTime * 1.0 / frameTimeTotal);

        return VBFpsCollectData.obtain(System.currentTimeMillis(), vbFpsFrameData,
                skippedFrameLevelOneData, skippedFrameLevelFrameData, smoothFrameData);
    }

    @Override
    public void close() {
        super.close();
        // super.close() clears mIsStart first, so frames arriving before the frame monitor stops
        // are already ignored.
        mChoreographerFrameMonitor.stopFrameMonitor();
    }

    @Override
    protected VBFpsCollectData getCollectData() {
        return getFpsCollectData();
    }

    @Override
    protected void dataCalcEnd() {
        // Runs on the main thread right before listeners are called, so the next window starts
        // empty.
        mFrameTimeList.clear();
    }

    @Override
    protected long getTaskThreshold() {
        return mFrameCalcThreshold;
    }

    @Override
    public void onFrameUpdate(long frameInterval) {
        // Frames are kept only while started; those before open() or after close() are dropped.
        if (!mIsStart.get()) {
            return;
        }
        mFrameTimeList.add(frameInterval);
    }

    @Override
    public void open(@Nullable Context context) {
        // The flag is already set by super.open() when frame monitoring starts, so the first
        // frames are recorded.
        super.open(context);
        mChoreographerFrameMonitor.startFrameMonitor();
    }

    @Override
    public void updateConfig(@NonNull VBMonitorConfig monitorConfig) {
        super.updateConfig(monitorConfig);
        // All thresholds are recomputed from the new standard interval; the new window length
        // applies from the next reschedule, and the list's capacity stays as first sized.
        mFrameCalcThreshold = monitorConfig.getFrameCalcThreshold();
        mStandardFrameTime = monitorConfig.getStandardFrameNs();
        mSkippedFrameLevelOne = (long) (monitorConfig.getSkippedFrameLevelOne() * mStandardFrameTime);
        mSkippedFrameLevelTwo = (long) (monitorConfig.getSkippedFrameLevelTwo() * mStandardFrameTime);
        mSmoothFrameLevel = (long) (monitorConfig.getSmoothFrameLevel() * mStandardFrameTime);
    }

    @Override
    public String getVBMonitorName() {
        return VBMonitorCons.FPS;
    }

}
