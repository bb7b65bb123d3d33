/*
 * Owns one dynamic mid ad manager, forwards setup calls to it, and acts as its IDynamicAdListener.
 * The constructor builds the manager with this controller as its listener and registers it in the
 * caller's shared frame ad map under its ad type. When the manager asks to be removed,
 * onRemoveDynamicAdManager drops that entry from the same map. Apart from updateContext, which
 * also passes the context to the scheduled ad singleton, each setter just delegates to the
 * manager.
 */
package com.tencent.qqlive.mediaad.dynamicad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.dynamicad.schedule.QAdScheduledAdManager;
import com.tencent.qqlive.mediaad.impl.IQAdFrameAd;
import com.tencent.qqlive.qadconfig.adinfo.QAdInsideVideoConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QAdDynamicAdController implements IDynamicAdListener {
    // 动态广告间隔
    public static final long DEFAULT_REQUEST_INTERVAL = QAdInsideVideoConfig.sDefaultDynamicMidRequestInterval.get();

    private QAdDynamicMidAdManager mDynamicMidManager;
    private ConcurrentHashMap<Integer, IQAdFrameAd> mQAdFrameAdMap;

    public QAdDynamicAdController(ConcurrentHashMap<Integer, IQAdFrameAd> qAdFrameAdMap) {
        mDynamicMidManager = new QAdDynamicMidAdManager(this);
        // With a null map the manager still exists and receives every forwarded call, but it is
        // never registered, and removal requests are ignored because mQAdFrameAdMap stays null.
        if (qAdFrameAdMap == null) {
            return;
        }
        this.mQAdFrameAdMap = qAdFrameAdMap;
        this.mQAdFrameAdMap.put(mDynamicMidManager.getAdType(), mDynamicMidManager);
    }

    public QAdBasePlayTimingManager getDynamicAdManager(int adType) {
        // Only type 3 maps to a manager; any other type yields null, so callers must check the
        // result.
        switch (adType) {
            case 3: {
                return mDynamicMidManager;
            }
            default:{
                return null;
            }
        }
    }

    @Override
    public void onRemoveDynamicAdManager(int adType) {
        if (mQAdFrameAdMap != null) {
            mQAdFrameAdMap.remove(adType);
        }
    }

    public void releaseDynamicAdManager() {
        mDynamicMidManager.release();
    }

    public void setAnchorRequestId(String requestId) {
        mDynamicMidManager.setAnchorRequestId(requestId);
    }

    public void setFirstRequestInterVal(long firstRequestInterval) {
        mDynamicMidManager.setFirstRequestInterval(firstRequestInterval);
    }

    public void setFrameAdListener(IQAdFrameAd.IFrameAdListener frameAdListener) {
        mDynamicMidManager.setFrameAdListener(frameAdListener);
    }

    public void setTimingInterval(long timingInterval) {
        mDynamicMidManager.setTimingInterval(timingInterval);
    }

    public synchronized void setTransparentData(Map<String, String> mTransparentData) {
        mDynamicMidManager.setTransparentData(mTransparentData);
    }

    /**
     * 是否使用新实时更新广告接口
     * @param useNewRealTimeUpdateAd
     */
    public void setUseNewRealTimeUpdateAd(boolean useNewRealTimeUpdateAd) {
        mDynamicMidManager.setUseNewRealTimeUpdateAd(useNewRealTimeUpdateAd);
    }

    public void startDynamicAdCount(boolean doImmediateRequest, long countDownTimeOut) {
        mDynamicMidManager.startDynamicAdCountIfNeed(doImmediateRequest, countDownTimeOut);
    }

    public void updateContext(Context context) {
        mDynamicMidManager.updateContext(context);
        QAdScheduledAdManager.getInstance().updateContext(context);
    }

    public void updateFrameAdViewGroup(ViewGroup frameAdViewGroup) {
        mDynamicMidManager.updateFrameAdViewGroup(frameAdViewGroup);
    }
}
