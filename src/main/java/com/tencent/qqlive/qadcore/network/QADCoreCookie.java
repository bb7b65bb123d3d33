/*
 * Reads the cookies for ad requests. getCookieManager returns the process default CookieManager if
 * the host installed one. getAppUserFromCookie scans a cookie store for the appuser value, so a
 * caller can pass in the manager's CookieStore. Missing pieces give null or an empty string rather
 * than an error.
 */
package com.tencent.qqlive.qadcore.network;

import android.text.TextUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

/**
 * 广告请求的 cookie：进程的 CookieManager（宿主装了才有），以及从中读出的登录用户。
 */
public class QADCoreCookie {
    private static final String APP_USER_COOKIE = "appuser";
    private static final QADCoreCookie INSTANCE = new QADCoreCookie();

    public static QADCoreCookie getInstance() {
        return INSTANCE;
    }

    /** 进程默认的 CookieManager，没有时为 null。 */
    public CookieManager getCookieManager() {
        // CookieHandler.getDefault can be null or a handler of another type, and both give null.
        CookieHandler handler = CookieHandler.getDefault();
        return handler instanceof CookieManager ? (CookieManager) handler : null;
    }

    /** cookie 里登录用户（appuser）的值，没有时为空串。 */
    public static String getAppUserFromCookie(CookieStore cookieStore) {
        if (cookieStore == null) {
            return "";
        }
        for (HttpCookie cookie : cookieStore.getCookies()) {
            // Names match ignoring case, and cookies with empty values are skipped, so the first
            // appuser cookie that has a value wins, in the order the store returns them.
            if (cookie != null && APP_USER_COOKIE.equalsIgnoreCase(cookie.getName())
                    && !TextUtils.isEmpty(cookie.getValue())) {
                return cookie.getValue();
            }
        }
        return "";
    }
}
