/*
 * Translates the integer splash error codes of QAdSplashErrorCode into MTA event key strings from
 * QADSplashMTAKeys. A static initializer fills one shared map when the class loads, and
 * getMTAEventKey answers lookups against it afterwards. QAdSplashConnection uses the result to
 * decide whether an item also gets an MTA user event.
 */
package com.tencent.qqlive.qadsplash.report;

import java.util.HashMap;
import java.util.Map;

public class MTAEventConverter {
    /**
     * Keyed by the boxed error code, and several codes may point at the same key string. The map
     * is private and only register writes to it, and register is called only from the static
     * block, so the contents are fixed once class initialization finishes.
     */
    private final static Map<Integer, String> sErrCodeKeyMap = new HashMap<Integer, String>();

    static {
//        1xxx 开屏订单错误码
        register(QAdSplashErrorCode.EC1050, QADSplashMTAKeys.ADSplashPreloadOrderSuccessReport);
        register(QAdSplashErrorCode.EC1051, QADSplashMTAKeys.ADSplashPreloadOrderFailReportError);
        register(QAdSplashErrorCode.EC1052, QADSplashMTAKeys.ADSplashOrderCacheFailReportError);
        register(QAdSplashErrorCode.EC1054, QADSplashMTAKeys.ADSplashOrderResourceDownloadSuccessReport);
        register(QAdSplashErrorCode.EC1055, QADSplashMTAKeys.ADSplashOrderImageDownloadFailReportError);
        register(QAdSplashErrorCode.EC1056, QADSplashMTAKeys.ADSplashVidConvertUrlFailReportError);
        register(QAdSplashErrorCode.EC1057, QADSplashMTAKeys.ADSplashOrderVideoDownloadFailReportError);
        register(QAdSplashErrorCode.EC1058, QADSplashMTAKeys.ADSplashOrderH5DownloadFailReportError);

        register(QAdSplashErrorCode.EC1100, QADSplashMTAKeys.ADSplashOrderIndexOutOfDateReportError);
        register(QAdSplashErrorCode.EC1101, QADSplashMTAKeys.ADSplashOrderIndexNotFoundReportError);
        register(QAdSplashErrorCode.EC1103, QADSplashMTAKeys.ADSplashOrderInfoNotFoundReportError);

        register(QAdSplashErrorCode.EC1150, QADSplashMTAKeys.ADSplashSDKSelectOrderReport);
        register(QAdSplashErrorCode.EC1151, QADSplashMTAKeys.ADSplashCPMRequestSuccessReport);
        register(QAdSplashErrorCode.EC1152, QADSplashMTAKeys.ADSplashCPMRequestFailedReportError);
        register(QAdSplashErrorCode.EC1153, QADSplashMTAKeys.ADSplashCPMRequestEmptyOrderReportError);
        register(QAdSplashErrorCode.EC1154, QADSplashMTAKeys.ADSplashCPMRequestInvalidOrderReportError);
        register(QAdSplashErrorCode.EC1155, QADSplashMTAKeys.ADSplashOrderSelectReadyReport);
        register(QAdSplashErrorCode.EC1156, QADSplashMTAKeys.ADSplashOrderSelectLimitEmptyReport);

        register(QAdSplashErrorCode.EC1200, QADSplashMTAKeys.ADSplashNoResourceReportError);

        register(QAdSplashErrorCode.EC1250, QADSplashMTAKeys.ADSplashNoMP4ReportError);
        register(QAdSplashErrorCode.EC1252, QADSplashMTAKeys.ADSplashIphone4sNoVideoReport);
        register(QAdSplashErrorCode.EC1253, QADSplashMTAKeys.ADSplashH5NoZipCacheReportError);
        register(QAdSplashErrorCode.EC1256, QADSplashMTAKeys.ADSplashLoadH5TimeoutReportError);
        register(QAdSplashErrorCode.EC1257, QADSplashMTAKeys.ADSplashPlayVideoFailReportError);

        register(QAdSplashErrorCode.EC1350, QADSplashMTAKeys.ADSplashOrderShowReport);
        register(QAdSplashErrorCode.EC1351, QADSplashMTAKeys.ADSplashOpenLandingViewReport);
        register(QAdSplashErrorCode.EC1352, QADSplashMTAKeys.ADSplashClickSkipReport);
        register(QAdSplashErrorCode.EC1353, QADSplashMTAKeys.ADSplashOrderShowFinishReport);
        register(QAdSplashErrorCode.EC1354, QADSplashMTAKeys.ADSplashCloseLandingViewReport);
        register(QAdSplashErrorCode.EC1355, QADSplashMTAKeys.ADSplashThirdPartAPIFailedReportError);
        register(QAdSplashErrorCode.EC1356, QADSplashMTAKeys.ADSplashOpenAppConfirmClickReport);
        register(QAdSplashErrorCode.EC1357, QADSplashMTAKeys.ADSplashOpenAppConfirmClickReport);
        register(QAdSplashErrorCode.EC1358, QADSplashMTAKeys.ADSplashOpenAppJumpToH5Report);
        register(QAdSplashErrorCode.EC1359, QADSplashMTAKeys.ADSplashOpenAppAlertTimeOutReport);

        register(QAdSplashErrorCode.EC1450, QADSplashMTAKeys.ADSplashSDKCalledReport);
        register(QAdSplashErrorCode.EC1500, QADSplashMTAKeys.ADSplashAppStopSplashReport);
        register(QAdSplashErrorCode.EC1501, QADSplashMTAKeys.ADSplashAppStopSplashByStrategyReport);
    }

    /**
     * Returns the registered key, or the empty string when the code has no entry, so callers test
     * for emptiness rather than null. For example 1152 yields ADSplashCPMRequestFailedReportError,
     * while 1053, which is never registered, yields the empty string.
     */
    public static String getMTAEventKey(int errCode) {
        // The containsKey guard turns a missing entry into the empty string; every stored value
        // comes from a non-null constant, so get after a successful check returns a real key.
        if (!sErrCodeKeyMap.containsKey(errCode)) {
            return "";
        }
        return sErrCodeKeyMap.get(errCode);
    }


    /**
     * A second call with the same code would overwrite the earlier key, because HashMap.put
     * replaces the value; each code appears once in the block above.
     */
    private static void register(int errCode, String eventKey) {
        sErrCodeKeyMap.put(errCode, eventKey);
    }
}
