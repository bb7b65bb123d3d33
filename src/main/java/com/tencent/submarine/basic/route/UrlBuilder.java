package com.tencent.submarine.basic.route;

import android.text.TextUtils;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自定url,主要用于各种场景链接部分的标准化
 *
 */
public class UrlBuilder {
    private String url;

    public UrlBuilder(String url) {
        this.url = url;
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, Object value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null) {
            return this;
        }

        String valueStr = null;
        try {
            // Non-primitive values are serialised through the injected JSONProxy. If toJson
            // throws, valueStr stays null and the String overload leaves the url unchanged.
            valueStr = RouteJumpInject.getJsonProxy().toJson(value);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace("event_action_exception", "appendParams", "JSONProxy#toJson failed", e);
        }

        // valueStr is typed String, so this calls the String overload, not this method again.
        return appendParams(key, valueStr);
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, int value) {
        // Primitives go through String.valueOf; for example, 1.5f becomes "1.5".
        return appendParams(key, String.valueOf(value));
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, long value) {
        return appendParams(key, String.valueOf(value));
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, float value) {
        return appendParams(key, String.valueOf(value));
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, double value) {
        return appendParams(key, String.valueOf(value));
    }

    /**
     * 自定义拼接url
     *
     * @param key   key
     * @param value value
     * @return UrlBuilder
     */
    public UrlBuilder appendParams(String key, String value) {
        // An empty url, empty key, or null or empty value leaves the url unchanged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }

        try {
            // Only the value is URL-encoded; the key is appended as is. For example, "a b&c"
            // becomes "a+b%26c".
            value = URLEncoder.encode(value, "UTF-8");
            if (url.contains("?")) {
                url += ("&" + key + "=" + value);
            } else {
                url += ("?" + key + "=" + value);
            }
        } catch (UnsupportedEncodingException e) {
            SimpleTracer.throwOrTrace("event_action_exception", "appendParams", "URLEncoder#encode failed", e);
        }

        return this;
    }

    /**
     * 获取url
     *
     * @return 字符串
     */
    public String getUrl() {
        return url;
    }
}
