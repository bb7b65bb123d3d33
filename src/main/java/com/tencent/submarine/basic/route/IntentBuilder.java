/*
 * Turns a routing URL into parts and those parts into an Intent, then reads the Intent's extras
 * back into an object. parseUri checks the scheme and host against those from RouteJumpInject and
 * cuts out the path with getPath. getParams decodes the query into a map and adds the original
 * URL. getIntent puts that map into extras for an activity class, and parseBundle fills a new
 * object's fields from those extras by reflection, using parseValue for conversion. Failures go to
 * SimpleTracer.throwOrTrace, and the method then returns null or an empty result.
 */
package com.tencent.submarine.basic.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class IntentBuilder {
    public static final String ACTION_KEY = "action_key";
    public static final String REFPARAMS = "refParams";
    public static final String CALLING_ACTIVITY = "calling_activity";
    public static final String EVENT_ACTION_EXCEPTION = "event_action_exception";
    public static final String EVENT_ACTION_TRACE = "event_action_trace";
    public static final String P_ORIGINAL_URL = "originalUrl";


    /**
     * Params whose key begins with this prefix are gathered, prefix stripped, into one map stored
     * under P_DATA_KEY instead of as separate extras.
     */
    private static final String DATA_KEY_PREFIX = "exp_";
    private static final String P_DATA_KEY = "dataKeyMap";

    @Nullable
    public static UriData parseUri(String url) {
        // Empty URL, scheme or host config is reported as an exception; a URL that merely fails to
        // match is only traced further down, since it is simply not a route.
        if (TextUtils.isEmpty(url)) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseUri", "url is empty");
            return null;
        }
        if (TextUtils.isEmpty(RouteJumpInject.getScheme())) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseUri", "scheme is empty");
            return null;
        }
        if (TextUtils.isEmpty(RouteJumpInject.getHost())) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseUri", "host is empty");
            return null;
        }

        try {
            Uri uri = Uri.parse(url);

            // scheme
            String scheme = uri.getScheme();
            // Scheme and host are compared exactly and case-sensitively against the injected
            // values.
            if (!RouteJumpInject.getScheme().equals(scheme)) {
                SimpleTracer.trace(EVENT_ACTION_TRACE, "parseUri", uri + ": not match scheme " + RouteJumpInject.getScheme());
                return null;
            }

            // host
            String host = uri.getHost();
            if (!RouteJumpInject.getHost().equals(host)) {
                SimpleTracer.trace(EVENT_ACTION_TRACE, "parseUri", uri + ": not match host " + RouteJumpInject.getHost());
                return null;
            }

            // path
            String path = getPath(url);
            if (TextUtils.isEmpty(path)) {
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseUri", uri + ": path is empty");
                return null;
            }

            return new UriData(uri, scheme, host, path);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseUri", url, e);
            return null;
        }
    }


    /**
     * % 使用URLDecoder#decode
     *
     * @param uri
     */
    @NonNull
    public static Map<String, String> getParams(Uri uri) {
        Map<String, String> params = new HashMap<>();

        if (uri == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getParams", "uri is empty");
            return params;
        }

        // 加入原始的url
        params.put(P_ORIGINAL_URL, uri.toString());

        // The encoded query is split before decoding, so an encoded '&' or '=' inside a name or
        // value does not break the pair apart.
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            SimpleTracer.trace(EVENT_ACTION_TRACE, "getParams", uri + ": query is empty");
            return params;
        }

        String[] arrays = query.split("&");
        for (String p : arrays) {
            int idx = p.indexOf("=");
            // idx <= 0 covers a piece with no '=' or with an empty name; a piece ending in '=' has
            // an empty value and is dropped silently. Example: 'a=1&b=&=c&d' keeps only a=1, skips
            // 'b=' and reports '=c' and 'd'. A later duplicate name overwrites the earlier value,
            // including originalUrl.
            if (idx <= 0) {
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getParams", uri + ", p:" + p + ", idx:" + idx + ", p.len:" + p.length());
            } else if (idx < p.length() - 1) {
                try {
                    // URLDecoder also turns '+' into a space.
                    String name = URLDecoder.decode(p.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(p.substring(idx + 1), "UTF-8");
                    params.put(name, value);
                } catch (UnsupportedEncodingException e) {
                    SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getParams", "URLDecoder#decode error:" + uri.toString(), e);
                }
            }
        }

        return params;
    }

    @Nullable
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getPath", "url is empty");
            return null;
        }
        if (TextUtils.isEmpty(RouteJumpInject.getActionPrefix())) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getPath", "action prefix is empty");
            return null;
        }

        int start = url.indexOf(RouteJumpInject.getActionPrefix());
        if (start == -1) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getPath", url + ": not contain " + RouteJumpInject.getActionPrefix());
            return null;
        }
        start += RouteJumpInject.getActionPrefix().length();

        // Only the first '?' counts; if it sits at or before the end of the prefix, the path would
        // be empty or reversed, so null is returned.
        int end = url.indexOf("?");
        if (end == -1) {
            return url.substring(start);
        } else if (end > start) {
            return url.substring(start, end);
        } else {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getPath", url + ", start: " + start + "/end: " + end);
            return null;
        }
    }


    /**
     * 获取一个Intent
     *
     * @param context
     * @param activityClass
     * @param params
     * @return
     */
    @NonNull
    public static Intent getIntent(Context context, Class activityClass, Map<String, String> params) {
        return getIntent(context, activityClass, params, null);
    }

    @NonNull
    public static Intent getIntent(Context context, Class activityClass, Map<String, String> params, Object refParams) {
        // Missing context or class still yields a non-null Intent, but one with no target
        // component.
        Intent intent = new Intent();
        if (context == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getIntent", "context is empty");
            return intent;
        }
        if (activityClass == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getIntent", "activityClass is empty");
            return intent;
        }
        intent.setClass(context, activityClass);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (params == null || params.size() == 0) {
            return intent;
        }
        // 把所有扔进去
        Map<String, String> dataKeyMap = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (key.startsWith(DATA_KEY_PREFIX)) {
                // Example: 'exp_tab'='2' becomes dataKeyMap entry 'tab'='2', while 'id'='5'
                // becomes a plain String extra.
                dataKeyMap.put(key.substring(DATA_KEY_PREFIX.length()), value);
            } else {
                intent.putExtra(key, value);
            }
        }

        if (dataKeyMap.size() > 0) {
            // The map goes in as a Serializable HashMap, which is the form parseBundle copies
            // straight into a field.
            intent.putExtra(P_DATA_KEY, (Serializable) dataKeyMap);
        }
        // refParams that are null or not Serializable are left out; with empty params this point
        // is never reached, so the intent carries no refParams either.
        if (refParams instanceof Serializable) {
            intent.putExtra(REFPARAMS, (Serializable) refParams);
        }

        return intent;
    }


    @Nullable
    public static <T> T parseIntent(Intent intent, Class<T> clz) {
        // A null intent gives null without a trace; null extras reach parseBundle, which reports
        // them.
        return intent == null ? null : parseBundle(intent.getExtras(), clz);
    }

    @Nullable
    public static <T> T parseBundle(Bundle bundle, Class<T> clz) {
        if (bundle == null || clz == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", "bundle: " + bundle + ", clz: " + clz);
            return null;
        }

        T target = null;
        try {
            // clz needs a no-argument constructor, which may be private since it is made
            // accessible; without one, NoSuchMethodException is traced and null returned.
            Constructor<T> c = clz.getDeclaredConstructor();
            c.setAccessible(true);
            target = c.newInstance();

            // Only fields declared on clz itself are filled, so inherited fields keep their
            // constructor values; bundle keys must equal field names exactly.
            Field[] fields = clz.getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);

                if (Modifier.isStatic(f.getModifiers())) {
                    continue;   // 忽略静态
                }

                Object objVal = bundle.get(f.getName());

                // Empty strings are skipped, a null conversion leaves the field unchanged, and a
                // bad number is traced before the loop moves on to the next field.
                if (objVal instanceof String) {
                    String value = (String) objVal;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            Object object = parseValue(value, f.getType());
                            if (object != null) {
                                f.set(target, object);
                            }
                        } catch (NumberFormatException e) {
                            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", clz.getSimpleName(), e);
                        }
                    }
                } else if (objVal instanceof HashMap) {
                    f.set(target, objVal);
                }
            }
        } catch (NoSuchMethodException e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", clz.getSimpleName(), e);
        } catch (IllegalAccessException e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", clz.getSimpleName(), e);
        } catch (InstantiationException e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", clz.getSimpleName(), e);
        } catch (InvocationTargetException e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseBundle", clz.getSimpleName(), e);
        }

        return target;
    }


    /**
     * Primitive types are parsed directly; every other type, boxed numbers included, goes through
     * the injected JSON proxy. The parse methods throw NumberFormatException, which parseBundle
     * catches.
     */
    private static Object parseValue(String value, Class<?> fieldType) {
        if (fieldType == String.class) {
            return value;
        } else if (fieldType == int.class) {
            return Integer.parseInt(value);
        } else if (fieldType == boolean.class) {
            // Booleans accept true/false or 1/0 in any case; any other text falls through to null,
            // leaving the field as it was.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                return true;
            } else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0")) {
                return false;
            }
        } else if (fieldType == float.class) {
            return Float.parseFloat(value);
        } else if (fieldType == long.class) {
            return Long.parseLong(value);
        } else if (fieldType == short.class) {
            return Short.parseShort(value);
        } else if (fieldType == double.class) {
            return Double.parseDouble(value);
        } else if (fieldType == byte.class) {
            return Byte.parseByte(value);
        } else {
            try {
                return RouteJumpInject.getJsonProxy().fromJson(value, fieldType);
            } catch (Exception e) {
                // A JSON failure is traced and yields null, so the field keeps its value.
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "parseValue", "JSONProxy#fromJson failed", e);
            }
        }
        return null;
    }

    public static String getValueFromUrlBykey(@NonNull String url,@NonNull String key){
        // Returns an empty string, never null, for empty input or a missing key, and also for a
        // key whose value was empty, since getParams drops such pairs. The URL need not match the
        // route scheme, and the key originalUrl returns the URL itself.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key)){
            return "";
        }
        Uri uri = Uri.parse(url);
        if(uri == null){
            return "";
        }
        Map<String,String> params = IntentBuilder.getParams(uri);
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
