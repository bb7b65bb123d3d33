/*
 * Builds and sends splash-ad analytics events. Each public method puts its event fields as strings
 * into a fresh map and passes it, with a fixed event name, to reportInternal. reportInternal adds
 * the SDK start time and the current selection id, merges in the shared public parameters, and
 * hands the result to QAdMTAReportUtils.reportUserEvent. The methods share three pieces of static
 * state: paramHashMap (set through setPublicParam), LandingPageLaunchWay (carried from the
 * open-landing-page report to the close report) and costTime (the timer used by
 * reportSplashCostTime). The reports that take a SplashAdOrderInfo get the order id, uoid and
 * report key/params from OrderUtils, and most of them read the network type from QAdDeviceUtils
 * when the report is made.
 */
package com.tencent.qqlive.qadsplash.report.newreport;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.util.HashMap;

public class NewSplashMTAReporter {
    /**
     * The "0"/"1" flag strings serve as the status values in reportEncryptDataStatus, and BOOL_YES
     * is also the fixed launchWay in the two CPD order-selection reports.
     */
    private static final String BOOL_NO = "0";
    private static final String BOOL_YES = "1";
    private static final String TAG = "NewSplashMTAReporter";
    /**
     * Only reportSplashOpenLandingPage writes this and only reportSplashCloseLandingPage reads it.
     * A close report with no earlier open sends "1", and after several opens it sends the launch
     * way of the latest one.
     */
    private static String LandingPageLaunchWay = "1";
    /**
     * These public parameters are merged into every event by reportInternal. Each access in this
     * class locks on this map object. Because they are merged last, a key here replaces a
     * per-event key with the same name.
     */
    private static HashMap<String, String> paramHashMap = new HashMap<>();

    /**
     * reportSplashCostTime reads this as the start timestamp in epoch milliseconds and resets it
     * to the current time. With the starting value of 0, the first call only starts the timer. The
     * field is public, so code outside this class can also set the start point.
     */
    public static volatile long costTime = 0;

    /**
     * 冷启强开帧上报
     * @param launchWay
     * @param cost
     */
    public static void reportAppStart(String launchWay, long cost) {
        // The constructor argument is only an initial capacity hint, and the map grows if more
        // entries are added. The duration is sent as its decimal string, so a cost of 1250 becomes
        // "1250".
        HashMap<String, String> map = new HashMap<>(2);
        map.put("launchWay", launchWay);
        map.put("duration", String.valueOf(cost));
        reportInternal("QAdSplashAppStart", map);
    }

    /**
     * 外部调用拉起应用
     * @param launchType
     */
    public static void reportExternalOpenApp(String launchType) {
        HashMap<String, String> map = new HashMap<>(1);
        // This event records launchType only and has no launchWay field of its own.
        map.put("launchType", launchType);
        reportInternal("QAdSplashExternalOpenApp", map);
    }

    /**
     * 外部调用开屏SDK
     * @param launchWay
     */
    public static void reportSplashSDKCall(String launchWay) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashCallSDK", map);
    }

    /**
     * 开屏关闭
     * @param closeType
     * @param launchWay
     */
    public static void reportSplashClosed(String closeType, String launchWay) {
        HashMap<String, String> map = new HashMap<>(2);
        // The close type goes under the key "closedType", with a trailing d, which is the key
        // consumers must read.
        map.put("closedType", closeType);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashClosed", map);
    }

    /**
     * 无缓存动作中心独立命令或数据预下载命令
     * @param type
     * @param launchWay
     */
    public static void reportNoCache(String type, String launchWay) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("type", type);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashNoCache", map);
    }

    /**
     * 即将开始选单
     * @param launchWay
     */
    public static void reportStartSelectOrder(String launchWay) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashStartSelectOrder", map);
    }

    /**
     * 离线预加载选单结果
     *
     * @param orderId 广告订单ID
     * @param launchWay 拉起方式
     * @param preofflineType 1-强力离线，2-弱力离线
     */
    public static void reportSplashOfflineSelectOrder(String offlineType, String gpSelectType, String spaSelectType, String orderId, String launchWay, int preofflineType) {
        // Six entries go into a map sized for five, which only causes a resize. The int
        // preofflineType is sent as a string, so 1 becomes "1".
        HashMap<String, String> map = new HashMap<>(5);
        map.put("offlineType", offlineType);
        map.put("gpSelectType", gpSelectType);
        map.put("spaSelectType", spaSelectType);
        map.put("orderId", orderId);
        map.put("launchWay", launchWay);
        map.put("preOfflineType", String.valueOf(preofflineType));
        reportInternal("QAdSplashOfflineSelectOrder", map);
    }

    /**
     * 选择最佳订单失败
     *
     * @param costTime 耗时 ms
     * @param newNetType 当前网络类型
     * @param errorCode 选单失败的错误码
     * @param failedType 1-选单超时，2-广告SDK错误，3-无可用订单
     */
    public static void reportSplashOnlineSelectOrderFailed(String costTime, String newNetType, String errorCode, String failedType, String launchWay) {
        // The costTime parameter shadows the static costTime field, so the value sent as
        // "timeCost" is the caller's string and not the timer.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("errorCode", errorCode);
        map.put("timeCost", costTime);
        map.put("newNetType", newNetType);
        map.put("failedType", failedType);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashOnlineSelectOrderFailed", map);
    }


    /**
     * 成功选中最佳订单
     * @param orderId 广告订单ID
     * @param costTime 耗时 ms
     * @param newNetType 网络类型
     * @param orderType 广告类型(4-CPD广告单，15-CPC广告单)
     * @param adReportKey 广告重点项数据埋点上报字段key(广告定制)
     * @param adReportParams 广告重点项数据埋点上报字段value(广告定制)
     */
    public static void reportSplashOnlineSelectOrderSuccess(String orderId, String costTime, String newNetType, String orderType, String adReportKey, String adReportParams, String launchWay) {
        // This sends the same seven keys as reportSplashOnlineSelectBestOrderReceived, and only
        // the event name tells the two apart.
        HashMap<String, String> map = new HashMap<>(7);
        map.put("orderId", orderId);
        map.put("timeCost", costTime);
        map.put("newNetType", newNetType);
        map.put("orderType", orderType);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashOnlineSelectOrderSuccess", map);
    }

    public static void reportSplashStartOnlineSelectOrder(String launchWay) {
        // Only the launch way is recorded. The requestId added by reportInternal is read from
        // QADSplashHelper.getSelectId() at the moment of this call.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashStartOnlineSelectOrder", map);
    }

    /**
     * 成功选中腾讯采买广告
     * @param orderId 广告订单ID
     * @param adReportKey 广告重点项数据埋点上报字段key(广告定制)
     * @param adReportParams 广告重点项数据埋点上报字段value(广告定制)
     */
    public static void reportSplashIntraCPDOrderSelected(String orderId, String reason, String adReportKey, String adReportParams) {
        // launchWay is fixed to BOOL_YES ("1") whatever way the app was launched. The reason
        // argument is sent unchanged.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("orderId", orderId);
        map.put("reason", reason);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", BOOL_YES);
        reportInternal("QAdSplashIntraAdOrderSelected", map);
    }

    /**
     * 成功选中正常CPD订单
     * @param orderId
     * @param adReportKey 广告重点项数据埋点上报字段key(广告定制)
     * @param adReportParams 广告重点项数据埋点上报字段value(广告定制)
     */
    public static void reportSplashNormalCPDOrderSelected(String orderId, String adReportKey, String adReportParams) {
        // As in the intra-order report, launchWay is fixed to "1" and not taken from the caller.
        HashMap<String, String> map = new HashMap<>(4);
        map.put("orderId", orderId);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", BOOL_YES);
        reportInternal("QAdSplashCPDOrderSelected", map);
    }

    /**
     * 送达前有孕育的首刷广告
     * @param orderId
     * @param adReportKey
     * @param adReportParams
     * @param launchWay 拉起方式
     */
    public static void reportSplashFirstOrderSelected(String orderId, String adReportKey, String adReportParams, String launchWay) {
        // Unlike the CPD selection reports, the launch way here comes from the caller.
        HashMap<String, String> map = new HashMap<>(4);
        map.put("orderId", orderId);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashFirstOrderSelected", map);
    }

    public static void reportSplashFirstOrderSelected() {
        // This no-argument overload sends a different event name, without the "Splash" prefix, and
        // an empty map. The event therefore carries only sdkStartTime, requestId and the public
        // parameters.
        HashMap<String, String> map = new HashMap<>();
        reportInternal("QAdFirstOrderSelected", map);
    }

    /**
     * 送达前无孕育可以上报此接口
     * @param orderId
     * @param adReportKey
     * @param adReportParams
     * @param launchWay
     */
    public static void reportSplashFirstOrderNoResource(String orderId, String adReportKey, String adReportParams, String launchWay) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("orderId", orderId);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashFirstOrderNoResource", map);
    }

    /**
     * 选中订单，但是没有素材可以上报此接口
     * @param orderId
     * @param resourceType
     * @param adReportKey
     * @param adReportParams
     */
    public static void reportSplashSelectedOrderNoResource(String orderId, String resourceType, String adReportKey, String adReportParams) {
        // The literal "1" equals BOOL_YES, which gives this event the same fixed launch way as the
        // CPD selection reports.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("resourceType", resourceType);
        map.put("orderId", orderId);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", "1");
        reportInternal("QAdSplashSelectOrderNoResources", map);
    }

    /**
     * 选单回调
     * @param showType UIShowType
     * @param orderId
     * @param fileStatus 当以UIShowType.REAL_IMAGE、VIDEO、WEBVIEW _HTML拉取的图片或视频的状态(0-成功，1-失败，2-进行中)
     * @param current
     * @param total
     * @param vid
     * @param adReportKey
     * @param adReportParams
     */
    public static void reportSplashSelectedOrderShowUIType(int showType, String orderId, String fileStatus, int current, int total, String vid, String adReportKey, String adReportParams, String launchWay) {
        HashMap<String, String> map = new HashMap<>(8);
        // The byte counts are swapped relative to parameter order: total goes to "fileSize" and
        // current goes to "downloadSize". For example, current 300 and total 1000 give
        // downloadSize "300" and fileSize "1000".
        map.put("showType", String.valueOf(showType));
        map.put("fileSize", String.valueOf(total));
        map.put("downloadSize", String.valueOf(current));
        map.put("fileStatus", fileStatus);
        map.put("orderId", orderId);
        map.put("vid", vid);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashSelectedOrderShowUIType", map);
    }

    /**
     * 选单超时
     * @param launchWay
     */
    public static void reportSplashSelectOrderTimeOut(String launchWay) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashSelectOrderTimeOut", map);
    }

    /**
     * 开屏广告点击，需要拉起落地页的点数
     * @param orderId
     * @param clickTime
     */
    public static void reportSplashOpenLandingPage(String orderId, String clickTime, String pointX, String pointY, String adReportKey, String adReportParams, String launchWay) {
        // The launch way is saved before the map is built, so a later reportSplashCloseLandingPage
        // sends the same value without being passed it.
        LandingPageLaunchWay = launchWay;
        HashMap<String, String> map = new HashMap<>(7);
        map.put("orderId", orderId);
        map.put("clickTime", clickTime);
        map.put("pointX", pointX);
        map.put("pointY", pointY);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashOpenLandingPage", map);

    }

    /**
     * 跳过按钮点击上报
     *
     * @param orderId
     * @param skipTime 广告跳过时间
     * @param adReportKey
     * @param adReportParams
     */
    public static void reportSplashClickSkipButton(String orderId, String skipTime, String adReportKey, String adReportParams, String launchWay) {
        // The order id is sent twice, as orderId and as uoid, unlike the SplashAdOrderInfo-based
        // reports, which take uoid from OrderUtils.getUoid.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("orderId", orderId);
        map.put("skipTime", skipTime);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        map.put("uoid", orderId);
        reportInternal("QAdSplashClickSkipButton", map);
    }

    /**
     * 开屏广告开始加载到SurfaceView
     *
     * @param orderId
     * @param loadTime 广告素材下载到加载到SurfaceView的耗时
     * @param adReportKey
     * @param adReportParams
     * @param launchWay 拉起方式
     * @param pullType 上报类型，1-定时器定时上报；2-受影响页去抢占上报
     */
    public static void reportSplashOrderStartShow(String orderId, String loadTime, String adReportKey, String adReportParams, String launchWay, int pullType) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("orderId", orderId);
        map.put("loadTime", loadTime);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        // The int pullType is sent as a string, for example 2 becomes "2".
        map.put("pullType", String.valueOf(pullType));
        reportInternal("QAdSplashOrderStartShow", map);
    }


    /**
     * 开屏广告展示结束
     * @param orderId
     * @param uiForTime 广告加载到SurfaceView的停留时间
     * @param adReportKey
     * @param adReportParams
     */
    public static void reportSplashOrderShowFinish(String orderId, String uiForTime, String adReportKey, String adReportParams, String launchWay) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("orderId", orderId);
        // The on-screen time goes under "skipTime", the same key the skip-button report uses, so
        // only the event name separates the two meanings.
        map.put("skipTime", uiForTime);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashOrderShowFinish", map);

    }

    /**
     * 关闭落地页
     * @param orderId 广告订单id
     * @param loadTime 加载落地页耗时。（落地页加载耗时：打开落地页到网页loading加载完数据的耗时）
     * @param stayTime 落地页填充到关闭落地页的时间
     * @param adReportKey
     * @param adReportParams
     */
    public static void reportSplashCloseLandingPage(String orderId, String loadTime, String stayTime, String adReportKey, String adReportParams) {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("orderId", orderId);
        map.put("loadTime", loadTime);
        map.put("stayTime", stayTime);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        // The launch way comes from the value stored by the last reportSplashOpenLandingPage call,
        // since this method takes no launchWay parameter.
        map.put("launchWay", LandingPageLaunchWay);
        reportInternal("QAdSplashCloseLandingPage", map);
    }

    /**
     * 开始预请求上报
     * @param requestType 1-正常的冷启预请求或夜间预请求；2-收到用户切0

动命令后的预请求
     */
    public static void reportSplashPreloadRequestStart(String requestType) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("requestType", requestType);
        reportInternal("QAdSplashStartPreloadRequest", map);
    }

    /**
     * 预请求结束
     * @param requestType 1-正常的冷启预请求或夜间预请求；2-收到用户切0

    以外的预请求
     */
    public static void reportSplashPreloadRequestFinish(String requestType) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("requestType", requestType);
        reportInternal("QAdSplashFinishPreloadRequest", map);
    }

    /**
     * 预请求成功
     * @param timeCost 耗时 ms
     * @param requestType 1-正常的冷启预请求或夜间预请求；2-收到用户切0

    以外的预请求
     * @param newNetType 当前网络类型
     * @param totalCount 应答orderList的长度
     * @param oneShotCount 请求的应答中包含的强力离线单个数
     * @param oneShotOrderId 请求的应答orderList中的强力离线的长度(离线的orderId广告订单ID)
     */
    public static void reportSplashPreloadRequestSuccess(String timeCost, String requestType, String newNetType, int totalCount, int oneShotCount, String oneShotOrderId, String uoids) {
        // The two counts are sent as decimal strings, while oneShotOrderId and uoids go in exactly
        // as given by the caller.
        HashMap<String, String> map = new HashMap<>(3);
        map.put("timeCost", timeCost);
        map.put("requestType", requestType);
        map.put("newNetType", newNetType);
        map.put("totalCount", String.valueOf(totalCount));
        map.put("oneShotCount", String.valueOf(oneShotCount));
        map.put("oneShotOrderId", oneShotOrderId);
        map.put("uoids", uoids);
        reportInternal("QAdSplashPreloadRequestSuccess", map);
    }

    /**
     * 预请求失败
     * @param timeCost 耗时 ms
     * @param requestType 1-正常的冷启预请求或夜间预请求；2-收到用户切0

    以外的预请求
     * @param errorCode 预请求失败的错误码
     * @param newNetType 当前网络类型
     */
    public static void reportSplashPreloadRequestFailed(String timeCost, String requestType, String errorCode, String newNetType) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("timeCost", timeCost);
        map.put("requestType", requestType);
        map.put("errorCode", errorCode);
        map.put("newNetType", newNetType);
        reportInternal("QAdSplashPreloadRequestFailed", map);
    }

    /**
     * 单时D的第一帧上报，firstOrderShown 为 1 表示首刷单尚未展现
     */
    public static void reportSplashAppFirstStart() {
        HashMap<String, String> map = new HashMap<>(1);
        // The flag is inverted. When OrderUtils.firstOrderShown() returns false the field is "1",
        // and when it returns true it is "0".
        String showed = String.valueOf(!OrderUtils.firstOrderShown() ? 1 : 0);
        map.put("firstOrderShown", showed);
        reportInternal("QAdAppFirstStart", map);
    }


    public static void reportSplashCostTime(String eventKey, String laucnhWay) {
        // This turns the stored start timestamp into elapsed milliseconds. For example, with a
        // stored 1000 and a current time of 3500, costTime becomes 2500. Until one of the resets
        // below runs, the field holds this duration rather than a timestamp.
        costTime = System.currentTimeMillis() - costTime;

        QAdLog.d(TAG, "key:" + eventKey + "SplashCostTime:" + eventKey + "time:" + costTime);
        // Only intervals in the range (0, 5000] ms are sent. On the first call the stored value is
        // 0, so the result is the full epoch time and nothing is sent. A zero or negative result
        // is also dropped.
        if(costTime > 0 && costTime <= 5000) {
            HashMap<String, String> map = new HashMap<>();
            // The caller's eventKey becomes the field name for the elapsed time, so every measured
            // step is a separate field of the same QAdSplashADCostTime event.
            map.put(eventKey, String.valueOf(costTime));
            map.put("launchWay", laucnhWay);
            reportInternal("QAdSplashADCostTime", map);
            // The timer restarts at the current time, so the next call measures the interval since
            // this report.
            costTime = System.currentTimeMillis();
        }else {
            // The timer also restarts when the interval is dropped, so an out-of-range gap does
            // not carry over into the next measurement.
            costTime = System.currentTimeMillis();
        }
    }

    /**
     * 备孕选单失败
     */
    public static void reportSplashFirstOrderSelectedFail(int reason, String launchWay) {
        HashMap<String, String> map = new HashMap<>(1);
        // Unlike the no-selected and exposed-fail reports that follow, this failure event also
        // carries the launch way. The int reason is sent as a string.
        map.put("reason", String.valueOf(reason));
        map.put("launchWay", launchWay);
        reportInternal("QAdFirstOrderNoRes", map);
    }

    /**
     * 备孕没有被选中
     */
    public static void reportSplashFirstOrderNoSelected(int reason) {
        HashMap<String, String> map = new HashMap<>(1);
        // Only the reason code is per-event here, and everything else comes from reportInternal.
        map.put("reason", String.valueOf(reason));
        reportInternal("QAdFirstOrderNoSelected", map);
    }

    /**
     * 上报备孕曝光失败
     */
    public static void reportSplashFirstOrderExposedFail(int reason) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("reason", String.valueOf(reason));
        reportInternal("QAdFirstOrderExposedFail", map);
    }

    /**
     * 原始曝光
     */
    public static void reportSplashFirstOrderOriginExposed() {
        // Both exposure reports send an empty map, so they carry only the common fields added in
        // reportInternal.
        HashMap<String, String> map = new HashMap<>();
        reportInternal("QAdFirstOrderOriginExposed", map);
    }

    /**
     * 有效曝光
     */
    public static void reportSplashFirstOrderValidExposed() {
        HashMap<String, String> map = new HashMap<>();
        reportInternal("QAdFirstOrderValidExposed", map);
    }

    /**
     * 成功获得最佳订单
     * @param orderId 广告订单ID
     * @param costTime 耗时 ms
     * @param newNetType 网络类型
     * @param orderType 广告类型(4-CPD广告单，15-CPC广告单)
     * @param adReportKey 广告重点项数据埋点上报字段key(广告定制)
     * @param adReportParams 广告重点项数据埋点上报字段value(广告定制)
     * @param launchWay 拉起方式
     */
    public static void reportSplashOnlineSelectBestOrderReceived(String orderId, String costTime, String newNetType, String orderType, String adReportKey, String adReportParams, String launchWay) {
        // This has the same field set as reportSplashOnlineSelectOrderSuccess under a separate
        // event name, and the costTime parameter again shadows the static timer.
        HashMap<String, String> map = new HashMap<>(7);
        map.put("orderId", orderId);
        map.put("timeCost", costTime);
        map.put("newNetType", newNetType);
        map.put("orderType", orderType);
        map.put("adReportKey", adReportKey);
        map.put("adReportParams", adReportParams);
        map.put("launchWay", launchWay);
        reportInternal("QAdSplashOnlineSelectBestOrderReceived", map);
    }

    /**
     * 包含开始下载图片和视频数据的逻辑, 仅指此订单包含图片和视频数据
     * @param info
     */
    public static void reportBestOrderDownloadStart(SplashAdOrderInfo info) {
        String downloadUrl = "";
        // downloadUrl stays empty when info, its UI info, its picture info or the picture URL is null.
        if (info != null && info.splashUIInfo != null && info.splashUIInfo.pictureInfo != null && info.splashUIInfo.pictureInfo.picUrl != null) {
            downloadUrl = info.splashUIInfo.pictureInfo.picUrl;
        }
        HashMap<String, String> map = new HashMap<>(8);
        // The order id, uoid and report key/params all come from OrderUtils applied to the same
        // info, which is passed on even when it is null.
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("uoid", OrderUtils.getUoid(info));
        // resourceType is fixed at "0" for this best-order download start event.
        map.put("resourceType", "0");
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        // The ip field is Utils.getIp applied to the picture URL found above, or to the empty
        // default when that URL was missing.
        map.put("ip", Utils.getIp(downloadUrl));
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        reportInternal("QAdSplashOnlineSelectBestOrderDownloadStart", map);
    }
    /**
     * 包含图片素材下载成功的处理
     * @param info
     * @param url
     */
    public static void reportBestOrderDownloadSuccess(SplashAdOrderInfo info, String url, long costTime) {
        HashMap<String, String> map = new HashMap<>(11);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("uoid", OrderUtils.getUoid(info));
        // The network type is read at report time and not passed in by the caller.
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("timeCost", String.valueOf(costTime));
        // Unlike the start and failure reports, the ip here comes from the url argument and not
        // from the order's picture URL.
        map.put("ip", Utils.getIp(url));
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        reportInternal("QAdSplashOnlineSelectBestOrderDownloadSuccess", map);
    }

    /**
     * 包含图片素材下载失败的处理
     * @param info
     * @param errorCode
     * @param costTime
     */
    public static void reportBestOrderDownloadFailed(SplashAdOrderInfo info, String errorCode, long costTime) {
        String downloadUrl = "";
        // This uses the same null checks as reportBestOrderDownloadStart, so a missing info, UI
        // info, picture info or URL leaves downloadUrl at its default.
        if(info != null && info.splashUIInfo != null && info.splashUIInfo.pictureInfo != null && info.splashUIInfo.pictureInfo.picUrl != null) {
            downloadUrl = info.splashUIInfo.pictureInfo.picUrl;
        }
        HashMap<String, String> map = new HashMap<>(14);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("uoid", OrderUtils.getUoid(info));
        map.put("timeCost", String.valueOf(costTime));
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("errorCode", errorCode);
        map.put("ip", Utils.getIp(downloadUrl));
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        // The picture URL is also sent unchanged, in addition to the ip that Utils.getIp derived
        // from it.
        map.put("downloadUrl", downloadUrl);

        reportInternal("QAdSplashOnlineSelectBestOrderDownloadFailed", map);
    }

    /**
     * 素材解码成功
     * @param info
     * @param costTime
     * @param picType
     */
    public static void reportImageDecodeSuccess(SplashAdOrderInfo info, long costTime, int picType) {
        HashMap<String, String> map = new HashMap<>(11);
        map.put("orderId", OrderUtils.getOrderId(info));
        // The int picType is sent as a string. The decode-failed report below sends the same
        // fields plus the caller's downloadUrl.
        map.put("picType", String.valueOf(picType));
        map.put("timeCost", String.valueOf(costTime));
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdSplashOnlineSelectBestOrderImageDecodeSuccess", map);
    }

    /**
     * 素材解码失败
     * @param info
     * @param costTime
     * @param picType
     */
    public static void reportImageDecodeFailed(SplashAdOrderInfo info, long costTime, int picType, String downloadUrl) {
        HashMap<String, String> map = new HashMap<>(11);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("picType", String.valueOf(picType));
        map.put("timeCost", String.valueOf(costTime));
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        map.put("uoid", OrderUtils.getUoid(info));
        map.put("downloadUrl", downloadUrl);

        reportInternal("QAdSplashOnlineSelectBestOrderImageDecodeFailed", map);
    }

    /**
     * 单个素材开始下载（图片、视频以及网页资源）
     * @param info
     * @param resourceType
     * @param newNetType
     * @param downloadUrl
     */
    public static void reportSingleResourceDownloadStart(SplashAdOrderInfo info, String resourceType, String newNetType, String downloadUrl, String retryLimit, String retryIndex, String from) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("resourceType", resourceType);
        // Here the network type comes from the caller, while the success and failure reports read
        // it from QAdDeviceUtils at report time.
        map.put("newNetType", newNetType);
        map.put("retryLimit", retryLimit);
        map.put("retryIndex", retryIndex);
        // The download URL goes under "ip" unchanged, without the Utils.getIp step used by the
        // best-order reports.
        map.put("ip", downloadUrl);
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        // The from argument is stored under the key "followUResType".
        map.put("followUResType", from);
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdSplashSingleResourceDownloadStart", map);
    }

    /**
     * 单个素材成功下载（图片、视频和网页资源）
     * @param info
     * @param resourceType
     * @param costTime
     */
    public static void reportSingleResourceDownloadSuccess(SplashAdOrderInfo info, String resourceType, String costTime, String downloadUrl, String retryLimit, String retryIndex, String vid, String vidType, String from) {
        HashMap<String, String> map = new HashMap<>(11);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("resourceType", resourceType);
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("retryLimit", retryLimit);
        map.put("retryIndex", retryIndex);
        map.put("timeCost", costTime);
        map.put("vidType", vidType);
        map.put("vid", vid);
        // As in the start report, the raw download URL is stored under "ip".
        map.put("ip", downloadUrl);
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        map.put("followUResType", from);
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdSplashSingleResourceDownloadSuccess", map);
    }

    /**
     * 单个素材下载失败（图片、视频和网页资源）
     * @param info
     * @param resourceType
     * @param errorType
     * @param fileSize
     */
    public static void reportSingleResourceDownloadFailed(SplashAdOrderInfo info, String resourceType,  String errorType, String url, String fileSize,  String retryLimit, String retryIndex,
                                                          String vid, String vidType, String downloadFileMD5, String serverMD5, String downloadUrl, String from,  String responseCode) {
        HashMap<String, String> map = new HashMap<>(18);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("resourceType", resourceType);
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("errorType", errorType);
        map.put("retryLimit", retryLimit);
        map.put("retryIndex", retryIndex);
        map.put("fileSize", fileSize);
        map.put("vidType", vidType);
        map.put("vid", vid);
        // url fills "ip" and downloadUrl fills its own key. Both come from the caller and may
        // differ.
        map.put("ip", url);
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        map.put("downloadFileMD5", downloadFileMD5);
        map.put("serverMD5", serverMD5);
        map.put("downloadUrl", downloadUrl);
        map.put("followUResType", from);
        // The MD5 pair and the response code are passed through as strings for comparison
        // downstream.
        map.put("responseCode", responseCode);
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdSplashSingleResourceDownloadFailed", map);
    }

    /**
     * 开始将vid转换为url
     * @param vids
     */
    public static void reportVidToUrlStart(String vids) {
        HashMap<String, String> map = new HashMap<>(2);
        // There is no order info here. The vids string is sent as given, together with the network
        // type read at report time.
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("vids", vids);
        reportInternal("QAdSplashVidToUrlStart", map);
    }

    /**
     * vid转换url失败
     * @param vid
     * @param errorCode
     */
    public static void reportVidToUrlFailed(SplashAdOrderInfo info, String vid, String errorCode) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("vid", vid);
        map.put("newNetType", String.valueOf(QAdDeviceUtils.getNetworkCellType()));
        map.put("errorCode", errorCode);
        map.put("adReportKey", OrderUtils.getAdReportKey(info));
        map.put("adReportParams", OrderUtils.getAdReportParams(info));
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdSplashVidToUrlFailed", map);
    }

    /**
     * 开始素材重试下载
     */
    public static void reportResourceTryDownloadStart(SplashAdOrderInfo info, String resourceType, String netType, String ip, String fileName, String requestId, String from) {
        // The log line uses fileName as the vid, which matches the value put under "vid" below.
        QAdLog.i(TAG, "reportTryDownloadStart, orderId=" + OrderUtils.getOrderId(info) + ";vid=" + fileName);
        HashMap<String, String> map = new HashMap<>(8);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("resourceType", resourceType);
        map.put("newNetType", netType);
        // reportInternal writes its own "requestId" after copying these fields, so the value put
        // here is replaced by QADSplashHelper.getSelectId().
        map.put("requestId", requestId);
        map.put("from", from);
        // The vid type is derived by OrderUtils.getVidType from the order and the file name. The
        // file name itself is sent as the vid.
        map.put("vidType", OrderUtils.getVidType(info, fileName));
        map.put("vid", fileName);
        map.put("ip", ip);
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdResourceTryDownloadStart", map);
    }

    /**
     * 结束素材重试下载结束失败
     */
    public static void reportResourceTryDownloadFailed(SplashAdOrderInfo info, String resourceType, String netType, String ip, String fileName, String requestId, String from) {
        // This has the same field set as reportResourceTryDownloadStart, including the requestId
        // that reportInternal replaces, and only the event name differs.
        QAdLog.i(TAG, "reportResourceTryDownloadFailed, orderId=" + OrderUtils.getOrderId(info) + ";vid=" + fileName);
        HashMap<String, String> map = new HashMap<>(8);
        map.put("orderId", OrderUtils.getOrderId(info));
        map.put("resourceType", resourceType);
        map.put("newNetType", netType);
        map.put("requestId", requestId);
        map.put("from", from);
        map.put("vidType", OrderUtils.getVidType(info, fileName));
        map.put("vid", fileName);
        map.put("ip", ip);
        map.put("uoid", OrderUtils.getUoid(info));
        reportInternal("QAdResourceTryDownloadFailed", map);
    }

    /**
     * 损失上报
     * @param errorCode
     */
    public static void reportSplashLossReason(int errorCode) {
        HashMap<String, String> map = new HashMap<>(2);
        // The int code becomes its decimal string through concatenation. launchWay is fixed at "2"
        // here, whereas the other fixed values in this class are "1".
        map.put("lossCode", errorCode + "");
        map.put("launchWay", "2");
        reportInternal("QAdSplashLossReason", map);
    }

    public static void reportSplashStatus(String splashLifeCycle, String launchWay) {

        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchWay", launchWay);
        // The caller's splashLifeCycle string is used as the event ID itself, so each lifecycle
        // stage becomes its own event name.
        reportInternal(splashLifeCycle, map);
    }

    public static void traceQAdSplash(String eventTag, String event) {
        HashMap<String, String> eventParams = new HashMap<>(2);
        // The caller's eventTag is stored under the "launchWay" key, and the event text goes under
        // "QAdParamsEvent".
        eventParams.put("launchWay", eventTag);
        eventParams.put("QAdParamsEvent", event);
        reportInternal("QAdSplashTrace", eventParams);
    }

    public static void traceQAdException(String event) {
        QAdLog.d(TAG, "traceQAdException event: " + event);
        HashMap<String, String> eventParams = new HashMap<>(2);
        // This uses the same QAdSplashTrace event as traceQAdSplash, with launchWay fixed at "1",
        // so exceptions are told apart only by the QAdParamsEvent text.
        eventParams.put("launchWay", "1");
        eventParams.put("QAdParamsEvent", event);
        reportInternal("QAdSplashTrace", eventParams);
    }

    public static void reportEncryptDataStatus(boolean oldDataInvalid, String oldDataString, boolean newDataValid, String newDataString) {
        HashMap<String, String> params = new HashMap<>(4);
        // The old-data flag is inverted so that both status fields use "1" for valid data.
        // oldDataInvalid true gives "0", and newDataValid true gives "1".
        String oldInvalid = oldDataInvalid ? BOOL_NO : BOOL_YES;
        String newValid = newDataValid ? BOOL_YES : BOOL_NO;
        params.put("oldEncryptData", oldDataString);
        params.put("newEncryptDataJson", newDataString);
        params.put("oldEncryptDataStatus", oldInvalid);
        params.put("newEncryptDataStatus", newValid);
        reportInternal("QAdEncryptDataState", params);
    }

    private static void reportInternal(String eventID, HashMap<String, String> params) {
        // A fresh map is built so the caller's map is not changed by the common fields added
        // below.
        HashMap<String, String> newParams = new HashMap<>(8);
        // When QADUtil.isEmpty reports the per-event map as empty, none of its entries are copied
        // and only the common fields follow.
        if (!QADUtil.isEmpty(params)) {
            newParams.putAll(params);
        }
        // These two are written after the per-event fields, so they replace any per-event entries
        // with the same keys.
        newParams.put("sdkStartTime", String.valueOf(QADSplashHelper.getSDKStartTime()));
        newParams.put("requestId", QADSplashHelper.getSelectId());

        // The copy takes the same lock as setPublicParam, so it sees either the whole old set or
        // the whole new set. Because it comes last, public parameters replace both per-event and
        // common entries with the same key.
        synchronized (paramHashMap) {
            newParams.putAll(paramHashMap);
        }
        // The finished map goes to reportUserEvent under eventID, and nothing is kept in this
        // class afterward.
        QAdMTAReportUtils.reportUserEvent(eventID, newParams);
    }

    public static void reportSelectedPreofflineOrder(String launchWay) {
        HashMap<String, String> params = new HashMap<>(1);
        // Only the launch way is recorded for choosing a pre-offline order.
        params.put("launchWay", launchWay);
        reportInternal("QAdSplashSelectPreOfflineOrder", params);
    }

    public static void setPublicParam(HashMap<String, String> publicParam) {
        synchronized (paramHashMap) {
            // The previous public parameters are replaced rather than merged, so keys missing from
            // publicParam are no longer sent. A null argument makes HashMap.putAll throw after
            // clear has already run, which leaves the map empty.
            paramHashMap.clear();
            paramHashMap.putAll(publicParam);
        }
    }

    public static HashMap<String, String> getParamHashMap() {
        synchronized (paramHashMap) {
            // This returns the shared map itself and not a copy, and the lock is held only while
            // the reference is read. Entries changed through the returned map show up in every
            // later report.
            return paramHashMap;
        }
    }
}
