package com.tencent.qqlive.modules.vb.resourcemonitor.impl.config;

/**
 * Sampling settings of the resource monitors: how often CPU, memory and frames are sampled, the
 * length of a standard frame and the multiples of it that count as smooth, skipped (level one) and
 * frozen (level two).
 */
public class VBMonitorConfig {
    private long mCpuCollectThreshold = 2000;
    private long mMemoryCollectThreshold = 2000;
    private long mFrameCalcThreshold = 1000;
    private long mStandardFrameNs = 16_666_667L;
    private float mSmoothFrameLevel = 1.5f;
    private float mSkippedFrameLevelOne = 3f;
    private float mSkippedFrameLevelTwo = 8f;

    public long getCpuCollectThreshold() {
        return mCpuCollectThreshold;
    }

    public VBMonitorConfig setCpuCollectThreshold(long millis) {
        mCpuCollectThreshold = millis;
        return this;
    }

    public long getMemoryCollectThreshold() {
        return mMemoryCollectThreshold;
    }

    public VBMonitorConfig setMemoryCollectThreshold(long millis) {
        mMemoryCollectThreshold = millis;
        return this;
    }

    public long getFrameCalcThreshold() {
        return mFrameCalcThreshold;
    }

    public VBMonitorConfig setFrameCalcThreshold(long millis) {
        mFrameCalcThreshold = millis;
        return this;
    }

    public long getStandardFrameNs() {
        return mStandardFrameNs;
    }

    public float getSmoothFrameLevel() {
        return mSmoothFrameLevel;
    }

    public float getSkippedFrameLevelOne() {
        return mSkippedFrameLevelOne;
    }

    public float getSkippedFrameLevelTwo() {
        return mSkippedFrameLevelTwo;
    }
}
