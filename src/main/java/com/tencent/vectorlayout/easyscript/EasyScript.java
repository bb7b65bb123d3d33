/*
 * Wraps a script context and gives scripts a global requireModule function backed by an optional
 * module provider. Most members pass straight through to the context. The static helpers release
 * script values and copy script objects and arrays into org.json trees, releasing each child value
 * they read along the way.
 */
package com.tencent.vectorlayout.easyscript;

import com.tencent.vectorlayout.script.IScriptModuleProvider;
import com.tencent.vectorlayout.scripting.JavaCallback;
import com.tencent.vectorlayout.scripting.ScriptContext;
import com.tencent.vectorlayout.scripting.ScriptValue;

/**
 * A card script environment: a script context in which requireModule(name) gives the app module
 * of that name.
 */
public class EasyScript {
    private final ScriptContext mContext;

    public EasyScript(ScriptContext context, IScriptModuleProvider modules) {
        mContext = context;
        // The callback takes the first argument as the module name; with no provider, every call
        // returns null.
        context.globalThis().registerFunction("requireModule", (JavaCallback) (receiver, parameters) ->
                modules == null ? null : modules.getModule(parameters.getString(0)));
    }

    public ScriptContext getContext() {
        return mContext;
    }

    public ScriptValue createObject() {
        return mContext.createObject();
    }

    public ScriptValue createArray() {
        return mContext.createArray();
    }

    public Object executeScript(String script, String fileName) {
        return mContext.executeScript(script, fileName);
    }

    public boolean isReleased() {
        return mContext.isReleased();
    }

    public void release() {
        mContext.release();
    }

    /** Lets go of a script value (anything else is left alone). */
    public static void release(Object value) {
        if (value instanceof ScriptValue) {
            ((ScriptValue) value).release();
        }
    }

    /** A script object or array as org.json (JSONObject / JSONArray, nested values converted); null for other values. */
    public static Object parseJsonData(ScriptValue value) {
        try {
            if (value == null || !(value.isArray() || value.isObject())) {
                return null;
            }
            if (value.isArray()) {
                org.json.JSONArray array = new org.json.JSONArray();
                for (int i = 0; i < value.length(); i++) {
                    Object item = value.get(i);
                    try {
                        // Nested script values are converted recursively and other values are put
                        // as they are. A nested script value that is neither an array nor an
                        // object becomes null in the copy.
                        array.put(item instanceof ScriptValue ? parseJsonData((ScriptValue) item) : item);
                    } finally {
                        // The finally block releases every child obtained by get, whether or not
                        // put succeeds.
                        release(item);
                    }
                }
                return array;
            }
            org.json.JSONObject object = new org.json.JSONObject();
            for (String key : value.getKeys()) {
                Object item = value.get(key);
                try {
                    // Keys are visited in the order getKeys returns them, and the same recursion
                    // and release rules apply as for arrays.
                    object.put(key, item instanceof ScriptValue ? parseJsonData((ScriptValue) item) : item);
                } finally {
                    release(item);
                }
            }
            return object;
        } catch (org.json.JSONException e) {
            // A value org.json refuses makes the whole conversion return null rather than a partly
            // built tree.
            return null;
        }
    }
}
