/*
 * Lists what an ad web view is built from: the host activity, the JS bridge and its factory, the
 * web extension, flags for scroll thumb, overscroll, cache and reuse, the user agent and core
 * type, and the error tip view. It also supplies the extra-config and report-data objects.
 * IQAdWebView.onCreate receives one instance of it.
 */
package com.tencent.qqlive.qadcore.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.modules.vb.webview.output.IVBJsCallJavaFactory;
import com.tencent.qqlive.modules.vb.webview.output.IVBWebTipView;
import com.tencent.qqlive.modules.vb.webview.output.VBWebAbsExtension;
import com.tencent.qqlive.modules.vb.webview.output.VBWebViewType;

/**
 * 广告 WebView 的初始化配置。
 */
public interface IQAdWebInitConfig {
    Activity getActivity();

    BaseJsApi getJsApi();

    VBWebAbsExtension getWebAbsExtension();

    boolean isShowTrackThumb();

    boolean isNeedOverScroll();

    boolean isUseCache();

    boolean isWebReuse();

    IVBJsCallJavaFactory getJsCallJavaFactory();

    /** The view shown when the page fails, whose click runs the given listener (retry). */
    IVBWebTipView getIVBWebTipView(Context context, View.OnClickListener retryClickListener);

    String getUserAgent();

    VBWebViewType getWebViewCoreType();

    IQAdWebExtraConfig getIQAdWebExtraConfig();

    IQAdWebReportDataHandler getIQAdWebReportDataHandler();
}
