/*
 * Holds the MTA event name strings that the splash report code sends. Most are package-private and
 * reach the reporting path only through MTAEventConverter, which pairs each with an error code.
 * The last two are public and are not registered there, so they can only be used by direct
 * reference.
 */
package com.tencent.qqlive.qadsplash.report;

/**
 * Only static constants; the class has no instance state or methods.
 */
public class QADSplashMTAKeys {

    // 预下载订单成功的埋点
    static final String ADSplashPreloadOrderSuccessReport = "ADSplashPreloadOrderSuccessReport";
     // 预下载订单失败的埋点
    static final String ADSplashPreloadOrderFailReportError = "ADSplashPreloadOrderFailReportError";
     // 保存Order缓存错误的埋点
    static final String ADSplashOrderCacheFailReportError = "ADSplashOrderCacheFailReportError";
    // Order资源下载成功埋点
    static final String ADSplashOrderResourceDownloadSuccessReport = "ADSplashOrderResourceDownloadSuccessReport";
    // 图片下载失败的埋点
    static final String ADSplashOrderImageDownloadFailReportError = "ADSplashOrderImageDownloadFailReportError";
    // vid转换url失败的埋点
    static final String ADSplashVidConvertUrlFailReportError = "ADSplashVidConvertUrlFailReportError";
     // 视频下载失败的埋点
    static final String ADSplashOrderVideoDownloadFailReportError = "ADSplashOrderVideoDownloadFailReportError";
     // H5资源下载失败的埋点
    static final String ADSplashOrderH5DownloadFailReportError = "ADSplashOrderH5DownloadFailReportError";
    // 索引文件过期错误的埋点
    static final String ADSplashOrderIndexOutOfDateReportError = "ADSplashOrderIndexOutOfDateReportError";
     // 索引文件错误的埋点
    static final String ADSplashOrderIndexNotFoundReportError = "ADSplashOrderIndexNotFoundReportError";
    // Order丢失的埋点
    static final String ADSplashOrderInfoNotFoundReportError = "ADSplashOrderInfoNotFoundReportError";
    //开始选单
    static final String ADSplashSDKSelectOrderReport = "ADSplashSDKSelectOrderReport";
    // cpm请求成功
    static final String ADSplashCPMRequestSuccessReport = "ADSplashCPMRequestSuccessReport";
    // cpm请求失败的埋点
    static final String ADSplashCPMRequestFailedReportError = "ADSplashCPMRequestFailedReportError";
     // cpm请求发现空单的埋点
    static final String ADSplashCPMRequestEmptyOrderReportError = "ADSplashCPMRequestEmptyOrderReportError";
     // cpm请求发现的无效广告的埋点
    static final String ADSplashCPMRequestInvalidOrderReportError = "ADSplashCPMRequestInvalidOrderReportError";
    //刷完订单池获取订单成功
    static final String ADSplashOrderSelectReadyReport = "ADSplashOrderSelectReadyReport";
    //订单池无可用订单
    static final String ADSplashOrderSelectLimitEmptyReport = "ADSplashOrderSelectLimitEmptyReport";
    // 资源找不到的埋点
    static final String ADSplashNoResourceReportError = "ADSplashNoResourceReportError";
    // 视频文件不存在的埋点
    static final String ADSplashNoMP4ReportError = "ADSplashNoMP4ReportError";
    // 设备性能低不播视频
    static final String ADSplashIphone4sNoVideoReport = "ADSplashIphone4sNoVideoReport";
    // 找不到H5资源包的埋点
    static final String ADSplashH5NoZipCacheReportError = "ADSplashH5NoZipCacheReportError";
    // h5页面加载超时
    static final String ADSplashLoadH5TimeoutReportError = "ADSplashLoadH5TimeoutReportError";
    // 播放视频失败的埋点
    static final String ADSplashPlayVideoFailReportError = "ADSplashPlayVideoFailReportError";
    //开屏广告即将播放
    static final String ADSplashOrderShowReport = "ADSplashOrderShowReport";
    // 打开落地页的埋点
    static final String ADSplashOpenLandingViewReport = "ADSplashOpenLandingViewReport";
    // 点击跳过的埋点
    static final String ADSplashClickSkipReport = "ADSplashClickSkipReport";
    // 正常结束的埋点
    static final String ADSplashOrderShowFinishReport = "ADSplashOrderShowFinishReport";
    // 关闭落地页的埋点
    static final String ADSplashCloseLandingViewReport = "ADSplashCloseLandingViewReport";
    // 第三方上报失败的埋点
    static final String ADSplashThirdPartAPIFailedReportError = "ADSplashThirdPartAPIFailedReportError";
    /**
     * Its value equals the constant's name, as with every package-private key here, so the name
     * seen in code is exactly the event name reported.
     */
    static final String ADSplashOpenAppConfirmClickReport = "ADSplashOpenAppConfirmClickReport";
    /**
     * Paired in MTAEventConverter with EC1358, whose message says the app could not be opened and
     * H5 was opened instead.
     */
    static final String ADSplashOpenAppJumpToH5Report = "ADSplashOpenAppJumpToH5Report";
    /**
     * Paired in MTAEventConverter with EC1359, the open-app dialog timeout.
     */
    static final String ADSplashOpenAppAlertTimeOutReport = "ADSplashOpenAppAlertTimeOutReport";
    //开屏sdk被调用
    static final String ADSplashSDKCalledReport = "ADSplashSDKCalledReport";
    //app生命周期不正确丢弃开屏
    static final String ADSplashAppStopSplashReport = "ADSplashAppStopSplashReport";
    //冷热启动策略丢弃开屏
    static final String ADSplashAppStopSplashByStrategyReport = "ADSplashAppStopSplashByStrategyReport";
    /**
     *  长期订单的埋点
     *  1，降级策略为长期时的埋点 ———— AD_SPLASH_ORDER_SELECT_LONG_TERM_FOR_EMPTY_ORDER_REPORT
     *  2,帧内配长期时的埋点 ———— AD_SPLASH_ORDER_SELECT_LONG_TERM_FOR_INTRA_AD_REPORT
     */
    public static final String AD_SPLASH_ORDER_SELECT_LONG_TERM_FOR_EMPTY_ORDER_REPORT = "ADSplashOrderSelectLongtermForEmptyOrderReport";
    /**
     * Unlike the keys above, these two strings differ from their constant names, and neither
     * appears in MTAEventConverter, so no error code passed to
     * QAdSplashConnection.addDp3ItemAndReportMTA ever turns into either event. Being public, they
     * are reachable from outside this package, where the other keys are not.
     */
    public static final String AD_SPLASH_ORDER_SELECT_LONG_TERM_FOR_INTRA_AD_REPORT = "ADSplashOrderSelectLongtermForIntraAdReport";


}
