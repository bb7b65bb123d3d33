package com.tencent.vigx.dynamicrender.element.animation;

import com.tencent.vigx.dynamicrender.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation of an element over a time span, driven by the root's frames; subclasses say how
 * the element's alpha follows the progress. Without fill-after the element goes back to its own
 * look when the animation ends.
 */
public abstract class Animation {

    /** Told when the animation starts and ends. */
    public interface AnimationListener {
        void onAnimationStart(BaseElement element);

        void onAnimationEnd(BaseElement element);
    }

    private long mStart;
    private long mDuration;
    private boolean mFillAfter = true;
    private AnimationState mState = AnimationState.Init;
    private BaseElement mElement;
    private final List<AnimationListener> mListeners = new ArrayList<>();

    protected Animation() {
    }

    protected Animation(long duration) {
        mDuration = duration;
    }

    public void attachElement(BaseElement element) {
        mElement = element;
    }

    public BaseElement getElement() {
        return mElement;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    public long getStart() {
        return mStart;
    }

    /** Starts (again) at the time; the listeners hear of the start. */
    public void setStart(long start) {
        mStart = start;
        mState = AnimationState.Running;
        for (AnimationListener listener : new ArrayList<>(mListeners)) {
            listener.onAnimationStart(mElement);
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean getFillAfter() {
        return mFillAfter;
    }

    public void setFillAfter(boolean fillAfter) {
        mFillAfter = fillAfter;
    }

    public boolean isTimeOut(long now) {
        return now - mStart >= mDuration;
    }

    public AnimationState getState() {
        return mState;
    }

    /** Progress from 0 to 1 at the time; reaching 1 ends the animation (the listeners hear once). */
    public float progress(long now) {
        if (mState == AnimationState.End) {
            return 1f;
        }
        if (mDuration <= 0 || isTimeOut(now)) {
            mState = AnimationState.End;
            for (AnimationListener listener : new ArrayList<>(mListeners)) {
                listener.onAnimationEnd(mElement);
            }
            return 1f;
        }
        return Math.max(0f, (now - mStart) / (float) mDuration);
    }

    /** How far down the element is drawn at this progress, in px (0: in place). */
    public float getTranslateY(float progress) {
        return 0f;
    }

    /** The alpha the element is drawn with at this progress (1: unchanged). */
    public float getAlpha(float progress) {
        return 1f;
    }
}
