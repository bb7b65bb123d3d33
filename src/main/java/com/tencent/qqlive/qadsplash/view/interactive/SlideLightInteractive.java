/*
 * Adds nothing to SlideGestureInteractive beyond its own type check and act type. Layout, slide
 * detection, lifecycle and reporting are all inherited.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

/**
 * Slide-up light interaction, light interaction type 3 (slide item); a successful slide reports act type 1025.
 */
public class SlideLightInteractive extends SlideGestureInteractive {
    public SlideLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
    }

    /**
     * True only for type 3 orders that carry the slide item and common item the inherited
     * constructor reads.
     */
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return effect(orderInfo, 3);
    }

    @Override
    protected int getSlideActType() {
        return 1025;
    }
}
