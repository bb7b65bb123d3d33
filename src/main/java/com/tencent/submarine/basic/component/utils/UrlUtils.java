/*
 * URL string helpers: a validity check, and appending one query parameter whose value is not
 * encoded. putParam calls containsKey first, so a parameter that is already present with a
 * non-empty value is not appended twice. Both parse with android.net.Uri and log a failure instead
 * of throwing.
 */
package com.tencent.submarine.basic.component.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;

public class UrlUtils {

    private static final String TAG = "UrlUtils";

    public static boolean isValidUrl(@Nullable String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Either test is enough; a bare host with no scheme can pass the WEB_URL pattern.
        return Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url);
    }

    /**
     * 拼接查询参数
     *
     * @param url   原始url
     * @param key   参数的key
     * @param value 参数的value，原样拼接，不会进行UrlEncode
     * @return 返回一个拼接之后的字符串.
     * 如果url, key, value有一个为空，直接返回原来的url.
     * 如果url中已经包含key，直接返回原来的url.
     */
    public static String putParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            return url;
        }

        // A key with an empty value counts as absent, so "p?a=" with key a and value 1 becomes
        // "p?a=&a=1".
        if (containsKey(url, key)) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        try {
            Uri uri = Uri.parse(url);
            // A trailing "?" already supplies the separator: "p?" with k and v gives "p?k=v".
            if (url.endsWith("?")) {
                builder.append(key)
                        .append("=")
                        .append(value);
            } else {
                String query = uri.getQuery();
                // With no query, "p" gives "p?k=v"; with an existing query, "p?a=1" gives
                // "p?a=1&k=v".
                if (query == null) {
                    builder.append("?")
                            .append(key)
                            .append("=")
                            .append(value);
                } else {
                    builder.append("&")
                            .append(key)
                            .append("=")
                            .append(value);
                }
            }
        } catch (Exception e) {
            // Any exception comes from parsing before the append, so the builder still holds the
            // original url and it is returned unchanged.
            QQLiveLog.e(TAG, "putParam failed: url=" + url + ", key=" + key + ", value=" + value);
        }
        return builder.toString();
    }

    /**
     * url中是否存在key指定的查询参数。如果不存在返回false.
     *
     * @param url 原始url
     * @param key 参数的key
     * @return 参数存在且值不为空时返回true
     */
    public static boolean containsKey(String url, String key) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            // A missing key gives null, and both null and an empty value count as absent.
            return !TextUtils.isEmpty(uri.getQueryParameter(key));
        } catch (Exception e) {
            // Reached, for example, for an opaque Uri, because getQueryParameter throws for
            // non-hierarchical Uris.
            QQLiveLog.e(TAG, "containsKey failed: url=" + url + ", key=" + key);
            return false;
        }
    }
}
