// Stand-in for Fresco's animated-drawable library (not served here): a drawable that shows the frames
// of its backend in time while running, loops as often as the backend's loop count says (0: for
// ever), then stops and tells its listener.
package com.facebook.fresco.animation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.facebook.fresco.animation.backend.AnimationBackend;

public class AnimatedDrawable2 extends Drawable implements Animatable {
    private AnimationBackend mAnimationBackend;
    private AnimationListener mAnimationListener;
    private boolean mRunning;
    private long mStartTimeMs;

    public AnimatedDrawable2(AnimationBackend animationBackend) {
        mAnimationBackend = animationBackend;
    }

    public AnimationBackend getAnimationBackend() {
        return mAnimationBackend;
    }

    public void setAnimationBackend(AnimationBackend animationBackend) {
        mAnimationBackend = animationBackend;
        invalidateSelf();
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    @Override
    public void start() {
        if (mRunning || mAnimationBackend == null || mAnimationBackend.getFrameCount() <= 0) {
            return;
        }
        mRunning = true;
        mStartTimeMs = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStop(this);
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mAnimationBackend == null || mAnimationBackend.getFrameCount() <= 0) {
            return;
        }
        int frameCount = mAnimationBackend.getFrameCount();
        long loopDuration = 0;
        for (int i = 0; i < frameCount; i++) {
            loopDuration += Math.max(1, mAnimationBackend.getFrameDurationMs(i));
        }
        long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTimeMs : 0;
        int loopCount = mAnimationBackend.getLoopCount();
        int frame = frameCount - 1;
        if (loopCount == AnimationBackend.LOOP_COUNT_INFINITE || elapsed < loopDuration * loopCount) {
            long inLoop = elapsed % loopDuration;
            for (int i = 0; i < frameCount; i++) {
                inLoop -= Math.max(1, mAnimationBackend.getFrameDurationMs(i));
                if (inLoop < 0) {
                    frame = i;
                    break;
                }
            }
        } else if (mRunning) {
            mAnimationBackend.drawFrame(this, canvas, frame);
            stop();
            return;
        }
        mAnimationBackend.drawFrame(this, canvas, frame);
        if (mRunning) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
