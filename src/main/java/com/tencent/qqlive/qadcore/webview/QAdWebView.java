/*
 * Hosts ad H5 pages on top of the base H5 view, adding a custom user agent, a retry tip view, load
 * reporting and optional union-page handling. onCreate must run first: it stores the config,
 * builds the base view, creates the union page manager when extra config is present, builds the UA
 * and installs QAdWebLoadManager as the client callback and loading listener. Later listener
 * setters hand their listeners to that manager, so they need onCreate to have run. Loads made
 * through getWebViewManager go through innerLoadUrl, which checks the URL, may decorate it and
 * makes sure the UA has the Android marker. Resume, pause and destroy are passed on to the union
 * page manager when one exists.
 */
package com.tencent.qqlive.qadcore.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.webview.output.IVBWebManagerFeature;
import com.tencent.qqlive.modules.vb.webview.output.IVBWebTipView;
import com.tencent.qqlive.modules.vb.webview.output.VBH5BaseView;
import com.tencent.qqlive.modules.vb.webview.output.VBWebViewEnvWrapper;
import com.tencent.qqlive.modules.vb.webview.output.VBWebViewInitConfig;
import com.tencent.qqlive.modules.vb.webview.output.VBWebViewType;
import com.tencent.qqlive.modules.vb.webview.output.WebUtils;
import com.tencent.qqlive.modules.vb.webview.output.clientcallback.IVBWebViewClientCallback;
import com.tencent.qqlive.modules.vb.webview.output.listenner.IVBHtml5LoadingListener;
import com.tencent.qqlive.qadconfig.adinfo.QAdWvpConfig;
import com.tencent.qqlive.qadutils.QAdLog;

import java.lang.reflect.Field;

/**
 * 广告WebView
 */
public class QAdWebView extends VBH5BaseView implements IQAdWebView {

    private final static String TAG = "QAdWebView";
    /**
     * Handed to the base class in onCreate before initView; setInitUA later replaces the UA with
     * one built from the settings string.
     */
    private static final String DEFAULT_UA = "default";

    /**
     * Created on the first getWebViewManager call, wrapping whatever mWebViewManager holds at that
     * moment.
     */
    private WebManagerWrapper mWebManagerWrapper;

    // 点击重试监听器(重试View被点击后会回调该监听器)
    private IQAdOnRetryViewClickInterceptListener mOnRetryClickListener;

    /**
     * Set in onCreate; createTipView reads it without a null check, so the tip view must not be
     * requested before onCreate.
     */
    private IQAdWebInitConfig mWebInitConfig;

    // 保存注入的UA
    private String mUserAgent;

    // 数据上报处理器
    private QAdWebLoadManager mWebLoadManager;
    /**
     * Core type taken from the config; getDefaultWebViewCoreType may replace it with the system
     * core.
     */
    private VBWebViewType mWebCoreType;
    /**
     * Stays null when the config has no extra config; every use checks for null first.
     */
    private QAdWebUnionPageManager mUnionPageManager;


    public QAdWebView(Context context) {
        super(context);
    }

    public QAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setRetryViewClickInterceptListener(IQAdOnRetryViewClickInterceptListener listener) {
        mOnRetryClickListener = listener;
    }

    /**
     * Copies the ad config onto the base view's builder, with getWebAbsExtension supplying the web
     * view environment.
     */
    private VBWebViewInitConfig createInitConfig(IQAdWebInitConfig webInitConfig) {
        return new VBWebViewInitConfig.Builder()
                .activity(webInitConfig.getActivity())
                .jsApi(webInitConfig.getJsApi())
                .webViewEnv(webInitConfig.getWebAbsExtension())
                .showTrackThumb(webInitConfig.isShowTrackThumb())
                .isNeedOverScroll(webInitConfig.isNeedOverScroll())
                .isUserCache(webInitConfig.isUseCache())
                .isWebReuse(webInitConfig.isWebReuse())
                .jsCallJavaFactory(webInitConfig.getJsCallJavaFactory())
                .build();
    }

    @Override
    protected <T extends View & IVBWebTipView> T createTipView() {
        // A listener returning true from onH5RetryViewClick handles the click itself; with no
        // listener, or when it returns false, the page is refreshed. The EventCollector calls wrap
        // the click for reporting.
        return (T) mWebInitConfig.getIVBWebTipView(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (mOnRetryClickListener == null || !mOnRetryClickListener.onH5RetryViewClick()) {
                    refresh();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void onCreate(IQAdWebInitConfig webInitConfig) {
        this.mWebInitConfig = webInitConfig;
        // 从初始化配置中传入UA
        this.mUserAgent = webInitConfig.getUserAgent();
        // The core type is assigned before initView so getDefaultWebViewCoreType has it when the
        // base view is built from this point on.
        this.mWebCoreType = webInitConfig.getWebViewCoreType();
        // 不使用VBWebView默认的UA,使用自定义UA
        super.setUserAgent(DEFAULT_UA);
        initView(getContext(), createInitConfig(webInitConfig));
        initUnionPageManager(mWebInitConfig.getIQAdWebExtraConfig());
        // 设置初始化UA
        setInitUA();
        initEventReport(mWebInitConfig.getIQAdWebReportDataHandler());
    }

    /**
     * 初始化数据上报处理逻辑
     *
     * @param handler 上报回调
     */
    private void initEventReport(IQAdWebReportDataHandler handler) {
        // The manager is installed through super calls, while this class's own overrides of those
        // setters pass listeners to the manager, so callers chain through it instead of replacing
        // it.
        mWebLoadManager = new QAdWebLoadManager(this);
        mWebLoadManager.setReportDataHandler(handler);
        super.setWebViewClientCallback(mWebLoadManager);
        super.setHtmlLoadingListener(mWebLoadManager);
    }

    private void initUnionPageManager(IQAdWebExtraConfig webExtraConfig) {
        if (webExtraConfig == null) {
            return;
        }
        mUnionPageManager = new QAdWebUnionPageManager(this, webExtraConfig, mWebInitConfig.getIQAdWebReportDataHandler());
    }

    /**
     * 设置初始化UA
     */
    private void setInitUA() {
        // The configured string is appended with no separator: settings UA "X" and configured "Y"
        // give "XY", an empty settings UA gives "Y", and the Android marker is then added if
        // absent.
        String webUA = getUserAgent();

        if (TextUtils.isEmpty(webUA)) {
            webUA = mUserAgent;
        } else {
            webUA += mUserAgent;
        }

        if (!QAdWebUtils.hasAndroidUA(webUA)) {
            webUA = QAdWebUtils.addUAAndroid(webUA);
        }
        setUserAgent(webUA);
    }

    @Override
    public String getUserAgent() {
        // Falls back to the last stored value when no settings object is available.
        if (getWebViewSetting() != null) {
            return getWebViewSetting().getUserAgentString();
        }
        return mUserAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        // Cached even when there are no settings, so getUserAgent can still return it.
        this.mUserAgent = userAgent;
        if (getWebViewSetting() != null) {
            getWebViewSetting().setUserAgentString(userAgent);
        }
    }

    @Override
    public IVBWebManagerFeature getWebViewManager() {
        if (mWebManagerWrapper == null) {
            mWebManagerWrapper = new WebManagerWrapper(mWebViewManager);
        }
        return mWebManagerWrapper;
    }

    @Override
    public void injectExtraJsApi(BaseJsApi extraJsApi) {
        super.injectExtraJsApi(extraJsApi);
    }

    @Override
    public void loadUrl(String url) {
        // 是否有特殊处理
        if(mUnionPageManager != null){
            // The union page manager sees the URL first; the base load still runs in every case.
            mUnionPageManager.loadUrl(url);
        }
        super.loadUrl(url);
    }

    /**
     * The default path decorates network URLs.
     */
    protected void innerLoadUrl(String url) {
        innerLoadUrl(url, true);
    }

    /**
     * @param decorateUrl 是否需要对url进行拼接
     */
    @SuppressLint("RestrictedApi")
    private void innerLoadUrl(String url, boolean decorateUrl) {
        if (WebUtils.checkUrlValid(url)) {
            // Only network URLs are decorated, and only when decorateUrl is true.
            if (URLUtil.isNetworkUrl(url) && decorateUrl) {
                url = VBWebViewEnvWrapper.decorateUrl(url);
            }
            loadUrlImpl(url);
        } else {
            // 如果url不合法，loadUrl about:blank
            loadUrlImpl("about:blank");
        }
    }

    private void loadUrlImpl(String url) {
        // Checked again before every load, since setUserAgent may have stored a string without the
        // Android marker.
        String ua = getUserAgent();
        if (!QAdWebUtils.hasAndroidUA(ua)) {
            ua = QAdWebUtils.addUAAndroid(ua);
            setUserAgent(ua);
        }
        // Load exceptions are logged and not rethrown.
        try {
            WebUtils.loadUrl(getWebView(), url);
        } catch (Exception e) {
            QAdLog.e(TAG, e, "innerLoadUrl error !");
        }
    }

    @Override
    public void onResume(boolean isVisible) {
        // The base view resumes first, then the union page manager.
        super.onResume(isVisible);
        if (mUnionPageManager != null){
            mUnionPageManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUnionPageManager != null){
            mUnionPageManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnionPageManager != null){
            mUnionPageManager.onDestroy();
        }
    }

    @Override
    protected VBWebViewType getDefaultWebViewCoreType() {
        VBWebViewType coreType = mWebCoreType;
        // 获取使用的是x5内核还是系统内核
        QAdLog.i(TAG, "getWebViewType, appType:" + coreType);
        // The global flag forces the system core whatever the config asked for.
        if (QAdWvpConfig.sEnforceSysWebview.get()) {
            QAdLog.i(TAG, "getWebViewType, config enforceSysWebview return true, use sys webView");
            coreType = VBWebViewType.WEB_VIEW_SYSTEM_CORE;
        }
        return coreType;
    }

    @Override
    public void setHtmlLoadingListener(IVBHtml5LoadingListener htmlLoadingListener) {
        // mWebLoadManager exists only after onCreate, so this must be called after it.
        mWebLoadManager.setHtmlLoadingListener(htmlLoadingListener);
    }

    @Override
    public void setWebViewClientCallback(IVBWebViewClientCallback webViewClientCallback) {
        mWebLoadManager.setWebViewClientCallback(webViewClientCallback);
    }

    @Override
    public void setIgnoreError(boolean isIgnoreError) {
        // 通过反射设置父类的ignoreError字段
        try {
            // The superclass is taken from the runtime class, so the field is found only when it
            // is declared on that class's direct parent; any failure is logged and the flag stays
            // as it was.
            Class<?> clazz = getClass();

            Field field = clazz.getSuperclass()
                    .getDeclaredField("ignoreError");
            field.setAccessible(true);
            field.setBoolean(this, isIgnoreError);
            field.setAccessible(false);
        } catch (Exception e) {
            QAdLog.e(TAG, "setIgnoreError failed!");
        }
    }

    /**
     * Exposes the base manager's stopLoading and scroll position, but sends loadUrl through
     * innerLoadUrl so those loads get the URL check, decoration and UA check.
     */
    private class WebManagerWrapper implements IVBWebManagerFeature {

        private IVBWebManagerFeature mFeature;

        public WebManagerWrapper(IVBWebManagerFeature feature) {
            this.mFeature = feature;
        }

        /**
         * isAppendParam false loads the URL without decoration.
         */
        public void loadUrl(String url, boolean isAppendParam) {
            innerLoadUrl(url, isAppendParam);
        }

        @Override
        public void stopLoading() {
            mFeature.stopLoading();
        }

        @Override
        public int getWebScrollY() {
            return mFeature.getWebScrollY();
        }
    }

}
