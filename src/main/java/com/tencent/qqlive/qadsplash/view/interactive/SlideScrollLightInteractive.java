/*
 * Only fixes the type check and act type. View building, slide detection, lifecycle and reporting
 * all come from SlideGestureInteractive.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

/**
 * Slide-and-scroll light interaction, light interaction type 10 (slide item); a successful slide reports act type 1027.
 */
public class SlideScrollLightInteractive extends SlideGestureInteractive {
    public SlideScrollLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
    }

    /**
     * True only for type 10 orders that carry the slide item and common item the inherited
     * constructor reads.
     */
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return effect(orderInfo, 10);
    }

    @Override
    protected int getSlideActType() {
        return 1027;
    }
}
