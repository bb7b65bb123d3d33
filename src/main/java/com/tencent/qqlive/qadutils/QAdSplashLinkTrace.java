/*
 * Records the progress of a linked splash ad as trace events, keeping the splash card group id,
 * focus order id and launch way in a process-wide singleton. traceShowSplashAdLinkFocus must run
 * first with an order that carries ad_group_id. Until then, report drops every event. The
 * exception is traceCarouseRegister, which queues events in mCacheEventList and flushes them on
 * its first call after the group id is known. Each reported event is added to mExposedEventList.
 * In debug builds that list suppresses repeats, and hasExposeFocusVR/CGI query it.
 */
package com.tencent.qqlive.qadutils;

import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.SplashAdLinkAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadutils.QAdTraceReport.EVENT;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QAdSplashLinkTrace {
    private static final String TAG = "QAdSplashLinkTrace";

    /** 联动订单类型：焦点 */
    public static final int LINK_TYPE_FOCUS = 1;

    /** 冷启动 launch_way的值*/
    private static final String COLD = "1";
    /** 服务的orderId*/
    private volatile String mFocusOrderId;

    /** 开屏卡片的gid*/
    private volatile String mSplashAdGroupId;
    /** 已上报的事件，调试模式下不重复上报*/
    private final ArrayList<String> mExposedEventList = new ArrayList<>();

    /** 冷热启动*/
    private String mLaunchWay = COLD;

    /** 缓存服务上报的事件 */
    private CopyOnWriteArrayList<String> mCacheEventList = new CopyOnWriteArrayList<>();

    /**
     * The instance is built once, when the first getInstance call loads Holder.
     */
    public static QAdSplashLinkTrace getInstance() {
        return QAdSplashLinkTrace.Holder.holder;
    }

    public void traceShowSplashAdLinkFocus(SplashAdOrderInfo splashInfo, String launchWay) {
        if (splashInfo == null) {
            return;
        }
        Map<String, String> extraMap = VRParamParseUtils.getCommonExposureClickParams(splashInfo);
        // Without a non-empty ad_group_id nothing is stored or reported, and mLaunchWay keeps its
        // previous value.
        String adGroupId = extraMap == null ? null : extraMap.get("ad_group_id");
        if (TextUtils.isEmpty(adGroupId)) {
            return;
        }
        // Both fields are set before report runs, because report returns early while the group id
        // is empty.
        mLaunchWay = launchWay;
        mSplashAdGroupId = adGroupId;

        report(EVENT.SHOW_SPLASH_AD_HAS_LINK);
        /** 如果有服务才上报*/
        if (!com.tencent.qqlive.utils.Utils.isEmpty(splashInfo.linkAdOrderInfoList)) {
            // Only the first list entry counts. A focus id is taken only when that entry has
            // linkFocusInfo and orderType equals LINK_TYPE_FOCUS (1). Otherwise the method returns
            // after reporting "201" alone, without "202".
            SplashAdLinkAdOrderInfo linkInfo = splashInfo.linkAdOrderInfoList.get(0);
            String focusId = linkInfo != null && linkInfo.linkFocusInfo != null && linkInfo.orderType == LINK_TYPE_FOCUS ?
                    linkInfo.linkFocusInfo.adId : null;
            if (TextUtils.isEmpty(focusId)) {
                return;
            }
            // The stored id becomes the default order id that report(String) attaches to every
            // later event.
            mFocusOrderId = focusId;
            report(EVENT.SHOW_SPLASH_AD_HAS_FOCUS_ID);
        } else {
            report(EVENT.HAS_LINK_NO_LINK_LIST);
        }
    }

    public void traceShowSplashAdExpose() {
        report(EVENT.SHOW_SPLASH_AD_EXPOSE);
    }

    public void traceShowHomeFragment() {
        report(EVENT.SHOW_HOME_FRAGMENT);
    }

    public synchronized void traceCarouseRegister(String event) {
        // 开屏卡片gid未就绪时先缓存事件
        if (TextUtils.isEmpty(mSplashAdGroupId)) {
            addCacheEvent(event);
            return;
        }
        // Flushing first keeps the arrival order. For example, with A and B cached, a call with C
        // reports A, B, then C.
        reportCacheEvent();
        report(event);
    }

    public void traceFocus(String event, String qadFocusOrderId) {
        if (TextUtils.isEmpty(qadFocusOrderId)) {
            report(event);
            return;
        }
        // An empty id falls back to the stored mFocusOrderId through report(String).
        report(event, qadFocusOrderId);
    }

    private void report(String event) {
        report(event, mFocusOrderId);
    }

    private synchronized void report(String event, String qadFocusOrderId) {
        // Events that arrive before the group id is known are dropped here, not cached.
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(mSplashAdGroupId)) {
            return;
        }
        // Repeats are skipped only in debug builds. Otherwise each call reports again and adds
        // another copy of the event to the list.
        if (QADUtilsConfig.isDebug() && mExposedEventList.contains(event)) {
            return;
        }
        mExposedEventList.add(event);
        QAdLog.i(TAG, "report() " + event + ", " + mSplashAdGroupId + ", " + qadFocusOrderId);
        // trace上报；
        QAdTraceReport.trace(event, mLaunchWay, mSplashAdGroupId, qadFocusOrderId);
    }

    /**
     * 是否已上报：VR曝光成功事件
     * @return true 已上报，false 未上报
     */
    public synchronized boolean hasExposeFocusVR() {
        // This is true only once "224" has actually passed through report, which needs the group
        // id to be set.
        return mExposedEventList.contains(EVENT.LINK_FOCUS_VR_EXPOSE_SUCCESS);
    }

    /**
     * 是否已上报：CGI曝光成功事件
     * @return true 已上报，false 未上报
     */
    public synchronized boolean hasExposeFocusCGI() {
        return mExposedEventList.contains(EVENT.LINK_FOCUS_CGI_EXPOSE_SUCCESS);
    }

    private void addCacheEvent(String event) {
        mCacheEventList.add(event);
        QAdLog.i(TAG, "report() mCacheEventList.add: " + event);
    }

    private void reportCacheEvent() {
        if (mCacheEventList.size() > 0) {
            for (String event : mCacheEventList) {
                report(event);
            }
            // The loop runs over a snapshot of the copy-on-write list, and report checks the group
            // id again for each event. The list is emptied only after every cached event has been
            // sent.
            mCacheEventList.clear();
        }
    }

    private static class Holder {
        private static final QAdSplashLinkTrace holder = new QAdSplashLinkTrace();
    }
}
