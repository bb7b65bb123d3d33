package com.tencent.qqlive.module.jsapi.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The native side of the web pages' bridge. A page calls a method by name; the call reaches the
 * subclass method of that name marked with @JsApiMethod, taking (JsCallback) or
 * (JSONObject, JsCallback), or overriding such a method. Unknown names are answered with an error.
 */
public class BaseJsApi {
    private static final String TAG = "BaseJsApi";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PARAM_ERROR = -1;
    public static final int CODE_NO_METHOD = -2;
    public static final int CODE_APP_ERROR = -3;

    protected Activity mActivity;

    public BaseJsApi(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Calls the bridge method of that name. Returns false when there is none.
     */
    public boolean invoke(String methodName, String params, JsCallback callback) {
        if (TextUtils.isEmpty(methodName)) {
            callbackParamError(callback);
            return false;
        }
        JSONObject json;
        try {
            json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            callbackParamError(callback);
            return false;
        }
        for (Method method : getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !isBridgeMethod(method)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            try {
                if (types.length == 1 && types[0] == JsCallback.class) {
                    method.invoke(this, callback);
                    return true;
                }
                if (types.length == 2 && types[0] == JSONObject.class && types[1] == JsCallback.class) {
                    method.invoke(this, json, callback);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "invoke " + methodName, e);
                callbackAppErro(callback);
                return true;
            }
        }
        if (callback != null) {
            callback.apply(CODE_NO_METHOD, "no such method: " + methodName, null);
        }
        return false;
    }

    /** A method marked @JsApiMethod, or one overriding such a method of a superclass. */
    private static boolean isBridgeMethod(Method method) {
        for (Class<?> type = method.getDeclaringClass(); type != null; type = type.getSuperclass()) {
            try {
                if (type.getDeclaredMethod(method.getName(), method.getParameterTypes())
                        .isAnnotationPresent(JsApiMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        return false;
    }

    public void callbackSuccessToH5(JsCallback callback) {
        callbackSuccessToH5(callback, null);
    }

    public void callbackSuccessToH5(JsCallback callback, JSONObject data) {
        if (callback != null) {
            callback.apply(CODE_SUCCESS, "", data);
        }
    }

    public void callbackParamError(JsCallback callback) {
        if (callback != null) {
            callback.apply(CODE_PARAM_ERROR, "param error", null);
        }
    }

    public void callbackAppErro(JsCallback callback) {
        if (callback != null) {
            callback.apply(CODE_APP_ERROR, "app error", null);
        }
    }

    /** Answers the page with a code, a message and data given as JSON text (empty data if it is none). */
    public static void doCallbackToH5(JsCallback callback, int code, String msg, String dataJson) {
        if (callback == null) {
            return;
        }
        JSONObject data = null;
        try {
            data = dataJson == null || dataJson.isEmpty() ? null : new JSONObject(dataJson);
        } catch (Exception e) {
            Log.e(TAG, "callback data is no JSON object", e);
        }
        callback.apply(code, msg, data);
    }

    public static void doCallbackSuccessToH5(JsCallback callback) {
        doCallbackToH5(callback, CODE_SUCCESS, "", null);
    }
}
