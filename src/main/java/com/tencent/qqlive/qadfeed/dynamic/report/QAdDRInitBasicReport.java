/*
 * Shared base for the dynamic-template initialization funnel reports. It holds the fields every
 * report carries and writes them into the map returned through IChainReportInfo. Its chainable
 * setters return the concrete subclass type. Subclasses supply the report key, and may add their
 * own entries after calling getReportParams here.
 */
package com.tencent.qqlive.qadfeed.dynamic.report;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.IChainReportInfo;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class QAdDRInitBasicReport<T> implements IChainReportInfo {
    /**
     * Process-wide value set through setAppLaunchId and copied into every report's parameters; it
     * stays null until that call is made.
     */
    private static String APP_LAUNCH_ID_VALUE;
    private static final String APP_LAUNCH_ID = "app_launch_id";
    private static final String DOWNLOAD_CATEGORY = "download_category";
    private static final String BUSINESS_VALUE = "ad";

    /**
     * Maps an ad type name to its pair of report keys, which setAdReportParams looks up; for
     * example "splashTemplate" yields first key "2" and second key "9".
     */
    protected static HashMap<String, AdTypeReportKey> AD_TYPES_REPORT_KEYS = new HashMap<>();

    static {
        AD_TYPES_REPORT_KEYS.put("feedTemplate", new AdTypeReportKey("1", "1"));
        AD_TYPES_REPORT_KEYS.put("splashTemplate", new AdTypeReportKey("2", "9"));
    }

    public @interface ReportStatus {
        int SWITCH_STATUS = 1;
        int TEMPLATE_CHECK_EXIST = 2;
        int TEMPLATE_CHECK_NOT_EXIST = 3;
        int HIPPY_INIT_BEGIN = 4;
        int HIPPY_INIT_END = 5;
        int WORM_HOLE_INIT_BEGIN = 6;
        int WORM_HOLE_INIT_END = 7;
    }

    public static void setAppLaunchId(String appLaunchId) {
        APP_LAUNCH_ID_VALUE = appLaunchId;
    }

    private AdTypeReportKey mAdTypeReportKey;
    protected String downloadCategory;
    protected int reportStatus;
    private T mThis;

    public QAdDRInitBasicReport() {
        // This unchecked cast holds only when T is the subclass itself, as in each subclass shown.
        // The setters return this reference so that chained calls keep the subclass type.
        mThis = (T) this;
    }

    /**
     * One map per instance, reused and returned by every getReportParams call, so entries put in
     * by earlier calls or by subclasses stay in it.
     */
    HashMap<String, Object> reportParams = new HashMap<>();

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        reportParams.put("business", BUSINESS_VALUE);
        reportParams.put(APP_LAUNCH_ID, APP_LAUNCH_ID_VALUE);
        reportParams.put("report_status", reportStatus);
        reportParams.put(DOWNLOAD_CATEGORY, downloadCategory);
        // An ad type missing from AD_TYPES_REPORT_KEYS leaves this null, and then no
        // ad_report_params entry is written.
        if (mAdTypeReportKey != null) {
            reportParams.put("ad_report_params", mAdTypeReportKey.toString());
        }
        return reportParams;
    }

    public T setAdReportParams(String adType) {
        // An unknown or null name gives null here instead of failing.
        mAdTypeReportKey = AD_TYPES_REPORT_KEYS.get(adType);
        return mThis;
    }

    @NonNull
    @Override
    public abstract String getReportKey();

    public T setDownloadCategory(String downloadCategory) {
        this.downloadCategory = downloadCategory;
        return mThis;
    }

    @NonNull
    public T setReportStatus(@ReportStatus int reportStatus) {
        this.reportStatus = reportStatus;
        return mThis;
    }

    protected static class AdTypeReportKey {
        private HashMap<String, String> value;

        public AdTypeReportKey(String value_1, String value_2) {
            value = new HashMap<>();
            value.put("ad_reportkey_fst", value_1);
            value.put("ad_reportkey_scd", value_2);
        }

        @NonNull
        @Override
        public String toString() {
            // The encoded form comes from SplashChainReportHelper over both keys, and it is what
            // getReportParams stores as ad_report_params.
            return SplashChainReportHelper.getAdReportParams(this.value);
        }
    }
}
