package com.tencent.qqlive.modules.vb.resourcemonitor.export;

/**
 * Frames of one kind (smooth, skipped, frozen) in an FPS sample: their time (ns), count and share.
 */
public class VBFpsSkippedFrameData {
    public final long totalTime;
    public final int frameNum;
    public final double ratio;

    private VBFpsSkippedFrameData(long totalTime, int frameNum, double ratio) {
        this.totalTime = totalTime;
        this.frameNum = frameNum;
        this.ratio = ratio;
    }

    public static VBFpsSkippedFrameData obtain(long totalTime, int frameNum, double ratio) {
        return new VBFpsSkippedFrameData(totalTime, frameNum, ratio);
    }
}
