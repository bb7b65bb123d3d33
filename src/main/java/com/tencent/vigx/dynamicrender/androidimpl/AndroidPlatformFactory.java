/*
 * Implements the platform factory for Android as a single shared instance. Every create call
 * builds a new object. Coordinate systems come from the system display metrics, with the
 * coordinate type used as the design width. Text layouts and image measure functions each get
 * their own coordinate system of the requested type. The animation frame is a Handler loop on the
 * main looper that ticks every 16 ms until it is cancelled, and the timer reads SystemClock
 * uptime.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.androidimpl.parse.JSONInput;
import com.tencent.vigx.dynamicrender.element.animation.AnimationCallBack;
import com.tencent.vigx.dynamicrender.element.animation.IAnimationFrame;
import com.tencent.vigx.dynamicrender.element.animation.ITimer;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.measure.IStaticLayout;
import com.tencent.vigx.dynamicrender.measure.ImageMeasureFunction;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

/**
 * The engine on Android: flex layout nodes, this screen's units, bitmap loading, text lines with
 * Paint, JSON templates and a main-thread frame clock (about 60 frames a second).
 */
public final class AndroidPlatformFactory implements IPlatformFactory {
    private static final AndroidPlatformFactory INSTANCE = new AndroidPlatformFactory();
    private static final long FRAME_MS = 16;

    private AndroidPlatformFactory() {
    }

    public static AndroidPlatformFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IYogaNode createYogaNode() {
        return new FlexNode();
    }

    @Override
    public ICoordinateSystem createCoordinateSystem(int coordinateType) {
        // Resources.getSystem() gives whole-screen metrics, independent of any Context.
        return new CoordinateSystem(Resources.getSystem().getDisplayMetrics(), coordinateType);
    }

    @Override
    public IImageLoader createImageLoader() {
        return new AndroidImageLoader();
    }

    @Override
    public IStaticLayout createStaticLayout(int coordinateType) {
        return new AndroidStaticLayout(createCoordinateSystem(coordinateType));
    }

    @Override
    public ImageMeasureFunction createImageMeasureFunction(int coordinateType) {
        return new ImageMeasureFunction(createCoordinateSystem(coordinateType), true);
    }

    @Override
    public IInput createInput(String json) {
        return JSONInput.parse(json);
    }

    @Override
    public IAnimationFrame createAnimationFrame() {
        // Each frame object holds at most one callback; a new request replaces it and restarts the
        // 16 ms countdown.
        return new IAnimationFrame() {
            private final Handler mHandler = new Handler(Looper.getMainLooper());
            private AnimationCallBack mCallBack;
            private final Runnable mTick = new Runnable() {
                @Override
                public void run() {
                    AnimationCallBack callBack = mCallBack;
                    if (callBack != null) {
                        // The next tick is posted before the callback runs, so ticks repeat. If
                        // the callback cancels itself inside onAnimating, the tick just posted is
                        // removed and the loop stops.
                        mHandler.postDelayed(this, FRAME_MS);
                        callBack.onAnimating();
                    }
                }
            };

            @Override
            public void requestAnimationFrame(AnimationCallBack callBack) {
                mCallBack = callBack;
                // Removing first keeps a single pending tick, so repeated requests do not multiply
                // the frame rate.
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, FRAME_MS);
            }

            @Override
            public void cancelAnimationFrame(AnimationCallBack callBack) {
                // Only the current callback can cancel; a cancel for a replaced callback is
                // ignored.
                if (mCallBack == callBack) {
                    mCallBack = null;
                    mHandler.removeCallbacks(mTick);
                }
            }
        };
    }

    @Override
    public ITimer createTimer() {
        // Uptime milliseconds stop advancing while the device is in deep sleep.
        return SystemClock::uptimeMillis;
    }
}
