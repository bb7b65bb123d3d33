/*
 * Array wrapper over a native QuickJS value that passes each indexed read, push and type query to
 * the context's native operator, along with the context pointer. Reads go through getInner, which
 * checks the release state and then lets TypeHelper check the native result against the requested
 * type. Pushes go through pushInner, after any type or runtime check the overload needs. Length is
 * not kept on the Java side; it is read from the script "length" property on each call.
 */
package com.tencent.vectorlayout.quickjs;

import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scripting.UnexpectedScriptException;

class JSArray extends JSObject {
    JSArray(JSContext context, long tag, int u_int32, double u_float64, long u_ptr) {
        super(context, tag, u_int32, u_float64, u_ptr);
    }

    private void pushInner(Object value) {
        checkReleased();
        mContext.getJSOperator()._arrayAdd(mContext.getContextPtr(), this, value);
    }

    private int typeOfInner(int index) {
        checkReleased();
        return mContext.getJSOperator()._arrayGetType(mContext.getContextPtr(), this, index);
    }

    @Override
    public Object get(int index) {
        return getInner(TYPE.UNKNOWN, index);
    }

    JSArray getArray(int index) {
        return (JSArray) getInner(TYPE.JS_ARRAY, index);
    }

    @Override
    public boolean getBoolean(int index) {
        return (boolean) getInner(TYPE.BOOLEAN, index);
    }

    @Override
    public double getDouble(int index) {
        return (double) getInner(TYPE.DOUBLE, index);
    }

    Object getInner(TYPE type, int index) {
        checkReleased();
        if (type == null) {
            type = TYPE.UNKNOWN;
        }

        return TypeHelper.checkResultType(mContext.getJSOperator()._arrayGet(mContext.getContextPtr(), this, index), type, true);
    }

    @Override
    public int getInteger(int index) {
        return (int) getInner(TYPE.INTEGER, index);
    }

    JSObject getObject(int index) {
        return (JSObject) getInner(TYPE.JS_OBJECT, index);
    }

    @Override
    public ScriptValue getScriptValue(int index) {
        // The untyped read is checked here, so a plain Java value at this index, such as a String
        // or a boxed number, throws UnexpectedScriptException, while null is returned as null.
        Object res = getInner(TYPE.UNKNOWN, index);
        if (res != null && !(res instanceof ScriptValue)) {
            throw new UnexpectedScriptException("value at index " + index + " is not a ScriptValue instance");
        }

        return (ScriptValue) res;
    }

    @Override
    public String getString(int index) {
        return (String) getInner(TYPE.STRING, index);
    }

    @Override
    public int length() {
        // Goes through JSObject.getInteger with a string key, so the property is read from the
        // script each time and throws if the array has been released.
        return getInteger("length");
    }

    @Override
    public void push(int bool) {
        pushInner(bool);
    }

    @Override
    public ScriptValue twin() {
        mContext.getJSOperator()._dup(mContext.getContextPtr(), this);
        return new JSArray(mContext, tag, u_int32, u_float64, u_ptr);
    }

    @Override
    public int typeOf(int index) {
        return TypeHelper.toScriptValueType(typeOfInner(index));
    }

    @Override
    public void push(boolean bool) {
        pushInner(bool);
    }

    @Override
    public void push(double n) {
        pushInner(n);
    }

    @Override
    public void push(String string) {
        pushInner(string);
    }

    @Override
    public void push(ScriptValue value) {
        pushInner(value);
    }

    @Override
    public void push(Object value) {
        // Object values are screened by TypeHelper before they reach native code; the typed
        // overloads skip this check.
        TypeHelper.checkJSAcceptable(value);
        pushInner(value);
    }

    void push(JSValue value) {
        // A JSValue whose runtime is another one, or is released, is rejected with an Error; null
        // and undefined pass.
        mContext.checkRuntime(value);
        pushInner(value);
    }

    @Override
    public boolean isArray() {
        return true;
    }
}
