/*
 * Adds a shake detector beside the inherited slide view. It is a DoubleElevenShakeView in
 * interactive mode 1 with the shake item's thresholds, and it is not added to any layout here. A
 * completed shake goes through the same once-only onGestureSuccess as a slide, so whichever
 * gesture finishes first sends the only result. Each lifecycle call runs the slide view's step
 * first, then the detector's.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeListener;
import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeView;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdShakeLightInteractionItem;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

/**
 * Slide-or-shake light interaction, type 11 (slide item and shake item): either a slide up
 * (act type 1025) or shaking the phone as the shake item sets (1014) opens the ad.
 */
public class SlideShakeLightInteractive extends SlideGestureInteractive {
    /**
     * Used only for detection. Its listener ignores progress and icon taps.
     */
    private final DoubleElevenShakeView mShakeDetector;

    public SlideShakeLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        // Read without a null check, which is why effect also requires the shake item.
        SplashAdShakeLightInteractionItem shakeItem = mOrderInfo.lightInteractionItem.shakeItem;
        mShakeDetector = new DoubleElevenShakeView(mContext);
        mShakeDetector.setInteractiveMode(1);
        // Acceleration in hundredths, as in ShakeLightInteractive: 250 means 2.5.
        mShakeDetector.setShakeValue(shakeItem.shakeAcceleration / 100F, shakeItem.shakeTimes);
        mShakeDetector.setOnShakeListener(new DoubleElevenShakeListener() {
            @Override
            public void onShaking(double force, int times) {
            }

            @Override
            public void onShakeComplete(double force) {
                onGestureSuccess(1014);
            }

            @Override
            public void onShakeIconClick() {
            }
        });
    }

    public static boolean effect(SplashAdOrderInfo orderInfo) {
        // The inherited check covers the slide item. The extra check covers the shake item this
        // constructor reads.
        return effect(orderInfo, 11) && orderInfo.lightInteractionItem.shakeItem != null;
    }

    @Override
    protected int getSlideActType() {
        return 1025;
    }

    @Override
    protected void onStartLightInteractive() {
        super.onStartLightInteractive();
        mShakeDetector.start();
    }

    @Override
    protected void onStopLightInteractive() {
        super.onStopLightInteractive();
        mShakeDetector.stop();
    }

    @Override
    protected void onPauseLightInteractive() {
        super.onPauseLightInteractive();
        mShakeDetector.pause();
    }

    @Override
    protected void onResumeLightInteractive() {
        super.onResumeLightInteractive();
        mShakeDetector.resume();
    }
}
