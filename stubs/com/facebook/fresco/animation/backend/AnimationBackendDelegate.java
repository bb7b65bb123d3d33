// Stand-in for Fresco's animated-drawable library (not served here): a backend that passes every call
// on to another one, for subclasses that change some of the answers.
package com.facebook.fresco.animation.backend;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AnimationBackendDelegate<T extends AnimationBackend> implements AnimationBackend {
    private final T mAnimationBackend;

    public AnimationBackendDelegate(T animationBackend) {
        mAnimationBackend = animationBackend;
    }

    @Override
    public int getFrameCount() {
        return mAnimationBackend == null ? 0 : mAnimationBackend.getFrameCount();
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        return mAnimationBackend == null ? 0 : mAnimationBackend.getFrameDurationMs(frameNumber);
    }

    @Override
    public int getLoopCount() {
        return mAnimationBackend == null ? LOOP_COUNT_INFINITE : mAnimationBackend.getLoopCount();
    }

    @Override
    public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
        return mAnimationBackend != null && mAnimationBackend.drawFrame(parent, canvas, frameNumber);
    }
}
