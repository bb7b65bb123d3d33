package com.tencent.qqlive.qadsplash.dynamic.presenter;

import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.dynamic.view.AbsQAdDrView;
import com.tencent.qqlive.qadsplash.splash.IQADSplashViewEventHandler;
import com.tencent.qqlive.qadsplash.splash.IQADSplashViewReportHandler;
import com.tencent.vigx.dynamicrender.element.BaseElement;

/**
 * Told what a dynamic-render splash presenter does: its set-up with the ad, the binding of the
 * ad's data, clicks on its elements and the end of the ad.
 */
public interface IPresenterListener {
    void init(QADSplashAdLoader loader, IQADSplashViewEventHandler eventHandler,
            IQADSplashViewReportHandler reportHandler);

    void onBeginBind();

    void onEndBind(boolean success);

    void onClick(AbsQAdDrView view, BaseElement element);

    void onAdEnd();
}
