package com.tencent.qqlive.modules.vb.lottie.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 播放 Lottie 动画的 View
 */
public class VBLottieAnimationView extends LottieAnimationView {
    public VBLottieAnimationView(Context context) {
        super(context);
    }

    public VBLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
