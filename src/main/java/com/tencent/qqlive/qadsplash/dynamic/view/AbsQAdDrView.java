package com.tencent.qqlive.qadsplash.dynamic.view;

import android.content.Context;

import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.dynamic.bindaction.AbsBindAction;
import com.tencent.qqlive.qadsplash.dynamic.presenter.DrPresenterAdapter;
import com.tencent.qqlive.qadsplash.dynamic.reversion.VGView;

/**
 * A dynamic-render ad view: shows the template of an ad kind (through its presenter adapter) and
 * binds the ad's data into it with the bind action of the concrete view.
 */
public abstract class AbsQAdDrView extends VGView {
    protected final DrPresenterAdapter mPresenter;

    public AbsQAdDrView(Context context) {
        super(context);
        mPresenter = new DrPresenterAdapter(this);
    }

    /** Shows the template of the ad kind and id; false if there is none or it does not parse. */
    public boolean inflateTemplate(String adType, long adId) {
        return mPresenter.inflateTemplate(adType, adId);
    }

    /** Binds the data into the shown template; false unless every binding was set. */
    public boolean bindData(Object msg, QADSplashAdLoader loader) {
        mPresenter.setBindAction(createBindAction(loader));
        return mPresenter.bindData(msg);
    }

    protected abstract AbsBindAction createBindAction(QADSplashAdLoader loader);
}
