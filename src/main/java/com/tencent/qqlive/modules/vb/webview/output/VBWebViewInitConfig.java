/*
 * Holds a web view's setup as immutable values. A Builder collects them through chained setters,
 * and build copies them into a new config that VBH5BaseView.initView reads once. Later builder
 * changes do not touch a config already built, and one builder can build several configs.
 */
package com.tencent.qqlive.modules.vb.webview.output;

import android.app.Activity;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;

/**
 * What a web view is set up with: the pages' js api, the app's environment, whether it shows its
 * scroll bar, over-scrolls, uses the page cache, may be reused (the builder also takes the activity
 * and the bridge maker, which the view does not need: its own bridge takes the pages' calls).
 */
public class VBWebViewInitConfig {
    private final BaseJsApi mJsApi;
    /**
     * A null environment leaves VBWebViewEnvWrapper's current one in place when a view is
     * initialized.
     */
    private final VBWebAbsExtension mWebViewEnv;
    /**
     * Each flag is false when its builder setter is never called. That means no scroll bar, no
     * over-scroll, LOAD_NO_CACHE, and a view destroyed rather than reused in onDestroy.
     */
    private final boolean mShowTrackThumb;
    private final boolean mNeedOverScroll;
    private final boolean mUseCache;
    private final boolean mWebReuse;

    private VBWebViewInitConfig(Builder builder) {
        mJsApi = builder.mJsApi;
        mWebViewEnv = builder.mWebViewEnv;
        mShowTrackThumb = builder.mShowTrackThumb;
        mNeedOverScroll = builder.mNeedOverScroll;
        mUseCache = builder.mUseCache;
        mWebReuse = builder.mWebReuse;
    }

    public BaseJsApi getJsApi() {
        return mJsApi;
    }

    public VBWebAbsExtension getWebViewEnv() {
        return mWebViewEnv;
    }

    public boolean isShowTrackThumb() {
        return mShowTrackThumb;
    }

    public boolean isNeedOverScroll() {
        return mNeedOverScroll;
    }

    public boolean isUseCache() {
        return mUseCache;
    }

    public boolean isWebReuse() {
        return mWebReuse;
    }

    public static class Builder {
        private Activity mActivity;
        private BaseJsApi mJsApi;
        private VBWebAbsExtension mWebViewEnv;
        private boolean mShowTrackThumb;
        private boolean mNeedOverScroll;
        private boolean mUseCache;
        private boolean mWebReuse;
        private IVBJsCallJavaFactory mJsCallJavaFactory;

        public Builder activity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder jsApi(BaseJsApi jsApi) {
            mJsApi = jsApi;
            return this;
        }

        public Builder webViewEnv(VBWebAbsExtension webViewEnv) {
            mWebViewEnv = webViewEnv;
            return this;
        }

        public Builder showTrackThumb(boolean showTrackThumb) {
            mShowTrackThumb = showTrackThumb;
            return this;
        }

        public Builder isNeedOverScroll(boolean needOverScroll) {
            mNeedOverScroll = needOverScroll;
            return this;
        }

        /**
         * Sets the value isUseCache returns: true keeps the LOAD_DEFAULT cache mode, and false
         * sets LOAD_NO_CACHE.
         */
        public Builder isUserCache(boolean useCache) {
            mUseCache = useCache;
            return this;
        }

        public Builder isWebReuse(boolean webReuse) {
            mWebReuse = webReuse;
            return this;
        }

        public Builder jsCallJavaFactory(IVBJsCallJavaFactory factory) {
            mJsCallJavaFactory = factory;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values.
         */
        public VBWebViewInitConfig build() {
            return new VBWebViewInitConfig(this);
        }
    }
}
