/*
 * Defines the names and code values used in splash report parameters. Top-level constants are
 * camelCase parameter names, and each nested interface holds a small set of codes. Most codes are
 * numeric strings, but the three first-order groups use ints. Everything is an implicitly static
 * compile-time constant with no methods or state, so editing a value changes what reports carry
 * and needs its users recompiled. The same code, such as "1", appears in many groups, so a code
 * only has meaning together with its group.
 */
package com.tencent.qqlive.qadsplash.report.newreport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MTAReportParams {

    String REQUEST_TYPE = "requestType";
    String REQUEST_ID = "requestId";
    /**
     * Has the same value as MTAReportEventId.QAdSplashTrace.QAD_PARAMS_LAUNCH.
     */
    String LAUNCH_WAY = "launchWay";
    String LAUNCH_TYPE = "launchType";
    String SDK_START_TIME = "sdkStartTime";

    String SKIP_TIME = "skipTime";
    String STAY_TIME = "stayTime";
    String CLICK_TIME = "clickTime";
    String DURATION = "duration";
    String POINT_X = "pointX";
    String POINT_Y = "pointY";
    String IP = "ip";

    String LOSSCODE = "lossCode";
    String FROM = "from";
    String ERROR_CODE = "errorCode";
    String ERROR_TYPE = "errorType";
    String RESPONSE_CODE = "responseCode";
    String REPORT_KEY = "adReportKey";
    String REPORT_PARAMS = "adReportParams";

    String DOWNLOAD_URL = "downloadUrl";
    String DOWNLOAD_SIZE = "downloadSize";
    String DOWNLOAD_FILE_MD5 = "downloadFileMD5";
    String SERVER_MD5 = "serverMD5";
    String FILE_SIZE = "fileSize";
    String FILE_STATUS = "fileStatus";
    String RETRY_LIMIT = "retryLimit";
    String RETRY_INDEX = "retryIndex";
    String REASON = "reason";
    String NEW_NET_TYPE = "newNetType";

    String PREOFFLINE_TYPE = "preOfflineType";
    String OFFLINE_TYPE = "offlineType";
    String SPA_SELECT_TYPE = "spaSelectType";
    String GP_SELECT_TYPE = "gpSelectType";
    String PULL_TYPE = "pullType";
    /**
     * Despite the constant's name, the key is just type, so in one map it would overwrite, or be
     * overwritten by, any other parameter also named type.
     */
    String NO_CACHE_TYPE = "type";
    String CLOSED_TYPE = "closedType";
    String RESOURCE_TYPE = "resourceType";
    String FOLLOWU_RES_TYPE = "followUResType";
    String FAILED_TYPE = "failedType";
    String ORDER_TYPE = "orderType";
    String VID_TYPE = "vidType";
    String PIC_TYPE = "picType";
    String SHOW_TYPE = "showType";

    String VID = "vid";
    String UOID = "uoid";
    String VIDS = "vids";
    String UOIDS = "uoids";
    String ORDER_ID = "orderId";
    String ONE_SHOT_ORDER_ID = "oneShotOrderId";
    String ONE_SHOT_COUNT = "oneShotCount";
    String TOTAL_COUNT = "totalCount";
    String IS_FIRST_ORDER_SHOWN = "firstOrderShown";

    String TIME_COST = "timeCost";
    String LOAD_TIME = "loadTime";
    /**
     * The only top-level value with the QAdSplash prefix; the other names here are plain
     * camelCase.
     */
    String SPLASH_AD_COST_TIME = "QAdSplashADCostTime";

    /**
     * 广告每个阶段的总耗时
     */
    interface SplashAdTimeCost {
        //流程1  业务逻辑调用到开屏SDK流程
        String BEFORE_SELECT_ORDER_COST = "beforeSelectOrderCostTime";
        //流程2-1  选单之前，预处理订单，缓存订单等操作耗时
        String PRE_SELECT_OEDER_COST = "preSelectOrderCostTime";
        //流程2-2    选单
        String ON_LINE_SELECT_COST = "onLineSelectCostTime";
        //流程2-3  选单之后，预处理订单，缓存订单等操作耗时
        String AFTER_SELECT_ORDER_WORK_COST = "afterSelectOrderWorkCostTime";
        //流程3  从订单选中到订单曝光耗时
        String SHOW_SPLASH_COST = "showSplashAdCostTime";
        //流程2-2-1和2-2-2  首单选单耗时
        String FIRST_ORDER_COST = "firstOrderCostTime";
        //流程2-2-3  选单结束后，是否有行为序列
        String SELECT_INTRA_ORDER_COST = "selectIntraAdOrderCostTime";
        //流程2-2-4      本地选单竞价逻辑耗时
        String LOCAL_SELECT_BIDDING = "localSelectBiddingCostTime";
        //流程2-2-5      本地选单合约逻辑耗时
        String LOCAL_SELECT_CONTRACT_COST = "localSelectContractCostTime";
        //流程2-2-6  选择轮播订单下标
        String SELECT_PLAY_ROUND_COST = "selectPlayRoundCostTime";

    }


    /**
     * 首单选单状态
     */
    interface FirstOrderSelectState {
        /**
         * These are ints, unlike the string codes elsewhere, so they must be converted wherever a
         * text value is required; none of these int groups uses 0.
         */
        int NO_SELCET = 1;
        int HAS_FIRST_ORDER = 2;
        int SELCET_SUCCESS = 3;
    }

    /**
     * 首单曝光失败原因
     */
    interface FirstOrderExposureFailReason {
        /**
         * Six reasons numbered 1 to 6; the names of 4 to 6 match the SPLASH_SHOW_STATUS event
         * names for no activity, no root view and a destroyed activity.
         */
        int TIME_OUT = 1;
        int NO_RES = 2;
        int RES_LOAD_FAIL = 3;
        int NO_ACTIVITY = 4;
        int NO_ROOT_VIEW = 5;
        int ACTIVITY_DESTROYED = 6;
    }

    /**
     * 首单选单失败原因
     */
    interface FirstOrderSelectFailReason {
        /**
         * Uses values 1 and 2, as the exposure reasons above do, but with different names, so
         * codes from the two groups must not be mixed.
         */
        int NO_ORDER = 1;
        int NO_RES = 2;
        int OTHER_REASON = 3;
    }

    /**
     * 选单状态
     */
    interface SelectType {
        /**
         * The values do not follow the order the names suggest: NO_ORDER sits between the two
         * HAVE_ORDER codes.
         */
        String HAVE_ORDER_NOT_SELECT = "1";
        String NO_ORDER = "2";
        String HAVE_ORDER_SELECTED = "3";
        String EMPTY_ORDER = "4";
    }

    /**
     * 拉单(callback)错误码
     */
    interface ErrorType {
        /**
         * OTHER_ERROR is the highest code here, 5, whereas DownloadFrom and
         * TryDownloadFailedReason below use 0 for their OTHER case.
         */
        String NETWORK_ERROR = "1";
        String TIME_OUT_ERROR = "2";
        String JCE_ERROR_CODE_INVALID_ERROR = "3";
        String PARSE_JCE_ERROR = "4";
        String OTHER_ERROR = "5";
    }

    /**
     * 离线原因
     */
    interface OfflineType {
        /**
         * 在线选单失败
         */
        String ONLINE_SELECT_ORDER_FAILED = "1";
        /**
         * 无网络
         */
        String NO_NETWORK = "2";
        /**
         * 行为序列订单
         */
        String INTRA_CPD_ORDER = "3";
    }

    /**
     * 资源类型
     */
    interface ResourceType {
        /**
         * Numeric strings 1 to 4; the same digits stand for different things in sibling groups
         * such as ErrorType.
         */
        String PIC = "1";
        String VIDEO = "2";
        String H5 = "3";
        String MINI_PROGRAME = "4";
    }

    /**
     * 实时下载错误原因
     */
    interface RealTimeDownLoadError {
        String ERROR_INVALID_ORDER = "1";
        String ERROR_NETWORK_FAIL = "2";
        String ERROR_CONNECT_TIMEOUT = "3";
        String ERROR_SOCKET_TIMEOUT = "4";
    }

    /**
     * 无缓存原因
     */
    interface NoCacheType {
        /**
         * 没有缓存文件
         */
        String NO_CACHE_FILE = "1";
        /**
         * 服务器和本地均没有订单或为空
         */
        String NO_CACHE_ORDERS = "2";
        /**
         * 服务器和本地有订单，但不在有效期
         */
        String ORDERS_OUT_OF_DAY = "3";
        /**
         * 新用户
         */
        String NEW_USER = "4";

        /**
         * Comes after 4 with the value 6; no code 5 is defined, so the codes in this group are not
         * contiguous.
         */
        String READ_FILE_FAILED = "6";
    }

    /**
     * 关闭类型
     */
    interface ClosedType {
        /**
         * 配置关闭
         */
        String CONFIG_CLOSED = "1";
        /**
         * 参数错误
         */
        String PARAM_ERROR = "2";
        /**
         * 新开屏未开启，直接关闭
         */
        String NEW_SPLASH_DISABLE= "3";
    }

    /**
     * 开屏方式：冷/热启
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LaunchWay {
        String COLD = "1";
        String HOT = "2";
    }

    /**
     * 冷启方式：push icon 其他（第三方或外链）
     */
    interface LaunchType {
        /**
         * Uses 1 and 2, as LaunchWay does, but under different names, so a LaunchType code must
         * not be written under the launchWay key.
         */
        String PUSH = "1";
        String ICON = "2";
        String OTHER = "3";
    }

    /**
     * 文件状态；
     */
    interface FileStatus {
        // 未开始下载
        String NOT_START_DOWNLOAD = "0";
        // 未下载完成
        String NOT_FINISHED = "1";
        // 下载成功
        String FINISHED = "6";
    }

    /**
     * Vid 类型
     */
    interface VidType {
        // 非法类型
        String INVALID_VID = "0";
        // 正常 Vid
        String NORMAL_VID = "1";
        // 联动的 Vid
        String LINKAGE_VID = "2";
    }

    /**
     * 播放类型
     */
    interface PlayType {
        // 本地
        String LOCAL = "1";
        // 线上
        String ONLINE = "2";
    }

    /**
     * 下载来源
     */
    interface DownloadFrom {
        // 正常预加载时进行的下载
        String PRELOAD = "1";
        // 网络切换后的下载
        String NETWORK_CHANGED = "2";
        // 其他来源
        String OTHER = "0";
    }

    /**
     * 预加载失败原因
     */
    interface TryDownloadFailedReason {
        // 移动网络下载
        String MOBILE_NETWORK = "1";
        // 无网络
        String NO_NETWORK = "2";
        // 其他原因
        String OTHER = "0";
    }

    /**
     * Holds keys only; the values are camelCase names like the top-level ones, not codes.
     */
    interface EncryptDataParam {
        /**
         * 刷新前的 Key
         */
        String OLD_ENCRYPT_DATA = "oldEncryptData";
        /**
         * 刷新前的 Key 状态
         */
        String OLD_ENCRYPT_DATA_STATUS = "oldEncryptDataStatus";
        /**
         * 刷新后的 Key
         */
        String NEW_ENCRYPT_DATA_JSON = "newEncryptDataJson";
        /**
         * 刷新后的 Key 状态
         */
        String NEW_ENCRYPT_DATA_STATUS = "newEncryptDataStatus";
    }
}
