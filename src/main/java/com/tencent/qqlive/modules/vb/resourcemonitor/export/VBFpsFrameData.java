package com.tencent.qqlive.modules.vb.resourcemonitor.export;

/**
 * The frames of one FPS sample: total frame time and skipped time (ns), frame count, average FPS and
 * the share of time skipped.
 */
public class VBFpsFrameData {
    public final long frameTimeTotal;
    public final long skippedFrameTotalTime;
    public final int frameNum;
    public final float fps;
    public final double skippedFrameRatio;

    private VBFpsFrameData(long frameTimeTotal, long skippedFrameTotalTime, int frameNum, float fps,
            double skippedFrameRatio) {
        this.frameTimeTotal = frameTimeTotal;
        this.skippedFrameTotalTime = skippedFrameTotalTime;
        this.frameNum = frameNum;
        this.fps = fps;
        this.skippedFrameRatio = skippedFrameRatio;
    }

    public static VBFpsFrameData obtain(long frameTimeTotal, long skippedFrameTotalTime, int frameNum, float fps,
            double skippedFrameRatio) {
        return new VBFpsFrameData(frameTimeTotal, skippedFrameTotalTime, frameNum, fps, skippedFrameRatio);
    }
}
