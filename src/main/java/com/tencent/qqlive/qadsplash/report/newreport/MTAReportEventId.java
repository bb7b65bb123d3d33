/*
 * Holds the string constants that name splash report events: a trace group with parameter names
 * and a set of event codes, then several state groups whose values are descriptive event names. No
 * methods or state exist here. Every field is an implicitly public static final compile-time
 * constant, so the compiler copies its value into each user, and a changed value only takes effect
 * once those users are recompiled. Values, not constant names, are what reach a report, so
 * renaming a constant changes nothing reported but editing a value changes the code.
 */
package com.tencent.qqlive.qadsplash.report.newreport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nested interfaces are implicitly static, so a group is reached as
 * MTAReportEventId.SelectOrderState.X without any instance.
 */
public interface MTAReportEventId {

    /**
     * Mixes two kinds of value: the four QAD_PARAMS names plus QAD_SPLASH_TRACE directly below,
     * and the event codes inside EVENT.
     */
    interface QAdSplashTrace {

        String QAD_PARAMS_REQUEST_ID = "QAdRequestId";
        String QAD_PARAMS_SELECT_ID = "QAdSelectId";
        /**
         * Has the same value as MTAReportParams.LAUNCH_WAY, so both constants name one key.
         */
        String QAD_PARAMS_LAUNCH = "launchWay";
        String QAD_PARAMS_EVENT = "QAdParamsEvent";
        String QAD_SPLASH_TRACE = "QAdSplashTrace";

        @Retention(RetentionPolicy.SOURCE)
        @interface EVENT {
            /**
             * Codes are numeric strings, not ints, so comparisons must use equals. Most of them
             * run in bands, such as 10 to 17 here and 21 to 26 and 31 to 36 below.
             */
            String QAD_SPLASH_REQUEST = "10";
            String QAD_SPLASH_CLOSED = "11";
            String QAD_SPLASH_REQUEST_SUCCESS = "12";
            String QAD_SPLASH_REQUEST_ORDER_NULL_ERROR = "13";
            String QAD_SPLASH_REQUEST_CONVERT_ORDER_ERROR = "14";
            String QAD_SPLASH_REQUEST_EMPTY_ORDER_ERROR = "15";
            String QAD_SPLASH_REQUEST_RESOURCE_UNREADY_ERROR = "16";
            String QAD_SPLASH_REQUEST_RESOURCE_UNREADY_REAL_ERROR = "17";
            String QAD_SPLASH_VR_REPORT = "171";


            String QAD_ORDER_CALLBACK_LOSS = "21";
            String QAD_ORDER_CALLBACK_LOSS_NOAD = "22";
            String QAD_ORDER_CALLBACK = "23";
            String QAD_ORDER_START_RESULT = "24";
            String QAD_ORDER_CALLBACK_CREATERNULL = "25";
            String QAD_ORDER_CALLBACK_NOAD = "26";

            /**
             * These single-digit codes are not in numeric order: 7 comes between 1 and 4, so scan
             * the whole group before reusing a value.
             */
            String QAD_CALLBACK_LOSS = "0";
            String QAD_CALLBACK = "1";
            String QAD_START_CATCH = "7";
            String QAD_CALLBACK_UNKNOWN = "4";
            String QAD_CALLBACK_START = "5";

            /**
             * Mirrors the 21 to 26 ORDER group one band higher, but the members are ordered
             * differently: CALLBACK is 32 here but 23 there, and LOSS_NOAD is 33 here but 22
             * there.
             */
            String QAD_LISTENER_CALLBACK_LOSS = "31";
            String QAD_LISTENER_CALLBACK = "32";
            String QAD_LISTENER_CALLBACK_LOSS_NOAD = "33";
            String QAD_LISTENER_START_RESULT = "34";
            String QAD_LISTENER_CALLBACK_CREATERNULL = "35";
            String QAD_LISTENER_CALLBACK_NOAD = "36";

            String QAD_SHOW = "51";
            String QAD_SHOW_REAL = "52";

            // 开屏信息流 移除并保存的订单的 ID
            String QAD_ONESHOT_SAFE_REMOVE_1 = "161";
            /**
             * The 13x to 16x codes are spread across several groups, for example 131 to 133 and
             * 137 sit apart from 134 to 136, so check every group for a clash before adding one.
             */
            String QAD_ONESHOT_SAFE_REMOVE_2 = "162";
            String QAD_ONESHOT_SAFE_REMOVE_3 = "163";
            // 开屏信息流 ViewModel 动画回调
            String QAD_ONESHOT_DOANIMATION_VM_ONSTART = "134";
            String QAD_ONESHOT_DOANIMATION_VM_ONEND = "135";
            String QAD_ONESHOT_DOANIMATION_VM_ONCANCEL = "136";
            // 开屏信息流 Controller 动画回调
            String QAD_ONESHOT_DOANIMATION_ONSTART = "142";
            String QAD_ONESHOT_DOANIMATION_START = "141";
            String QAD_ONESHOT_DOANIMATION_ONEND = "143";
            String QAD_ONESHOT_DOANIMATION_ONCANCEL = "144";
            String QAD_ONESHOT_DOANIMATION_CLEAR = "145";
            String QAD_ONESHOT_DOANIMATION_ADD = "146";
            String QAD_ONESHOT_DOANIMATION_ADD_ROOT = "147";
            String QAD_ONESHOT_DOANIMATION_ONEND_LISTENER = "148";
            String QAD_ONESHOT_DOANIMATION_ONCANCEL_LISTENER = "149";
            String QAD_ONESHOT_DOANIMATION_REMOVE_EXCEPTION = "152";
            String QAD_ONESHOT_DOANIMATION_REMOVE = "153";
            /**
             * Declared last but numbered 151, the lowest of the 151 to 153 codes.
             */
            String QAD_ONESHOT_DOANIMATION_REMOVE_GRAYPHONE = "151";
            // 开屏信息流控制器的回调数据
            String QAD_ONESHOT_SHOW_START = "131";
            String QAD_ONESHOT_CONTROLLER_CATCH = "133";
            String QAD_ONESHOT_CONTROLLER_START = "132";
            // 开屏信息流最大播放时长为空
            String QAD_ONESHOT_DOANIMATION_MAXDURATION_NULL = "137";

            /**
             * From here the group switches from numeric codes to descriptive strings, so an EVENT
             * field can hold either form.
             */
            String SPLASH_ORDER_STATUS_ON_START = "QAdOrderStatusOnStart";
            String SPLASH_ORDER_RESULT_ON_START = "QAdOrderResultOnStart";

            String SPLASH_SHOW_STATUS_NO_ACTIVITY = "QAdShowStatusNoActivity";
            String SPLASH_SHOW_STATUS_PREPARE_LOAD_UI_DATA = "QAdShowStatusPrepareLoadUIData";
            String SPLASH_SHOW_STATUS_ACTIVITY_DESTROYED = "QAdShowStatusActivityDestory";
            String SPLASH_SHOW_STATUS_NO_VIEW_CREATER = "QAdShowStatusNoViewCreater";
            String SPLASH_SHOW_STATUS_NO_ROOT_VIEW = "QAdShowStatusNoRootView";
            String SPLASH_SHOW_STATUS_AD_LOADER_NO_ORDER = "QAdShowStatusAdLoaderNoOrder";
            String SPLASH_SHOW_STATUS_NO_WELCOME_LAYOUT = "QAdShowStatusNoWelcomeLayout";


            /**
             * Codes 101 to 103 and 121 to 127 share the hundreds range with the ONESHOT codes
             * above; all of them are currently distinct.
             */
            String QAD_FRAGMENT_CREATE = "101";
            String QAD_FRAGMENT_SETLISTENER = "102";
            String QAD_FRAGMENT_CONFIGNOTOPEN = "103";
            String QAD_OPENACTIVITY_CREATE = "123";
            String QAD_OPENACTIVITY_HANDLE = "124";
            String QAD_OPENACTIVITY_STARTHOME = "125";
            String QAD_HOMEACTIVITY_CREATE = "126";
            String QAD_HOMEACTIVITY_SHOWWEL = "127";

            String QAD_APPLAUNCH_PUSH = "121";
            String QAD_APPLAUNCH_THIRD = "122";

        }
    }

    /**
     * Values here and in the state groups below are descriptive names with a QAd prefix rather
     * than numeric codes.
     */
    interface AppStartState {
        String APP_START = "QAdSplashAppStart";
        String APP_HOT_START = "QAdSplashAppHotStart";
        String EXTERNAL_OPEN_APP = "QAdSplashExternalOpenApp";
        String CALL_SDK = "QAdSplashCallSDK";
        String CLOSED = "QAdSplashClosed";
        String LOSS_REASON = "QAdSplashLossReason";
    }

    interface SelectOrderState {
        String ONLINE_SELECT_ORDER = "QAdSplashStartOnlineSelectOrder";
        String ONLINE_SELECT_BEST_ORDER_RECEIVED = "QAdSplashOnlineSelectBestOrderReceived";
        String ONLINE_SELECT_BEST_ORDER_DOWNLOAD_START = "QAdSplashOnlineSelectBestOrderDownloadStart";
        String ONLINE_SELECT_BEST_ORDER_DOWNLOAD_SUCCESS = "QAdSplashOnlineSelectBestOrderDownloadSuccess";
        String ONLINE_SELECT_BEST_ORDER_DOWNLOAD_FAILED = "QAdSplashOnlineSelectBestOrderDownloadFailed";
        String ONLINE_SELECT_BEST_ORDER_IMAGE_DECODE_SUCCESS = "QAdSplashOnlineSelectBestOrderImageDecodeSuccess";
        String ONLINE_SELECT_BEST_ORDER_IMAGE_DECODE_FAILED = "QAdSplashOnlineSelectBestOrderImageDecodeFailed";
        String ONLINE_SELECT_ORDER_SUCCESS = "QAdSplashOnlineSelectOrderSuccess";
        String ONLINE_SELECT_ORDER_FAILED = "QAdSplashOnlineSelectOrderFailed";

        String START_SELECT_ORDER = "QAdSplashStartSelectOrder";
        /**
         * SelectOrderState.FIRST_ORDER_SELECTED and FirstOrderState.FIRST_ORDER_SELECTED have
         * different values, so always qualify the constant with its group name.
         */
        String FIRST_ORDER_SELECTED = "QAdSplashFirstOrderSelected";
        String NORMAL_CPD_ORDER_SELECTED = "QAdSplashCPDOrderSelected";
        String INTRA_AD_ORDER_SELECTED = "QAdSplashIntraAdOrderSelected";
        String NO_CACHE = "QAdSplashNoCache";
        String OFFLINE_SELECT_ORDER = "QAdSplashOfflineSelectOrder";
        String OFFLINE_SELECTED_PRE_OFFLINE_ORDER = "QAdSplashSelectPreOfflineOrder";
        String FIRST_ORDER_NO_RESOURCE = "QAdSplashFirstOrderNoResource";

    }

    interface ExposureState {
        String ORDER_START_SHOW = "QAdSplashOrderStartShow";
        String ORDER_SHOW_FINISH = "QAdSplashOrderShowFinish";
        String OPEN_LANDING_PAGE = "QAdSplashOpenLandingPage";
        String CLOSE_LANDING_PAGE = "QAdSplashCloseLandingPage";
        String CLICK_SKIP_BUTTON = "QAdSplashClickSkipButton";
    }

    interface SelectFinishState {
        /**
         * 选中订单的展示 UI 类型
         */
        String SHOW_UI_TYPE = "QAdSplashSelectedOrderShowUIType";
        /**
         * 超时关闭
         */
        String TIME_OUT = "QAdSplashSelectOrderTimeOut";
        /**
         * 没有可曝光资源
         */
        String NO_RESOURCE = "QAdSplashSelectOrderNoResources";
    }

    interface PreloadState {
        String START_PRELOAD_REQUEST = "QAdSplashStartPreloadRequest";
        String PRELOAD_REQUEST_SUCCESS = "QAdSplashPreloadRequestSuccess";
        String VID_TO_URL_START = "QAdSplashVidToUrlStart";
        String VID_TO_URL_FAILED = "QAdSplashVidToUrlFailed";
        String SINGLE_RESOURCE_DOWNLOAD_START = "QAdSplashSingleResourceDownloadStart";
        String SINGLE_RESOURCE_DOWNLOAD_SUCCESS = "QAdSplashSingleResourceDownloadSuccess";
        String SINGLE_RESOURCE_DOWNLOAD_FAILED = "QAdSplashSingleResourceDownloadFailed";
        String PRELOAD_REQUEST_FAILED = "QAdSplashPreloadRequestFailed";
        String FINISH_PRELOAD_REQUEST = "QAdSplashFinishPreloadRequest";
        /**
         * These two values drop the QAdSplash prefix that the rest of this group uses.
         */
        String SINGLE_RESOURCE_TRY_DOWNLOAD_START = "QAdResourceTryDownloadStart";
        String SINGLE_RESOURCE_TRY_DOWNLOAD_FAILED = "QAdResourceTryDownloadFailed";
    }

    /**
     * The prefix is QAdFirstOrder, not QAdSplash, so these values do not collide with the
     * first-order names in SelectOrderState.
     */
    interface FirstOrderState {
        String FIRST_ORDER_SELECTED = "QAdFirstOrderSelected";
        String FIRST_ORDER_ORIGIN_EXPOSED = "QAdFirstOrderOriginExposed";
        String FIRST_ORDER_VALID_EXPOSED = "QAdFirstOrderValidExposed";
        String FIRST_ORDER_EXPOSED_FAIL = "QAdFirstOrderExposedFail";
        String FIRST_ORDER_NO_SELECTED = "QAdFirstOrderNoSelected";
        String APP_TODAY_FIRST_START = "QAdAppFirstStart";
        String FIRST_ORDER_NO_RES = "QAdFirstOrderNoRes";
    }

    interface EncryptDataState {
        String ENCRYPT_DATA_STATE = "QAdEncryptDataState";
    }
}
