/*
 * Sends dev-report events for independent ad requests and ad replacement on the channel feed page.
 * Each public report method builds a fresh HashMap of parameters and passes it to doReport, which
 * adds the page scene and a QAdDevEvent under "ad_event" before calling QAdDevReport. The nested
 * annotation types only hold constants: event names, parameter keys, values and fail reason codes.
 * sPendingAdCount is static state written by setPendingAdCount and read by both replace-start
 * reports. The report methods do not check enableDevReport themselves, so callers are expected to
 * do that first.
 */
package com.tencent.qadsdk.indad.reporter;

import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadutils.devreport.dev.QAdDevEvent;
import com.tencent.qqlive.qadutils.devreport.dev.QAdDevReport;

import java.util.HashMap;

/**
 * <p>
 * 频道页独立请求广告的数据汇报
 */
public class QADChannelFeedIndReport {
    /**
     * Event names; request start and result events come from the request methods, and the replace
     * events from the replace methods.
     */
    @interface EventId {
        String EVENT_REQUEST_START = "feed_dar_ind_request_start";
        String EVENT_REQUEST_RESULT = "feed_dar_ind_receive_response";
        String EVENT_REPLACE_START = "feed_dar_replace_ad_start";
        String EVENT_REPLACE_END = "feed_dar_replace_ad_end";
    }

    @interface ParamKey {
        String SCENE = "pageScene";
        String RESULT = "result";
        String IS_BUSY = "isBusy";
        String PENDING_AD_COUNT = "pendingAdCount";
        String ERROR = "error";
        String RESPONSE_AD_COUNT = "responseAdCount";
        String IS_SLIDE_NEXT = "isSlideNext";
        String START_REPLACE_POS = "startReplacePos";
        String IS_REPLACE_AD = "isReplaceAd";
        String FIND_AD_OFFSET = "findAdOffset";
        String REPLACE_AD_POS = "replacedAdPos";
        String FAIL_REASON = "failReason";
    }

    @interface ParamValue {
        int RESULT_SUCCESS = 1;
        int RESULT_FAILED = 0;

        String SCENE_FEED = "datafeed";
    }

    /**
     * Reason codes from 0 to 6; reportReplaceStartFailed writes whatever int it gets as failReason
     * under the failReason key without checking it against these.
     */
    public @interface FindFailedReason {
        /**
         * 寻找替换广告失败，没有初始化时被调用
         */
        int NO_INIT = 0;

        /**
         * 寻找替换广告失败，没有指定范围内的区域被曝光过
         */
        int NO_EXPOSURE = 1;

        /**
         * 寻找替换广告失败，没在指定范围的有效区域中找到
         */
        int NO_IN_RANGE = 2;

        /**
         * 寻找替换广告失败，没有可用订单
         */
        int NO_AVAILABLE_ORDER = 3;

        /**
         * 寻找替换广告失败，没有找到替换起始位置
         */
        int NO_IN_REPLACE_POS = 4;

        /**
         * 寻找替换广告失败，没有在给定范围内找到可替换的广告
         */
        int NO_FIND_REPLACE_AD = 5;

        /**
         * 在上滑的情况下，寻找到的替换起始位置是非广告位置
         */
        int NO_AT_AD_PLACE = 6;
    }

    /**
     * Static and unsynchronized, so it is shared by every caller. It starts at 0 and keeps the
     * last value passed to setPendingAdCount until the next call.
     */
    private static int sPendingAdCount = 0;

    public static boolean enableDevReport() {
        // Reads the config flag on every call, so a change to the flag affects the next check.
        return QAdFeedAdConfig.sEnableDarWatchDog.get();
    }

    public static void setPendingAdCount(int adCount) {
        sPendingAdCount = adCount;
    }

    private static void doReport(String event, HashMap<String, Object> params) {
        // The scene is put after the caller's entries, so it would overwrite any pageScene value a
        // caller had set.
        params.put(ParamKey.SCENE, ParamValue.SCENE_FEED);
        // Each call builds a new event object, with reportHost set to "0" and sampling turned off.
        final QAdDevEvent devEvent = new QAdDevEvent.Builder()
                .adEvent(event)
                .reportHost("0")
                .reportSample(false)
                .build();
        // The event descriptor is sent inside the same map as the parameters, under the "ad_event"
        // key.
        params.put("ad_event", devEvent);
        QAdDevReport.report(params);
    }

    public static void reportRequest(boolean isBusy) {
        final HashMap<String, Object> params = new HashMap<>();
        //是正在请求广告还是将要去请求广告
        params.put(ParamKey.IS_BUSY, isBusy);

        doReport(EventId.EVENT_REQUEST_START, params);
    }

    public static void reportRequestResultSuccess(int responseAdCount) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKey.RESULT, ParamValue.RESULT_SUCCESS);
        params.put(ParamKey.RESPONSE_AD_COUNT, responseAdCount);

        doReport(EventId.EVENT_REQUEST_RESULT, params);
    }

    public static void reportRequestResultFailed(int errorCode) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKey.ERROR, errorCode);
        params.put(ParamKey.RESULT, ParamValue.RESULT_FAILED);

        doReport(EventId.EVENT_REQUEST_RESULT, params);
    }

    /**
     * 开始执行广告替换
     *
     * @param isSlideNext 主坑滑动的方向，true表示下滑，false表示上滑
     * @param startPos    替换起始位置，该位置需要替换成广告
     * @param isFindAd    寻找替换起始位置是否成功
     * @param offset      替换起始位置相較于正常情況下的距離：在下滑時，爲startPos-顯示的最後一個廣告位置；在上滑時，startPos-顯示的第一個可替換廣告位置
     */
    public static void reportReplaceStartSuccess(boolean isSlideNext, int startPos, boolean isFindAd, int offset, int replacedAdPos) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKey.RESULT, ParamValue.RESULT_SUCCESS);
        // This takes the pending count at the moment of the call, so setPendingAdCount must run
        // first for the value to be current.
        params.put(ParamKey.PENDING_AD_COUNT, sPendingAdCount);
        params.put(ParamKey.IS_SLIDE_NEXT, isSlideNext);
        params.put(ParamKey.START_REPLACE_POS, startPos);
        params.put(ParamKey.IS_REPLACE_AD, isFindAd);
        params.put(ParamKey.FIND_AD_OFFSET, offset);
        params.put(ParamKey.REPLACE_AD_POS, replacedAdPos);

        doReport(EventId.EVENT_REPLACE_START, params);
    }

    /**
     * The parameter order differs from reportReplaceStartSuccess: here offset comes before
     * isFindAd, and there is no replacedAdPos argument.
     */
    public static void reportReplaceStartFailed(boolean isSlideNext, int startPos, int offset, boolean isFindAd, int failReason) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKey.RESULT, ParamValue.RESULT_FAILED);
        params.put(ParamKey.PENDING_AD_COUNT, sPendingAdCount);
        params.put(ParamKey.IS_SLIDE_NEXT, isSlideNext);
        params.put(ParamKey.START_REPLACE_POS, startPos);
        // offset is stored under the replacedAdPos key, and this event has no findAdOffset entry.
        params.put(ParamKey.REPLACE_AD_POS, offset);
        params.put(ParamKey.IS_REPLACE_AD, isFindAd);
        params.put(ParamKey.FAIL_REASON, failReason);

        doReport(EventId.EVENT_REPLACE_START, params);
    }

    public static void reportReplaceResult(boolean isInserted, boolean isSlideNext,
                                           int startPos, int findAdOffset) {
        final HashMap<String, Object> params = new HashMap<>();
        // Only isInserted sets the result, for example false gives 0; this event carries no
        // pending count.
        params.put(ParamKey.RESULT, isInserted ? ParamValue.RESULT_SUCCESS : ParamValue.RESULT_FAILED);
        params.put(ParamKey.IS_SLIDE_NEXT, isSlideNext);
        params.put(ParamKey.START_REPLACE_POS, startPos);
        // findAdOffset is stored under the replacedAdPos key.
        params.put(ParamKey.REPLACE_AD_POS, findAdOffset);

        doReport(EventId.EVENT_REPLACE_END, params);
    }
}
