/*
 * Reports MaxView ad funnel events by passing an event name and a string map to
 * QAdMTAReportUtils.reportUserEvent. The preload events carry only their own error fields. The
 * play-page events share the static mCurrentPlayAdCommonReportMap. The list-taking
 * doPlayMaxViewReport builds that map from the request and the first ad, and every later play-page
 * or landing-page report copies it in through fillOrderParams. Call that method first for each ad:
 * before it runs, these events carry no order params, and after it runs they keep reusing the last
 * stored map until a qualifying ad replaces it.
 */
package com.tencent.qqlive.report.videoad;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.AdVideoItemWrapper;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class QAdMaxViewReport extends QAdVideoFunnelReport {

    private static final String TAG = "QAdMaxViewReport";
    
    /**
     * The play report is sent only when the first ad's maxViewItem.showType equals this value; any
     * other showType skips it.
     */
    public static final int MAX_VIEW_TYPE = 1;

    /**
     * Source-only retention means this annotation marks which int constants a parameter is meant
     * to take, but it is absent at runtime and does not restrict the value passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FailType {
        // 未连接 wifi
        int FAIL_TYPE_NOT_WIFI = 1;
        // 网络错误
        int FAIL_TYPE_NET_ERROR = 2;
        // MD5 校验失败
        int FAIL_TYPE_MD5_ERROR = 3;
        // 其他
        int FAIL_TYPE_OTHER = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotAutoOpenCause {
        int CAUSE_ORDER_IS_NOT_AUTO_OPEN = 1;
        int CAUSE_DEST_URL_NULL = 2;
        int CAUSE_OTHER = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotFinishCause {
        int CAUSE_SWITCH_BACKGROUND = 1;
        int CAUSE_USER_RETURN = 2;
        int CAUSE_DURATION_ERROR = 3;
        int CAUSE_VERTICAL_VIDEO = 4;
        int CAUSE_LANDSCAPE = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
        int ERROR_TYPE_NET_ERR = 1;
        int ERROR_TYPE_SERVER_ERR = 2;
        int ERROR_TYPE_OTHER = 3;
    }

    /**
     * Order params of the last ad that passed the MaxView checks. It is null until the first such
     * play report, and each such report replaces it rather than merging into it.
     */
    private static HashMap<String, String> mCurrentPlayAdCommonReportMap;

    // 预加载节点
    // 预加载动作开始时
    public static void doPreloadStartReport() {
        QAdLog.i(TAG, "[MaxView] doPreloadStartReport");
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPreloadStart");
    }
    // 预拉取动作出错时
    public static void doPreloadFailReport(@ErrorType int errorType, int errorCode) {
        QAdLog.i(TAG, "[MaxView] doPreloadFailReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("errorType", String.valueOf(errorType));
        paramsMap.put("errorCode", String.valueOf(errorCode));
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPreloadFail", paramsMap);
    }
    // 预拉取动作成功时
    public static void doPreloadSuccessReport() {
        QAdLog.i(TAG, "[MaxView] doPreloadSuccessReport");
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPreloadSuccess");
    }
    // 媒体素材下载成功后
    public static void doPreloadVideoSuccessReport() {
        QAdLog.i(TAG, "[MaxView] doPreloadVideoSuccessReport");
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPreloadVideoSuccess");
    }
    // 媒体素材下载失败后
    public static void doPreloadVideoFailReport(@FailType int failType) {
        QAdLog.i(TAG, "[MaxView] doPreloadVideoFailReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        // The fail type goes under the key "errorType", the same key doPreloadFailReport uses for
        // its error type.
        paramsMap.put("errorType", String.valueOf(failType));
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPreloadVideoFail", paramsMap);
    }

    // 播放页节点
    // QAdMaxViewPlay
    public static void doPlayMaxViewReport(ArrayList<AdVideoItemWrapper> adList, QAdRequestInfo requestInfo) {
        // On a null or empty list nothing is reported and the shared map is left untouched, so
        // later play events still carry the previous ad's params.
        if (adList == null || adList.size() <= 0) {
            return;
        }
        // Only the first ad decides whether this is a MaxView play and supplies the params.
        AdVideoItemWrapper itemWrapper = adList.get(0);
        // Without adItem or maxViewItem the showType can't be read, so the method returns without
        // reporting.
        if (itemWrapper.adItem == null || itemWrapper.adItem.maxViewItem == null) {
            return;
        }
        // For example, showType 1 continues to the report, while showType 0 or 2 returns here and
        // keeps the old shared map.
        boolean isMaxView = itemWrapper.adItem.maxViewItem.showType == MAX_VIEW_TYPE;
        if (!isMaxView) {
            return;
        }
        doPlayMaxViewReport(requestInfo, itemWrapper);
    }
    /**
     * Stores the new map before filling params, so this event and every later play-page event
     * carry this ad's values.
     */
    private static void doPlayMaxViewReport(QAdRequestInfo requestInfo, AdVideoItemWrapper curentPlayAdItem) {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewReport");
        mCurrentPlayAdCommonReportMap = getCurrentPlayAdCommonReportMap(requestInfo, curentPlayAdItem);
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlay", paramsMap);
    }
    /**
     * Request params are put first and card params second, so on a duplicate key the card's value
     * wins. A null argument only skips its part, and with both null the result is an empty map,
     * not null.
     */
    private static HashMap<String, String> getCurrentPlayAdCommonReportMap(QAdRequestInfo requestInfo, AdVideoItemWrapper card) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (requestInfo != null) {
            paramsMap.putAll(getCommonReportParams(requestInfo));
        }
        if (card != null) {
            paramsMap.putAll(getPlayReportParams(card));
        }
        return paramsMap;
    }
    /**
     * Like the other play-page reports, this adds only the shared order params, so it should
     * follow the list-taking doPlayMaxViewReport for the same ad.
     */
    public static void doPlayMaxViewWithVideoCacheReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewWithVideoCacheReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayWithCacheVideo", paramsMap);
    }
    public static void doPlayMaxViewWithoutVideoCacheReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewWithoutVideoCacheReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayWithoutCacheVideo", paramsMap);
    }
    public static void doPlayMaxViewStartReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewStartReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayStart", paramsMap);
    }
    public static void doPlayMaxViewFinishReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewFinishReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayFinish", paramsMap);
    }
    public static void doPlayMaxViewFullScreenClickReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewFullScreenClickReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewFullScreenClick", paramsMap);
    }
    public static void doPlayMaxViewSmallScreenClickReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewSmallScreenClickReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewSmallScreenClick", paramsMap);
    }
    public static void doPlayMaxViewSmallScreenExposureReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewSmallScreenExposureReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewSmallScreenExposure", paramsMap);
    }
    /**
     * The cause is put after the shared params, so it overwrites any "cause" key that the common
     * map might hold.
     */
    public static void doPlayMaxViewNotFinishReport(@NotFinishCause int cause) {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewNotFinishReport cause:" + cause);
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        // 原因取值：1: 切换到后台；2: 用户划走；3: 时长计算错误；4: 竖版视频；5: 横版视频
        paramsMap.put("cause", String.valueOf(cause));
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayNotFinish", paramsMap);
    }
    public static void doPlayMaxViewReturnReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewReturnReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlayReturn", paramsMap);
    }
    public static void doPlayMaxViewSkipReport() {
        QAdLog.i(TAG, "[MaxView] doPlayMaxViewSkipReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewPlaySkip", paramsMap);
    }

    /**
     * 自动跳转落地页 QAdMaxViewAutoOpenLandPage
     */
    public static void doMaxViewAutoOpenLandPageReport() {
        QAdLog.i(TAG, "[MaxView] doMaxViewAutoOpenLandPageReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewAutoOpenLandPage", paramsMap);
    }

    /**
     * 不自动跳转落地页 QAdMaxViewNotAutoOpenLandPage
     */
    public static void doMaxViewNotAutoOpenLandPageReport(@NotAutoOpenCause int cause) {
        QAdLog.i(TAG, "[MaxView] doMaxViewNotAutoOpenLandPageReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        // Put after fillOrderParams, so this cause value replaces any "cause" entry copied from
        // the shared map.
        paramsMap.put("cause", String.valueOf(cause));
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewNotAutoOpenLandPage", paramsMap);
    }

    // 全屏落地页
    // QAdMaxViewAutoOpenFullLandPage
    public static void doMaxViewAutoOpenFullLandPageReport() {
        QAdLog.i(TAG, "[MaxView] doMaxViewAutoOpenFullLandPageReport");
        HashMap<String, String> paramsMap = new HashMap<>();
        fillOrderParams(paramsMap);
        QAdMTAReportUtils.reportUserEvent("QAdMaxViewAutoOpenFullLandPage", paramsMap);
    }

    /**
     * Copies the shared order params into the given map. A null target is ignored, and nothing is
     * added while no MaxView play has been reported.
     */
    private static void fillOrderParams(HashMap<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        if (mCurrentPlayAdCommonReportMap != null) {
            paramsMap.putAll(mCurrentPlayAdCommonReportMap);
        }
    }
}
