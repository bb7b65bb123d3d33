/*
 * Landscape variant of the immersive controller. It reuses the whole update flow of its parent and
 * swaps only the hooks: a horizontal sub-controller provider, a single horizontal view,
 * ad_screen_status 1, the horizontal player-event manager and the horizontal report call.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.immersivead.QAdImmersiveHorizontalViewController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.provider.QADBaseSubControllerProvider;
import com.tencent.qqlive.modules.qadsdk.impl.v2.provider.QADImmersiveHorizontalSubControllerProvider;
import com.tencent.qqlive.qadfeed.report.FeedAdReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.universal.UVPlayerHorizontalEventListenerMgr;
import com.tencent.qqlive.qaduikit.immersive.landscape.QAdImmersiveHorizontalView;

/**
 * <p>
 *     横屏模式下，沉浸式详情页的Controller
 * </p>
 */
public class QADFeedImmersiveHorizontalController extends QADFeedImmersiveController{
    protected static final String TAG = "QADFeedImmersiveHorizontalController";

    public QADFeedImmersiveHorizontalController(Context context) {
        super(context);
    }

    @Override
    @NonNull
    protected QADBaseSubControllerProvider createControllerProvider() {
        return new QADImmersiveHorizontalSubControllerProvider(this);
    }

    /**
     * Same lookup as the parent, but marks the params with ad_screen_status 1 instead of 0.
     */
    @Override
    protected QAdVrReportParams getVrReportParams() {
        QAdVrReportParams params = (QAdVrReportParams) mQAdCardExtraData.getExtra("vrReportParam", null);
        if (params != null) {
            params.addParam("ad_screen_status", 1);
        }
        return params;
    }

    /**
     * Ignores isOptimize and the V2 config flag, and does not set the UI9 flag; one view type and
     * its matching view controller are always used.
     */
    @Override
    protected void initView(boolean isOptimize) {
        QAdImmersiveHorizontalView adView;
        adView = new QAdImmersiveHorizontalView(mContext);
        mAdViewController = new QAdImmersiveHorizontalViewController(adView, mContext);
        mQADView = adView;
        mDisplayView = adView.getVideoLayout();
    }

    @Override
    protected void registerEventHandler() {
        // Registers with the horizontal manager, so player events are routed apart from the
        // portrait ones.
        UVPlayerHorizontalEventListenerMgr.get().register(mAdFeedInfo, mPlayerEventHandler);
    }

    @Override
    protected void setReportData() {
        // Same event code and zero arguments as the parent, sent through the horizontal report
        // entry.
        FeedAdReport.onHorizontalEventReport(mAdFeedInfo, 7, 0L, 0, 0, mAdFeedInfo.order_item);
    }
}
