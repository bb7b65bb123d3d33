package com.tencent.qqlive.qadview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadview.lottie.ILottieAnimationView;

/**
 * Views the host app makes for the ad SDK.
 */
public interface IQAdViewService {
    ILottieAnimationView getLottieView(Context context, AttributeSet attributeSet, int defStyleAttr);
}
