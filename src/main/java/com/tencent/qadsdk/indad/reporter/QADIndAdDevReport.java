/*
 * Sends dev-report events for the immersive independent request flow: leaving the page, sending a
 * request, receiving a response, and trying to insert an ad. Each method builds a new map, turns
 * numbers into strings and booleans into "1" or "0", adds a QAdDevEvent under "ad_event" with host
 * "0" and sampling off, and calls QAdDevReport. isEnableDevReport is the switch callers check; the
 * report methods do not check it themselves.
 */
package com.tencent.qadsdk.indad.reporter;

import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadutils.devreport.dev.QAdDevEvent;
import com.tencent.qqlive.qadutils.devreport.dev.QAdDevReport;

import java.util.HashMap;

public class QADIndAdDevReport {
    /**
     * Event names, one for each of the four report methods.
     */
    @interface EventID {
        String EVENT_LEAVE_PAGE = "immsersive_ind_leave_page";
        String EVENT_RECEIVE_RESPONSE = "immsersive_ind_receive_response";
        String EVENT_SEND_REQUEST = "immsersive_ind_request_start";
        String EVENT_TRY_INSERT_AD = "immsersive_ind_insert_ad_end";
    }

    /**
     * 各上报事件提供的参数
     */
    @interface ParamKey {
        /**
         * 当前用户滑动上一页之前总计的曝光数
         * 【在四个事件中均上报】
         */
        String EXPOSURE_COUNT = "exposureCount";

        /**
         * 广告订单池中存在广告订单的数量
         */
        String EXPOSURE_AD_COUNT = "exposureAdCount";
        /**
         * 等待曝光的广告数量
         */
        String PENDING_AD_COUNT = "pendingCount";

        /**
         * 网络请求 失败、成功标志
         */
        String RESPONSE_STATE = "result";
        /**
         * 网络请求 是否是首屏
         */
        String REQUEST_IS_FRIST_SCREEN = "isFirstRequest";
        /**
         * 网络请求 如果错误的话，错误信息
         */
        String RESPONSE_ERR = "err";
        /**
         * PB请求发送 是否正忙
         */
        String IS_BUSY = "isBusy";
        /**
         * 第一次请求
         */
        String IS_FIRST_REQUEST = "isFirstRequest";
        /**
         * 网络请求 成功时，返回的广告数
         */
        String RESPONSE_AD_COUNT = "responseAdCount";
        /**
         * 广告插入 插入区间值
         */
        String INSERT_RANGE = "insert_interval";
        /**
         * 广告插入 结果
         */
        String INSERT_RESULT = "result";
    }

    /**
     * Booleans are sent as the strings "1" and "0", and each pair maps true to "1".
     */
    @interface ParamValue {
        String SUCCESS = "1";
        String FAIL = "0";

        // 用来标识请求 isBusy 参数
        String IS_BUSY = "1";
        String IS_NOT_BUSY = "0";
        // 用来标识 isFirstRequest 参数
        String IS_FIRST_REQUEST = "1";
        String IS_NOT_FIRST_REQUEST = "0";
    }

    /**
     * 是否上传沉浸式独立流程数据
     */
    public static boolean isEnableDevReport() {
        // Reads the config flag on every call, so a change to the flag affects the next check.
        return QAdFeedAdConfig.enableImmersiveIndependentWatchdog.get();
    }

    /**
     * 上报 离开页面 事件
     */
    public static void reportLeavePage(int exposureCount, int exposureAdCount, int pendingCount) {
        final HashMap<String, Object> eventParams = new HashMap<>();
        // Counts are sent as decimal strings, for example 12 becomes "12".
        eventParams.put(ParamKey.EXPOSURE_COUNT, exposureCount + "");
        eventParams.put(ParamKey.EXPOSURE_AD_COUNT, exposureAdCount + "");
        eventParams.put(ParamKey.PENDING_AD_COUNT, pendingCount + "");

        // Each report builds its own event object, so no descriptor is shared between calls.
        eventParams.put("ad_event", new QAdDevEvent.Builder().adEvent(EventID.EVENT_LEAVE_PAGE).reportHost("0").reportSample(false).build());
        QAdDevReport.report(eventParams);
    }

    /**
     * 上报 开始请求
     */
    public static void reportSendRequest(int exposureCount, boolean isBusy, boolean isFirstRequest) {
        final HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put(ParamKey.EXPOSURE_COUNT, exposureCount + "");
        eventParams.put(ParamKey.IS_BUSY, isBusy ? ParamValue.IS_BUSY : ParamValue.IS_NOT_BUSY);
        // The isBusy and isFirstRequest flags are each mapped to "1" or "0".
        eventParams.put(ParamKey.IS_FIRST_REQUEST, isFirstRequest ? ParamValue.IS_FIRST_REQUEST : ParamValue.IS_NOT_FIRST_REQUEST);

        eventParams.put("ad_event", new QAdDevEvent.Builder().adEvent(EventID.EVENT_SEND_REQUEST).reportHost("0").reportSample(false).build());
        QAdDevReport.report(eventParams);
    }

    /**
     * 上报 网络请求结果
     */
    public static void reportReceiveResponse(int exposureCount, boolean isSuccess, boolean isFirstRequest, String errMsg, int responseAdCount) {
        final HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put(ParamKey.EXPOSURE_COUNT, exposureCount + "");
        // REQUEST_IS_FRIST_SCREEN has the same key text as IS_FIRST_REQUEST, "isFirstRequest", so
        // both name one field.
        eventParams.put(ParamKey.REQUEST_IS_FRIST_SCREEN, isFirstRequest ? ParamValue.IS_FIRST_REQUEST : ParamValue.IS_NOT_FIRST_REQUEST);
        eventParams.put(ParamKey.RESPONSE_STATE, isSuccess ? ParamValue.SUCCESS : ParamValue.FAIL);
        eventParams.put(ParamKey.RESPONSE_AD_COUNT, responseAdCount + "");
        // err is only added on failure, so a success event has no err key even when errMsg is not
        // empty.
        if (!isSuccess) {
            eventParams.put(ParamKey.RESPONSE_ERR, errMsg);
        }

        eventParams.put("ad_event", new QAdDevEvent.Builder().adEvent(EventID.EVENT_RECEIVE_RESPONSE).reportHost("0").reportSample(false).build());
        QAdDevReport.report(eventParams);
    }

    /**
     * 上报 尝试插入广告
     */
    public static void reportTryInsertAd(int exposureCount, boolean isSuccess, int range) {
        final HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put(ParamKey.EXPOSURE_COUNT, exposureCount + "");
        // For example, a range of 3 is sent as "3"; INSERT_RESULT uses the same "result" key as
        // the response event.
        eventParams.put(ParamKey.INSERT_RANGE, range + "");
        eventParams.put(ParamKey.INSERT_RESULT, isSuccess ? ParamValue.SUCCESS : ParamValue.FAIL);

        eventParams.put("ad_event", new QAdDevEvent.Builder().adEvent(EventID.EVENT_TRY_INSERT_AD).reportHost("0").reportSample(false).build());
        QAdDevReport.report(eventParams);
    }
}
