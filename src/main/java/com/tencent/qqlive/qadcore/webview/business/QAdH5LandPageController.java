/*
 * Holds the ad parameters for an H5 landing page, serves them to web report handling through its
 * getters, and records load timing and preload statistics in a profile report object. setData
 * copies the parameters from either an Intent or split-page params. The page lifecycle hooks
 * inherited from the base controller forward start, progress, error and exit events to the VR
 * report handler and stamp timestamps. When a page finishes, two scripts run inside it to read
 * paint and load timing. pageExit then fills the rest of mProfileReportData from those timestamps,
 * the preload mapping and the current URL.
 */
package com.tencent.qqlive.qadcore.webview.business;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.modules.vb.webview.output.clientcallback.IVBWebViewClientCallback;
import com.tencent.qqlive.ona.protocol.jce.AdDownloadItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadcommon.splitpage.AdSplitPageParams;
import com.tencent.qqlive.qadcore.profile.ProfileManager;
import com.tencent.qqlive.qadcore.profile.ProfileReportData;
import com.tencent.qqlive.qadcore.profile.mapping.ProfileMapping;
import com.tencent.qqlive.qadcore.profile.mapping.ProfileMappingItem;
import com.tencent.qqlive.qadcore.webview.IQAdWebReportDataHandler;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.webpage.CommonWebPageEventHandler;
import com.tencent.qqlive.qadreport.webpage.IWebPageVrReportEventHandler;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * <p>
 * QAd的h5的I落地页controller
 */
public class QAdH5LandPageController extends QAdH5PageBaseController implements IQAdWebReportDataHandler,
        IVBWebViewClientCallback {
    private static final String TAG = "QAdH5LandPageController";

    // intent 传参 key
    public static final String FROM_INT = "from_int";
    public static final String URL = "url";
    public static final String AD_ID = "adId";
    public static final String AD_POS = "adPos";
    public static final String EFFECT_REPORT = "effect_report"; // 广告曝光上报结构体
    public static final String AD_RP_KEY = "adReportKey";
    public static final String AD_RP_PARAMS = "adReportParams";
    public static final String PARAM_LANDING_PROFILE_KEY = "profile_key";
    public static final String PARAM_LANDING_CREATIVE_ID_KEY = "creative_id_key";
    public static final String PARAM_LANDING_ENABLE_PROFILE = "enable_profile";
    public static final String VR_REPORT_INFO = "vrReportInfo"; // VideoReportInfo对象传参数

    // 参数
    protected int mFrom;
    protected AdReport mAdEffectReport;
    protected String mAdId;
    protected String mAdPos;
    protected String mAdReportKey;
    protected String mAdReportParams;
    /**
     * Filled lazily by getAdClickId from the page URL, then reused for as long as it is non-empty.
     */
    protected String mAdClickId;
    protected String mProfileKey;
    protected IWebPageVrReportEventHandler mVrReportEventHandler = new CommonWebPageEventHandler();
    /**
     * Set in onPageStarted and zero until the first page start; onPageFinished subtracts it from
     * mFinishTime to get the load cost.
     */
    protected long mLoadingTimeMillis = 0;

    protected ProfileReportData mProfileReportData = new ProfileReportData();
    /**
     * Set when a page finishes; it is also the start point of the stay duration measured in
     * reportProfilePageLeaveMTA.
     */
    protected long mFinishTime;
    protected String mCreativeId = "";
    /**
     * Only the Intent overload of setData assigns this flag; it gates mapping preparation and
     * every resource count in initCountInfo.
     */
    protected boolean mEnableProfile = false;
    protected String mSoid;
    protected String mOid;
    protected String mVid;
    protected VideoReportInfo mVideoReportInfo;

    /**
     * Construction time, compared with the mapping's preload start time to get the preload-to-open
     * duration.
     */
    protected long mStartTime;

    /**
     * The base constructor calls init() before this class's field initializers run, so the
     * overridden init() sees these fields still at default values. The report handler is tied to
     * the web view only after that. The cast requires the web view object to be a View.
     */
    public QAdH5LandPageController(IQAdH5Activity activityView) {
        super(activityView);
        mVrReportEventHandler.setPageView((View) getIQAdWebView());
        mStartTime = System.currentTimeMillis();
    }

    // --------------获取广告上报相关参数内部实现方法--------------------

    @Override
    public int getFrom() {
        return mFrom;
    }

    @Nullable
    @Override
    public String getSoid() {
        return mSoid;
    }


    @Nullable
    @Override
    public String getOid() {
        return mOid;
    }

    @Nullable
    @Override
    public String getVid() {
        return mVid;
    }


    @Override
    public AdReport getEffectReport() {
        return mAdEffectReport;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAdPos() {
        return mAdPos;
    }

    /**
     * The Pr getters and getAdDownloadItem return fixed empty values; this class has no fields
     * behind them.
     */
    @Override
    public String getPrClickId() {
        return "";
    }

    @Override
    public String getPrIdentityKey() {
        return "";
    }

    @Override
    public String getReportParams() {
        return mAdReportParams;
    }

    @Override
    public String getReportKey() {
        return mAdReportKey;
    }

    @Override
    public String getPrReportParams() {
        return "";
    }

    @Override
    public String getPrContextInfo() {
        return "";
    }

    @Override
    public String getPrReportKey() {
        return "";
    }

    @Override
    public AdDownloadItem getAdDownloadItem() {
        return null;
    }

    @Override
    public boolean isHalfPage() {
        return false;
    }

    /**
     * Returns an empty string rather than null when no VideoReportInfo was supplied, otherwise
     * that object's JSON string.
     */
    @Override
    public String getVrReportInfo() {
        if (mVideoReportInfo == null) {
            return "";
        }
        return mVideoReportInfo.getAllReportInfoJsonStr();
    }

    /**
     * The controller itself implements the report data interface, so it returns itself.
     */
    public IQAdWebReportDataHandler getReportDataHandler() {
        return this;
    }

    @Override
    protected void init() {
        super.init();
        // Registers this controller for the SSL error and URL override callbacks below; this runs
        // from the base constructor, before this class's own fields are initialized.
        getIQAdWebView().setWebViewClientCallback(this);
    }

    /**
     * Only passes the URL to the report handler; nothing is loaded into the web view here.
     */
    public void loadWebUrl(String url) {
        mVrReportEventHandler.setWebUrl(url);
    }

    /**
     * The handler is notified first; the stay duration computed afterwards runs up to this moment.
     */
    public void pageExit() {
        mVrReportEventHandler.onWebPageExit();
        reportProfilePageLeaveMTA();
    }


    @Override
    protected void onPageFinished(String url, boolean isError) {
        super.onPageFinished(url, isError);
        mFinishTime = System.currentTimeMillis();
        // E.g. a page started at 1000 ms and finished at 1800 ms gives a cost of 800.
        long cost = mFinishTime - mLoadingTimeMillis;
        mProfileReportData.setPageCost(cost);

        // Without a web view the timing scripts are skipped, so fcp and load end stay unset while
        // the page cost is already recorded.
        CustomWebView customWebView = getIQAdWebView().getWebView();
        if (customWebView == null) {
            return;
        }
        // Script returns the start time of the first-contentful-paint entry, or null when the
        // Performance API or that entry is missing.
        String fcpScript = "(function getFirstContentfulPaintTiming() {\n" +
                "\n" +
                "let fcp = null;\n" +
                "\n" +
                "if (window.performance) {\n" +
                "\n" +
                "let performance = window.performance;\n" +
                "\n" +
                "let performanceEntries = performance.getEntriesByType(\"paint\");\n" +
                "\n" +
                "performanceEntries.forEach(performanceEntry => {\n" +
                "\n" +
                "if (performanceEntry.name === \"first-contentful-paint\") {\n" +
                "\n" +
                "fcp = performanceEntry.startTime;\n" +
                "\n" +
                "}\n" +
                "\n" +
                "});\n" +
                "\n" +
                "} else {\n" +
                "\n" +
                "console.log(\"Performance entry isn't supported.\");\n" +
                "\n" +
                "}\n" +
                "\n" +
                "return fcp;\n" +
                "\n" +
                "})();";
        // One callback is given per web view core, system and X5. The active core delivers the
        // result string asynchronously, so setFcp may run after this method has returned.
        customWebView.evaluateJavascript(fcpScript, new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                QAdLog.i(TAG, "onPageFinished[sys] fcp result:" + result);
                mProfileReportData.setFcp(result);
            }
        }, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                QAdLog.i(TAG, "onPageFinished[x5] fcp result:" + result);
                mProfileReportData.setFcp(result);
            }
        });


        // Script returns loadEventEnd minus navigationStart, or null when the API is missing or
        // the difference is negative, as when loadEventEnd is still 0 because the load event has
        // not ended.
        String loadEverScript = "(function getLoadEndTime() {\n" +
                "\n" +
                "let pageLoadTime = null;\n" +
                "\n" +
                "if (window.performance) {\n" +
                "\n" +
                "let performance = window.performance;\n" +
                "\n" +
                "let duration = (performance.timing.loadEventEnd - performance.timing.navigationStart);\n" +
                "\n" +
                "return duration >=0 ? duration : null;\n" +
                "\n" +
                "} else {\n" +
                "\n" +
                "console.log(\"Performance timing isn't supported.\");\n" +
                "\n" +
                "}\n" +
                "\n" +
                "return pageLoadTime;\n" +
                "\n" +
                "})();";
        // Same two-core callback pattern as above, storing the load-end result instead.
        customWebView.evaluateJavascript(loadEverScript, new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                QAdLog.i(TAG, "onPageFinished[sys] load end result:" + result);
                mProfileReportData.setLoadEventEnd(result);
            }
        }, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                QAdLog.i(TAG, "onPageFinished[x5] load end result:" + result);
                mProfileReportData.setLoadEventEnd(result);
            }
        });
    }

    @Override
    protected void onPageLoadProgress(int progress) {
        super.onPageLoadProgress(progress);
        IWebPageVrReportEventHandler eventHandler = mVrReportEventHandler;
        if (eventHandler != null) {
            eventHandler.onWebPageProgress(progress);
        }
    }

    @Override
    protected void onPageStarted(String url) {
        super.onPageStarted(url);
        IWebPageVrReportEventHandler eventHandler = mVrReportEventHandler;
        if (eventHandler != null) {
            eventHandler.onWebPageLoadStart();
        }
        // Stamped after the handler is notified; onPageFinished measures the load cost from this
        // value.
        mLoadingTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onReceiveError(int errorCode, String url) {
        super.onReceiveError(errorCode, url);
        IWebPageVrReportEventHandler eventHandler = mVrReportEventHandler;
        if (eventHandler != null) {
            eventHandler.onWebPageLoadError(errorCode);
        }
    }


    public void refreshPage() {
        mVrReportEventHandler.onWebPageRefresh();
    }

    /**
     * Returns true for every URL, whatever its value.
     */
    @Override
    public boolean shouldInterruptDefaultOverrideUrlLoading(String webUrl) {
        return true;
    }


    @Override
    public boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Reports the certificate's primary error code, or -1000 when no SslError is passed. The
        // system WebView overload below does the same.
        mVrReportEventHandler.onWebPageLoadError(error != null ? error.getPrimaryError() : -1000);
        return false;
    }

    @Override
    public boolean onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
        mVrReportEventHandler.onWebPageLoadError(error != null ? error.getPrimaryError() : -1000);
        return false;
    }

    protected void reportProfilePageLeaveMTA() {
        // E.g. start 1000, finish 1800, exit 5800 gives a cost of "800" and a stay duration of
        // "4000".
        String cost = String.valueOf(mFinishTime - mLoadingTimeMillis);
        String stayDuration = String.valueOf(System.currentTimeMillis() - mFinishTime);
        // Looks up the preload mapping stored under mProfileKey. With no mapping, the
        // preload-to-open duration stays 0 and all resource counts are 0.
        ProfileMapping mapping = ProfileManager.getInstance().getPreloadMapping(mProfileKey);
        long preloadToOpenDuration = 0;
        if (mapping != null) {
            preloadToOpenDuration = mStartTime - mapping.preloadStartTime;
        }
        mProfileReportData.adType = "";
        mProfileReportData.oid = mAdId;
        mProfileReportData.creativeId = mCreativeId;
        mProfileReportData.loadCost = cost;
        mProfileReportData.stayDuration = stayDuration;
        // May be null when the current URL has no qz_gdt query parameter.
        mProfileReportData.clickId = getAdClickId();
        mProfileReportData.isPreload = mEnableProfile ? 1 : 0;
        List<ProfileMappingItem> itemList = null;
        if (mapping != null) {
            itemList = mapping.mappingItems;
        }
        CountInfo countInfo = initCountInfo(itemList);
        mProfileReportData.mappingTotalCount = countInfo.mappingCount;
        mProfileReportData.resTotalCount = countInfo.cacheCount;
        mProfileReportData.resMd5NotMatchCount = countInfo.md5NotMatch;
        mProfileReportData.resRequestFailCount = countInfo.requestFailCount;
        mProfileReportData.preloadToOpenLandingDuration = preloadToOpenDuration;
        mProfileReportData.adReportKey = mAdReportKey;
        mProfileReportData.adReportParams = mAdReportParams;
        // The core type keeps its previous value when the web view is gone.
        if (getIQAdWebView().getWebView() != null) {
            mProfileReportData.webViewCoreType = getIQAdWebView().getWebView().getCoreType();
        }
    }

    /**
     * Resource counters collected from the preload mapping items; each starts at zero.
     */
    private class CountInfo {
        int mappingCount = 0;
        int cacheCount = 0;
        int md5NotMatch = 0;
        int requestFailCount = 0;
    }

    /**
     * Returns all zeros unless profiling is enabled and a list exists. mappingCount includes null
     * entries, which are then skipped. E.g. three items, one cached with no error, one cached with
     * 1003, and one uncached with 1005, give mapping 3, cache 2, md5 mismatch 1 and request fail
     * 1.
     */
    private CountInfo initCountInfo(List<ProfileMappingItem> itemList) {
        CountInfo info = new CountInfo();
        if (!mEnableProfile || itemList == null) {
            return info;
        }
        info.mappingCount = itemList.size();
        for (ProfileMappingItem item : itemList) {
            if (item == null) {
                continue;
            }
            // A cached file is counted whatever the item's error code is.
            if (item.getCacheFile() != null && item.getCacheFile().exists()) {
                info.cacheCount += 1;
            }
            // 1003: md5 不匹配
            if (item.getError() == 1003) {
                // The continue keeps an item from also being counted as a request failure, so each
                // item adds to at most one error count.
                info.md5NotMatch += 1;
                continue;
            }
            if (isRequestError(item.getError())) {
                info.requestFailCount += 1;
            }
        }
        return info;
    }

    private boolean isRequestError(int error) {
        // Codes 1004, 1005 and 1006 are grouped into the single request-failure count.
        return error == 1004 || error == 1005 || error == 1006;
    }

    /**
     * 设置相关参数
     *
     * @param bundle
     */
    public void setData(Intent bundle) {
        // Missing extras leave fields null or false, except mFrom, which defaults to 2. Mapping
        // preparation starts only when profiling is enabled.
        if (bundle == null) {
            return;
        }
        mFrom = bundle.getIntExtra(FROM_INT, 2);
        mAdEffectReport = (AdReport) bundle.getSerializableExtra(EFFECT_REPORT);
        mAdId = bundle.getStringExtra(AD_ID);
        mAdPos = bundle.getStringExtra(AD_POS);
        mAdReportKey = bundle.getStringExtra(AD_RP_KEY);
        mAdReportParams = bundle.getStringExtra(AD_RP_PARAMS);
        mCreativeId = bundle.getStringExtra(PARAM_LANDING_CREATIVE_ID_KEY);
        mProfileKey = bundle.getStringExtra(PARAM_LANDING_PROFILE_KEY);
        mEnableProfile = bundle.getBooleanExtra(PARAM_LANDING_ENABLE_PROFILE, false);
        mVideoReportInfo = (VideoReportInfo) bundle.getSerializableExtra(VR_REPORT_INFO);
        if (mEnableProfile) {
            ProfileManager.getInstance().prepareMapping(mProfileKey);
        }
    }


    /**
     * 设置相关参数
     *
     * @param params
     */
    public void setData(AdSplitPageParams params) {
        if (params == null) {
            return;
        }
        // The profile key, creative ID and enable flag are not read from params, so preparation
        // below runs only when mEnableProfile is already true from earlier state.
        mFrom = params.getOpenFrom();
        mAdEffectReport = params.getAdEffectReport();
        mAdId = params.getAdId();
        mAdPos = params.getAdPos();
        mAdReportKey = params.getAdReportKey();
        mAdReportParams = params.getAdReportParams();
        mVideoReportInfo = params.getVideoReportInfo();
        mSoid = params.getSoid();
        mOid = params.getOid();
        mVid = params.getVid();
        if (mEnableProfile) {
            ProfileManager.getInstance().prepareMapping(mProfileKey);
        }
    }


    /**
     * Returns the cached ID once it is non-empty. Otherwise it reads qz_gdt from the web view's
     * current URL, and returns the current field value unchanged when the web view, URL or Uri is
     * unavailable.
     */
    protected String getAdClickId() {
        if (!TextUtils.isEmpty(mAdClickId)) {
            return mAdClickId;
        }
        if (getIQAdWebView() == null) {
            return mAdClickId;
        }
        final String url = getIQAdWebView().getUrl();
        if (url == null) {
            return mAdClickId;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return mAdClickId;
        }
        try {
            // getQueryParameter throws on opaque URIs such as mailto:, hence the hierarchical
            // check. Any other failure is logged and the previous value is kept.
            if (uri.isHierarchical()) {
                mAdClickId = uri.getQueryParameter("qz_gdt");
            }
        } catch (Exception e) {
            QAdLog.w(TAG, "getAdClickId error, msg=" + e.getLocalizedMessage());
        }
        return mAdClickId;
    }
}
