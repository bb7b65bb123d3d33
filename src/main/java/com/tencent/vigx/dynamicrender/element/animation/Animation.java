package com.tencent.vigx.dynamicrender.element.animation;

/**
 * An animation of an element over a time span; subclasses say what changes with the progress.
 */
public abstract class Animation {
    private long mStart;
    private long mDuration;
    private AnimationState mState = AnimationState.Init;

    protected Animation(long duration) {
        mDuration = duration;
    }

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        mStart = start;
        mState = AnimationState.Running;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean isTimeOut(long now) {
        return now - mStart >= mDuration;
    }

    public AnimationState getState() {
        return mState;
    }

    /** Progress from 0 to 1 at the time; the animation ends at 1. */
    public float progress(long now) {
        if (mDuration <= 0 || isTimeOut(now)) {
            mState = AnimationState.End;
            return 1f;
        }
        return Math.max(0f, (now - mStart) / (float) mDuration);
    }
}
