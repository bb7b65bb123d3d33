package com.tencent.qqlive.qadsplash.view.interactive;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

/**
 * Scroll (slide along the page) light interaction, light interaction type 8 (slide item); a successful slide reports act type 1026.
 */
public class ScrollLightInteractive extends SlideGestureInteractive {
    public ScrollLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
    }

    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return effect(orderInfo, 8);
    }

    @Override
    protected int getSlideActType() {
        return 1026;
    }
}
