/*
 * registerFunctions exposes one script function, invoke, on the given module. Each call's raw
 * script arguments become a method name, a parsed JSON object and an optional callback, which are
 * passed to doJsMethodCall.
 */
package com.tencent.submarine.vectorlayout.jsapi;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's bridge module for card scripts: scripts call {@code invoke(method, params, callback)}
 * (params a JSON string or nothing, callback optional) and the subclass handles the method.
 */
public abstract class AbsScriptInterfaceHandler implements IScriptInterfaceHandler {
    private static final String TAG = "AbsScriptInterfaceHandler";

    @Override
    public void registerFunctions(ScriptValue module) {
        module.registerFunction("invoke", (JavaVoidCallback) (receiver, parameters) -> {
            String method = parameters.getString(0);
            JSONObject params = null;
            // A non-string second argument, or JSON that fails to parse, leaves params null; the
            // parse error is logged and the call still goes through. For example, invoke("share",
            // "{}") gives an empty params object and a null callback.
            if (parameters.length() > 1 && parameters.typeOf(1) == ScriptValue.TYPE_STRING) {
                try {
                    params = new JSONObject(parameters.getString(1));
                } catch (JSONException e) {
                    QQLiveLog.e(TAG, "params of " + method + ": " + e.getMessage());
                }
            }
            // The callback is passed on as the argument's twin, and only when the third argument
            // is a function; otherwise it is null.
            ScriptValue callback = parameters.length() > 2 && parameters.typeOf(2) == ScriptValue.TYPE_FUNCTION
                    ? parameters.getScriptValue(2).twin() : null;
            doJsMethodCall(method, params, callback);
        });
    }

    protected abstract void doJsMethodCall(String method, JSONObject jsonObj, ScriptValue scriptValue);
}
