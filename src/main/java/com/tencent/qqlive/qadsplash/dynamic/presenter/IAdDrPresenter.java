package com.tencent.qqlive.qadsplash.dynamic.presenter;

import com.tencent.qqlive.qadsplash.dynamic.QAdTemplateAdType;

/**
 * A presenter of a dynamic-render ad: inflates the template of an ad kind, binds the ad's data
 * into it and finds its elements.
 *
 * @param <E> the element type
 * @param <V> the view type
 */
public interface IAdDrPresenter<E, V> {
    E getElementById(String id);

    boolean bindData(Object msg);

    boolean inflateTemplate(@QAdTemplateAdType.DRAdType String adType, long adId);

    V getView();
}
