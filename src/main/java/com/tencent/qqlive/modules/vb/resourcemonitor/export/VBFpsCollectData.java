/*
 * Immutable record of one FPS sample, created only through obtain: a timestamp, the frame totals,
 * and three per-kind breakdowns that share one type.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.export;

/**
 * One FPS sample: when, its frames, and its skipped (level one), frozen (level two) and smooth frames.
 */
public class VBFpsCollectData {
    public final long time;
    public final VBFpsFrameData frameData;
    public final VBFpsSkippedFrameData skippedFrameLevelOne;
    public final VBFpsSkippedFrameData skippedFrameLevelTwo;
    public final VBFpsSkippedFrameData smoothFrame;

    /**
     * Private, so instances come only from obtain.
     */
    private VBFpsCollectData(long time, VBFpsFrameData frameData, VBFpsSkippedFrameData skippedFrameLevelOne,
            VBFpsSkippedFrameData skippedFrameLevelTwo, VBFpsSkippedFrameData smoothFrame) {
        this.time = time;
        this.frameData = frameData;
        this.skippedFrameLevelOne = skippedFrameLevelOne;
        this.skippedFrameLevelTwo = skippedFrameLevelTwo;
        this.smoothFrame = smoothFrame;
    }

    /**
     * Each call returns a new instance and stores the arguments as given, with no null checks.
     */
    public static VBFpsCollectData obtain(long time, VBFpsFrameData frameData,
            VBFpsSkippedFrameData skippedFrameLevelOne, VBFpsSkippedFrameData skippedFrameLevelTwo,
            VBFpsSkippedFrameData smoothFrame) {
        return new VBFpsCollectData(time, frameData, skippedFrameLevelOne, skippedFrameLevelTwo, smoothFrame);
    }
}
