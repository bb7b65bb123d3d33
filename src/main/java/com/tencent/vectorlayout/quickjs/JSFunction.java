/*
 * Callable wrapper for a script function that runs it through the native operator with an optional
 * receiver object and Java arguments, logging a JSException and returning null instead of throwing
 * it.
 */
package com.tencent.vectorlayout.quickjs;

import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

class JSFunction extends JSObject {
    JSFunction(JSContext context, long tag, int u_int32, double u_float64, long u_ptr) {
        super(context, tag, u_int32, u_float64, u_ptr);
    }

    @Override
    public Object call(ScriptValue receiver, Object... args) {
        // Null means no receiver, and any non-object is rejected. This check sits outside the try,
        // so the exception reaches the caller.
        if (receiver != null && !receiver.isObject()) {
            throw new IllegalArgumentException("receiver must be a JS Object");
        }

        try {
            Object res = mContext.getJSOperator()._executeFunction2(mContext.getContextPtr(), (JSObject) receiver, this, args);
            return TypeHelper.checkResultType(res, TYPE.UNKNOWN, false);
        } catch (JSException e) {
            VLLogger.e("QuickJS", "call error", e);
        }
        return null;
    }

    @Override
    public void callVoid(ScriptValue receiver, Object... args) {
        if (receiver != null && !receiver.isObject()) {
            throw new IllegalArgumentException("receiver must be a JS Object");
        }

        try {
            // Uses a separate native entry that returns no result, so nothing is type-checked or
            // returned.
            mContext.getJSOperator()._executeFunction4(mContext.getContextPtr(), (JSObject) receiver, this, args);
        } catch (JSException e) {
            VLLogger.e("QuickJS", "callVoid error", e);
        }
    }

    @Override
    public ScriptValue twin() {
        // Duplicates the native reference first, so this wrapper and the new one each hold a
        // reference and can be released independently.
        mContext.getJSOperator()._dup(mContext.getContextPtr(), this);
        return new JSFunction(mContext, tag, u_int32, u_float64, u_ptr);
    }

    @Override
    public boolean isFunction() {
        return true;
    }
}
