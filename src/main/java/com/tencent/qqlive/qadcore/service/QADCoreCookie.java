/*
 * Holds one CookieManager for the ad core in a lazily created singleton, filling it once through
 * SdkDependency.initCookie and reading cookies for a URI from its store. initCookie must run
 * before lookups; until then getCookieListByUri returns null and getCookie returns an empty
 * string.
 */
package com.tencent.qqlive.qadcore.service;

import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadcore.productflavors.qqlive.SdkDependency;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * 管理广告 cookie 的单例
 */
public class QADCoreCookie {
    private static final String TAG = "QADCoreCookie";
    private CookieManager cookieManager = null;


    private QADCoreCookie() {
    }

    public static QADCoreCookie getInstance() {
        return AdCoreCookieHolder.INSTANCE;
    }

    /**
     * 获取cookieManager
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * 通过uri获取cookie列表
     */
    public synchronized List<HttpCookie> getCookieListByUri(URI uri) {
        List<HttpCookie> cookies = null;
        if (cookieManager != null && uri != null) {
            cookies = cookieManager.getCookieStore().get(uri);
        }
        return cookies;
    }

    public synchronized void initCookie() {
        QAdLog.i(TAG, "need get, cookie: initCookie");
        // Repeated calls keep the first manager; the method lock stops two threads from
        // initialising it twice.
        if (cookieManager == null) {
            cookieManager = SdkDependency.initCookie();
        }
    }

    /**
     * 存储cookie持久化
     */
    public void saveCookiePersistent(String cookie){
        // Passes the raw cookie text on; SdkDependency stores only its Set-Cookie lines.
        SdkDependency.saveCookiePersistent(cookie, cookieManager);
    }

    /**
     * 通过uri获取cookie结果
     */
    public String getCookie(URI uri) {

        if (null == cookieManager) {
            QAdLog.e(TAG, "error cookieManager is null, uri=" + uri);
            return "";
        }
        QAdLog.i(TAG, "getCookie start: " + uri);
        List<HttpCookie> cookies = cookieManager.getCookieStore().get(uri);
        QAdLog.i(TAG, "getCookie cookies.size:" + cookies.size());
        StringBuilder cookieBuilder = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // Joins each cookie as name=value followed by a semicolon, e.g. cookies a=1 and b=2
            // give "a=1;b=2;"; no cookies give an empty string.
            cookieBuilder.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
        }
        String cookieString = cookieBuilder.toString();
        QAdLog.i(TAG, "getCookie end:" + cookieString);
        return cookieString;
    }


    /**
     * 单例持有类
     */
    private static class AdCoreCookieHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static QADCoreCookie INSTANCE = new QADCoreCookie();
    }
}
