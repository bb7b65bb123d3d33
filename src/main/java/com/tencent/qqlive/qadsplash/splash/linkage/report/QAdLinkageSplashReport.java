/*
 * Builds and sends linkage splash analytics events through QAdMTAReportUtils.reportUserEvent from
 * a single shared instance. Callers first store the current splash order and focus order with the
 * two setters. Each do*Report method then reads ids and report fields from those stored orders,
 * through getters that mostly fall back to an empty string when part of an order is missing.
 * Splash-side events also carry the link id and the select id from QADSplashHelper, and show-state
 * events add the live linkage flags of QAdLinkageSplashManager. Only the animation-failed event
 * has a send-once guard.
 */
package com.tencent.qqlive.qadsplash.splash.linkage.report;

import com.tencent.qqlive.ona.protocol.jce.AdFocusOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.splash.linkage.QAdLinkageSplashManager;

import java.util.HashMap;

/**
 * An enum with one constant, so INSTANCE is the single object holding the last orders set, shared
 * by every caller.
 */
public enum  QAdLinkageSplashReport {
    INSTANCE;
    public boolean linkagePlayReported = false;
    /**
     * The last splash order passed to setSplashOrderInfo. Each call replaces it, and it may be
     * null.
     */
    private SplashAdOrderInfo splashInfo;
    private AdFocusOrderInfo focusInfo;
    /**
     * Set after the first animation-failed event and never cleared here, so only the first failure
     * reason of the instance's lifetime is sent.
     */
    private boolean animationFailReported = false;

    /**
     * Must be called before the splash-side reports, otherwise they send empty report params,
     * report key and link id.
     */
    public void setSplashOrderInfo(SplashAdOrderInfo orderInfo) {
        splashInfo = orderInfo;
    }

    public void setFocusOrderInfo(AdFocusOrderInfo orderInfo) {
        focusInfo = orderInfo;
    }

    /**
     * Sent on every call, with no send-once guard.
     */
    public void doAnimationReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageAnimation", params);
    }

    /**
     * Example: a call with USER_CLICK_SPLASH and then one with FOCUS_VIEW_NOT_READY send a single
     * event carrying "1". The second call stops at the guard.
     */
    public void doAnimationFailedReport(String reason) {
        if (animationFailReported) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("failedReason", reason);
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageAnimationFailed", params);
        animationFailReported = true;
    }

    public void doAnimationExceptionReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageAnimationException", params);
    }

    /**
     * The location argument picks whose ids go into the event. Only an exact match of
     * Location.FOCUS uses the focus order; SPLASH, null or any other value uses the splash order.
     * location and buttonState are sent as given.
     */
    public void doSplashVolumeButtonReport(String location, String buttonState) {
        HashMap<String, String> params = new HashMap<>();
        // Calling equals on the constant means a null location does not throw.
        boolean isFocus = SplashLinkageParams.Location.FOCUS.equals(location);
        params.put("adReportParams", isFocus ? getFocusAdReportParams() : getSplashAdReportParams());
        params.put("adReportKey", isFocus ? getFocusAdReportKey() : getSplashAdReportKey());
        params.put("orderId", isFocus ? getFocusOrderId() : getSplashOrderId());
        params.put("buttonState", buttonState);
        params.put("location", location);
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageVolumeButtonClicked", params);
    }

    public void doFocusMaskShowReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getFocusAdReportParams());
        params.put("adReportKey", getFocusAdReportKey());
        params.put("orderId", getFocusOrderId());
        QAdMTAReportUtils.reportUserEvent("QAdFocusMaskShow", params);
    }

    public void doFocusClickReport(String clickArea) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getFocusAdReportParams());
        params.put("adReportKey", getFocusAdReportKey());
        params.put("orderId", getFocusOrderId());
        params.put("clickArea", clickArea);
        QAdMTAReportUtils.reportUserEvent("QAdFocusUIElementClick", params);
    }

    /**
     * The only event that records the network cell type. It is read at send time and stored as a
     * decimal string.
     */
    public void doLinkageStartRequestReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        // The requestId key carries the select id from QADSplashHelper, not an id read from the
        // stored order.
        params.put("requestId", QADSplashHelper.getSelectId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageStartRequest", params);
    }

    public void doLinkageRequestSuccessReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("requestId", QADSplashHelper.getSelectId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageRequestSuccess", params);
    }

    /**
     * errorCode is converted with String.valueOf, so -1 is sent as "-1".
     */
    public void doLinkageRequestFailedReport(int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("errorCode", String.valueOf(errorCode));
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("requestId", QADSplashHelper.getSelectId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageRequestFail", params);
    }

    public void doLinkageInsertSuccessReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("requestId", QADSplashHelper.getSelectId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageSplashEndInsertSuc", params);
    }

    /**
     * reason and splashEndStatus match the codes in SplashLinkageParams.InsertFailedReason and
     * EndStatus but are sent without any check.
     */
    public void doLinkageInsertFailedReport(String reason, String splashEndStatus) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adReportParams", getSplashAdReportParams());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("failedReason", reason);
        params.put("endStatus", splashEndStatus);
        params.put("requestId", QADSplashHelper.getSelectId());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageSplashEndInsertFail", params);
    }

    /**
     * The two flags are read from QAdLinkageSplashManager when the call is made and encoded as "1"
     * or "0". For example, a splash linked with a focus ad that is no longer splashing sends
     * isLinkageWithFocusAd=1 and isLinkageSplashing=0.
     */
    public void doLinkageShowStateReport(String showState) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("isLinkageWithFocusAd", QAdLinkageSplashManager.INSTANCE.isLinkageWithFocusAd ? "1" : "0");
        params.put("isLinkageSplashing", QAdLinkageSplashManager.INSTANCE.isLinkageSplashing ? "1" : "0");
        params.put("adReportParams", getSplashAdReportParams());
        params.put("requestId", QADSplashHelper.getSelectId());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("state", showState);
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageShowState", params);
    }

    /**
     * Uses the same event name as doLinkageShowStateReport, so the reports from the two methods
     * differ only by the extra originalExpUrl field.
     */
    public void doLinkageShowStateReportWithUrl(String showState, String tourl) {
        HashMap<String, String> params = new HashMap<>(9);
        params.put("isLinkageWithFocusAd", QAdLinkageSplashManager.INSTANCE.isLinkageWithFocusAd ? "1" : "0");
        params.put("isLinkageSplashing", QAdLinkageSplashManager.INSTANCE.isLinkageSplashing ? "1" : "0");
        params.put("originalExpUrl", QADUtil.getSafeString(tourl));
        params.put("adReportParams", getSplashAdReportParams());
        params.put("requestId", QADSplashHelper.getSelectId());
        params.put("adReportKey", getSplashAdReportKey());
        params.put("orderId", getSplashOrderId());
        params.put("linkId", getLinkId());
        params.put("state", showState);
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkageShowState", params);
    }

    /**
     * vid and playType come from the caller. doFocusReplaceReport instead reads the vid from the
     * stored focus order.
     */
    public void doFocusPlayStartReport(String vid, String playType) {
        HashMap<String, String> params = new HashMap<>(5);
        params.put("adReportParams", getFocusAdReportParams());
        params.put("adReportKey", getFocusAdReportKey());
        params.put("orderId", getFocusOrderId());
        params.put("playType", playType);
        params.put("focusVid", vid);
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkVidStart", params);
    }

    public void doFocusReplaceReport() {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("adReportParams", getFocusAdReportParams());
        params.put("adReportKey", getFocusAdReportKey());
        params.put("orderId", getFocusOrderId());
        params.put("focusVid", getFocusVid());
        QAdMTAReportUtils.reportUserEvent("QAdSplashLinkFocusReplaceEventReport", params);
    }

    /**
     * Each level, splashInfo, then adBaseInfo, then reportInfo, is checked, so a missing piece
     * gives "" instead of a NullPointerException. The field itself can still be null.
     */
    private String getSplashAdReportParams() {
        if (splashInfo != null
                && splashInfo.adBaseInfo != null
                && splashInfo.adBaseInfo.reportInfo != null) {
            return splashInfo.adBaseInfo.reportInfo.adReportParams;
        }
        return "";
    }

    private String getSplashAdReportKey() {
        if (splashInfo != null
                && splashInfo.adBaseInfo != null
                && splashInfo.adBaseInfo.reportInfo != null) {
            return splashInfo.adBaseInfo.reportInfo.adReportKey;
        }
        return "";
    }

    /**
     * How a null splashInfo is handled is left to OrderUtils.getOrderId.
     */
    private String getSplashOrderId() {
        return OrderUtils.getOrderId(splashInfo);
    }

    private String getFocusAdReportParams() {
        if (focusInfo != null && focusInfo.exposureItem != null) {
            return focusInfo.exposureItem.adReportParams;
        }
        return "";
    }

    private String getFocusAdReportKey() {
        if (focusInfo != null && focusInfo.exposureItem != null) {
            return focusInfo.exposureItem.adReportKey;
        }
        return "";
    }

    private String getFocusVid() {
        if (focusInfo != null && focusInfo.videoInfo != null) {
            return focusInfo.videoInfo.vid;
        }
        return "";
    }

    /**
     * The focus order's adId is used as its order id in every focus event.
     */
    private String getFocusOrderId() {
        return focusInfo != null ? focusInfo.adId : "";
    }

    /**
     * Empty when no splash order is set or the order has no splashLinkInfo.
     */
    private String getLinkId() {
        if (splashInfo != null && splashInfo.splashLinkInfo != null) {
            return splashInfo.splashLinkInfo.linkId;
        }
        return "";
    }

}
