/*
 * Lets the host supply custom views to the ad SDK. For now that is a Lottie animation view built
 * from the standard view constructor arguments.
 */
package com.tencent.qqlive.bridge.service;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadview.IQAdViewService;
import com.tencent.qqlive.qadview.lottie.ILottieAnimationView;

/**
 * AD的业务方须实现这个类，以下统称QAd View模块提供方(QAd View Provider)。用于给AD SDK提供自定义View的能力。
 */
public abstract class QAdViewServiceBase implements IQAdViewService {

    /**
     * Each concrete provider must implement this and return a view built from the given context,
     * attributes and default style.
     */
    @Override
    public abstract ILottieAnimationView getLottieView(Context context, AttributeSet attributeSet, int defStyleAttr);

}
