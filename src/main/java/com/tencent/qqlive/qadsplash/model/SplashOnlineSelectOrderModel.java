/*
 * Runs one real-time splash order selection. `refresh` gathers the UIDs of today's candidate
 * orders on the calling thread: hot-start orders when the launch type is 2, cold-start orders
 * otherwise. It then posts them on an IO thread and records the outcome in `getRequestResult` and
 * `getResponse`. It reports the result and counts down the caller's latch. A caller holding the
 * latch can wait on it for up to `getTimeOut` ms and then read the result, which stays
 * `REQUEST_RESULT_NONE` until the request ends.
 */
package com.tencent.qqlive.qadsplash.model;

import android.os.SystemClock;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollRequest;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 开屏实时选单：把今天手上的候选订单发给广告服务，由服务端选出要播的订单；
 * 结束（成功或失败）时 countDown 调用方的 latch，并上报选单结果。
 */
public class SplashOnlineSelectOrderModel {
    private static final String TAG = "SplashOnlineSelectOrderModel";

    /** 请求结果：未结束 / 成功 / 网络失败 / 服务端错误码 */
    public static final int REQUEST_RESULT_NONE = 0;
    /**
     * Success needs a zero error code and a non-empty `uoidSet`.
     */
    public static final int REQUEST_RESULT_SUCCESS = 1;
    /**
     * The request itself failed: network, non-200 HTTP status or decode error.
     */
    public static final int REQUEST_RESULT_NET_ERROR = 2;
    /**
     * The reply was decoded but has a nonzero error code or no `uoidSet`.
     */
    public static final int REQUEST_RESULT_SERVER_ERROR = 3;

    private final CountDownLatch mLatch;
    private final int mLaunchType;
    private final int mTimeOut;
    /**
     * This flag is only written to the log in `refresh`.
     */
    private final boolean mIsTodayShownFirstBrush;
    /**
     * Set before `refresh` or `getTimeOut`. It goes into the configured timeout lookup and the
     * log.
     */
    private boolean mNoCache;
    private volatile SplashAdRealtimePollResponse mResponse;
    /**
     * Volatile because the IO thread writes it and the thread that waited on the latch reads it.
     */
    private volatile int mRequestResult = REQUEST_RESULT_NONE;

    public SplashOnlineSelectOrderModel(CountDownLatch latch, int launchType, int timeOut) {
        mLatch = latch;
        mLaunchType = launchType;
        mTimeOut = timeOut;
        mIsTodayShownFirstBrush = OrderUtils.firstOrderShown();
    }

    /**
     * 等待时长按配置（见 getTimeOut）。
     */
    public SplashOnlineSelectOrderModel(CountDownLatch latch, int launchType, boolean isTodayShownFirstBrush) {
        mLatch = latch;
        mLaunchType = launchType;
        // A value of -1 makes `getTimeOut` look up the configured timeout.
        mTimeOut = -1;
        mIsTodayShownFirstBrush = isTodayShownFirstBrush;
    }

    public void setNoCache(boolean noCache) {
        mNoCache = noCache;
    }

    /**
     * 等待实时选单的时长，毫秒。
     */
    public int getTimeOut() {
        // A timeout given to the constructor, such as 800, is returned as is; 0 is also returned
        // as given.
        if (mTimeOut >= 0) {
            return mTimeOut;
        }
        // The lookup gets a selection request built from the launch type and no-cache flag. The
        // boolean is true for every launch type but 2.
        return QAdSplashConfigInstance.getSplashOnlineCPMTimeout(new SplashSelOrderRequest(mLaunchType, mNoCache, 0),
                mLaunchType != 2);
    }

    public SplashAdRealtimePollResponse getResponse() {
        return mResponse;
    }

    public int getRequestResult() {
        return mRequestResult;
    }

    /**
     * 在 IO 线程发出请求。
     */
    public void refresh() {
        final SplashAdRealtimePollRequest request = new SplashAdRealtimePollRequest();
        request.launchType = mLaunchType;
        request.dateKey = QADUtil.getTodayDate();
        request.candidateUids = new ArrayList<>();
        SplashAdPreloadIndex todayIndex = OrderUtils.getTodayIndex(request.dateKey);
        List<SplashAdOrderInfo> candidates = mLaunchType == 2 ? OrderUtils.getAllTodayHotStartOrders(todayIndex)
                : OrderUtils.getAllTodayColdStartOrders(todayIndex);
        for (SplashAdOrderInfo order : candidates) {
            // Orders without a UID are skipped; for example, 3 candidates with one null UID send 2
            // UIDs.
            if (order.splashUID != null) {
                request.candidateUids.add(order.splashUID);
            }
        }
        QAdLog.i(TAG, "refresh, launchType=" + mLaunchType + ", candidates=" + request.candidateUids.size()
                + ", noCache=" + mNoCache + ", firstBrushShown=" + mIsTodayShownFirstBrush);
        // The request is fully built before this point, so the IO task only reads it.
        QAdThreadManager.INSTANCE.execIo(() -> {
            long start = SystemClock.elapsedRealtime();
            SplashAdRealtimePollResponse response = new SplashAdRealtimePollResponse();
            boolean success = SplashAdPreloadModel.post(SplashAdPreloadModel.PATH_REALTIME_POLL, request, response);
            long cost = SystemClock.elapsedRealtime() - start;
            if (!success) {
                // The response object is not stored, so `getResponse` keeps its earlier value
                // (null on a first run).
                mRequestResult = REQUEST_RESULT_NET_ERROR;
                OnlineReportHelper.reportNewMTAFailed(null, cost, 0, -1, getTimeOut());
            } else if (response.errCode != 0 || response.uoidSet == null || response.uoidSet.isEmpty()) {
                // The failed reply is kept so callers can read its error code.
                mResponse = response;
                mRequestResult = REQUEST_RESULT_SERVER_ERROR;
                OnlineReportHelper.reportNewMTAFailed(response, cost, 0, response.errCode, getTimeOut());
            } else {
                mResponse = response;
                mRequestResult = REQUEST_RESULT_SUCCESS;
                OnlineReportHelper.reportNewMTASuccess(response, cost, 0);
            }
            // The latch is counted down once in every branch, after the result fields are written.
            if (mLatch != null) {
                mLatch.countDown();
            }
        });
    }
}
