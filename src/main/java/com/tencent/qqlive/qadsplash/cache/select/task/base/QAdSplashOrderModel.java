package com.tencent.qqlive.qadsplash.cache.select.task.base;

import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;

/**
 * State that one selection run shares between its tasks: the request's launch type and no-cache
 * flag, the network state and first-brush state at the start, the first-brush order held back by
 * the first-brush task, and the online response stored by the online task.
 */
public class QAdSplashOrderModel {
    private final int mLaunchType;
    private final boolean mNoCache;
    private final boolean mNetworkAvailable;
    private final boolean mTodayShownFirstBrush;
    // Written by one task and read by a later one, possibly on another io thread.
    private volatile QADOrderHolder mHoldFirstBrushOrder;
    private volatile SplashAdRealtimePollResponse mOnlineResponse;

    public QAdSplashOrderModel(int launchType, boolean noCache, boolean networkAvailable,
                               boolean todayShownFirstBrush) {
        mLaunchType = launchType;
        mNoCache = noCache;
        mNetworkAvailable = networkAvailable;
        mTodayShownFirstBrush = todayShownFirstBrush;
    }

    public int getLaunchType() {
        return mLaunchType;
    }

    public boolean isNoCache() {
        return mNoCache;
    }

    public boolean isNetworkAvailable() {
        return mNetworkAvailable;
    }

    public boolean isTodayShownFirstBrush() {
        return mTodayShownFirstBrush;
    }

    public QADOrderHolder getHoldFirstBrushOrder() {
        return mHoldFirstBrushOrder;
    }

    /**
     * The first-brush task holds its order here when it has no resource yet; the local task then
     * returns it.
     */
    public void setHoldFirstBrushOrder(QADOrderHolder holdFirstBrushOrder) {
        mHoldFirstBrushOrder = holdFirstBrushOrder;
    }

    public SplashAdRealtimePollResponse getOnlineResponse() {
        return mOnlineResponse;
    }

    public void setOnlineResponse(SplashAdRealtimePollResponse onlineResponse) {
        mOnlineResponse = onlineResponse;
    }
}
