/*
 * Picture splash rendered from a template. `runDetailAlphaAnimation` fades in the banner detail
 * element once a template is shown. The bind action looks up each binding name in the map it is
 * given first. Only if the name is absent does it fall back to the loader's order, which maps
 * "ad_picture" and "ad_video" to the file paths the image manager gives for the order's picture
 * and video URLs.
 */
package com.tencent.qqlive.qadsplash.dynamic.view;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.dynamic.bindaction.AbsBindAction;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.animation.AlphaAnimation;

import java.util.Map;

/**
 * The dynamic-render picture splash: binds the values of the data it is given (a map by name)
 * and, under the names "ad_picture" and "ad_video", the order's cached picture and video files;
 * fades its detail banner in.
 */
public class QAdSplashImageDrView extends AbsQAdDrView {
    private static final String DETAIL_ID = "ad_banner_detail";
    /**
     * The fade runs from alpha 0 to 1 over 500 ms.
     */
    private static final long DETAIL_ALPHA_DURATION = 500L;

    public QAdSplashImageDrView(Context context) {
        super(context);
    }

    public void runDetailAlphaAnimation() {
        BaseElement detail = getElementById(DETAIL_ID);
        // Before a template is shown, or when it has no such element, there is nothing to animate.
        if (detail == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DETAIL_ALPHA_DURATION);
        detail.startAnimation(animation);
    }

    @Override
    protected AbsBindAction createBindAction(QADSplashAdLoader loader) {
        return new AbsBindAction(mPresenter) {
            @Override
            protected Object getValue(String name, Object msg) {
                // This checks `containsKey` rather than the value, so a name mapped to null in the
                // map returns null and does not fall back to the order.
                if (msg instanceof Map && ((Map<?, ?>) msg).containsKey(name)) {
                    return ((Map<?, ?>) msg).get(name);
                }
                // The order is parsed again on each call, so once for each binding that the map
                // does not answer.
                SplashAdOrderInfo order = OrderUtils.parseSplashOrderInfo(loader);
                if (order == null || order.splashUIInfo == null) {
                    return null;
                }
                if ("ad_picture".equals(name) && order.splashUIInfo.pictureInfo != null) {
                    return QADImageManager.get().getFilePathByUrl(order.splashUIInfo.pictureInfo.picUrl);
                }
                if ("ad_video".equals(name) && order.splashUIInfo.videoInfo != null) {
                    return QADImageManager.get().getFilePathByUrl(order.splashUIInfo.videoInfo.videoUrl);
                }
                // Any other name that is not in the map has no value, so its binding is counted as
                // failed.
                return null;
            }
        };
    }
}
