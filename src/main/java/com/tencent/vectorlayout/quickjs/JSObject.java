/*
 * Object wrapper over a native QuickJS value that passes property reads and writes, key queries,
 * method calls, prototype changes and Java associations to the context's native operator. Most
 * operations call checkReleased first and then use TypeHelper to check results against an expected
 * type. The execute-style calls log and swallow any Throwable, while property reads let errors
 * through. registerFunction goes through the context's function registry. The nested Undefined
 * class stands for the script undefined value: it refuses property access and registration, and
 * does no reference counting.
 */
package com.tencent.vectorlayout.quickjs;

import com.tencent.vectorlayout.scripting.JavaCallback;
import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scripting.UnexpectedScriptException;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

class JSObject extends JSValue {
    JSObject(JSContext context, long tag, int u_int32, double u_float64, long u_ptr) {
        // The tag and the three union fields go straight to JSValue; twin rebuilds a wrapper from
        // the same five values.
        super(context, tag, u_int32, u_float64, u_ptr);
    }

    /**
     * Catches Throwable, so a released context, a script error and a type mismatch all come back
     * as null (false or 0 for boolean, integer and double results) after being logged.
     */
    private Object executeFunctionInner(TYPE expectedType, String name, Object... args) {
        try {
            // Inside the try, so a released context is logged rather than thrown, unlike in
            // getInner and setInner.
            checkReleased();
            return TypeHelper.checkResultType(mContext.getJSOperator()._executeFunction(mContext.getContextPtr(), this, name, args), expectedType, false);
        }catch (Throwable e) {
            VLLogger.e("QuickJS", "executeFunctionInner error", e);
            return TypeHelper.checkResultType(null, expectedType, false);
        }
    }

    private int typeOfInner(String key) {
        checkReleased();
        return mContext.getJSOperator()._getType(mContext.getContextPtr(), this, key);
    }

    @Override
    public boolean contains(String key) {
        checkReleased();
        return mContext.getJSOperator()._contains(mContext.getContextPtr(), this, key);
    }

    JSArray executeArrayFunction(String name, JSArray args) {
        // The whole args array is passed as one single argument of the varargs call.
        return (JSArray) executeFunctionInner(TYPE.JS_ARRAY, name, args);
    }

    @Override
    public boolean executeBooleanFunction(String name, Object... args) {
        return (boolean) executeFunctionInner(TYPE.BOOLEAN, name, args);
    }

    @Override
    public double executeDoubleFunction(String name, Object... args) {
        return (double) executeFunctionInner(TYPE.DOUBLE, name, args);
    }

    @Override
    public Object executeFunction(String name, Object... args) {
        return executeFunctionInner(TYPE.UNKNOWN, name, args);
    }

    protected void executeFunctionInnerVoid(String name, Object... args) {
        try {
            checkReleased();
            // Any failure, including a released context, is logged and dropped, so the caller gets
            // no signal.
            mContext.getJSOperator()._executeFunction3(mContext.getContextPtr(), this, name, args);
        }catch (Throwable e) {
            VLLogger.e("QuickJS", "executeFunctionInnerVoid error", e);
        }
    }

    @Override
    public int executeIntegerFunction(String name, Object... args) {
        return (int) executeFunctionInner(TYPE.INTEGER, name, args);
    }

    JSObject executeObjectFunction(String name, JSArray args) {
        return (JSObject) executeFunctionInner(TYPE.JS_OBJECT, name, args);
    }

    @Override
    public String executeStringFunction(String name, Object... args) {
        return (String) executeFunctionInner(TYPE.STRING, name, args);
    }

    @Override
    public ScriptValue executeValueFunction(String name, Object... args) {
        Object res = executeFunctionInner(TYPE.UNKNOWN, name, args);
        if (res != null && !(res instanceof ScriptValue)) {
            // A plain Java value, such as a String or a boxed number, throws here; null is
            // returned as null.
            throw new UnexpectedScriptException("type of the result is not ScriptValue");
        }

        return (ScriptValue) res;
    }

    @Override
    public void executeVoidFunction(String name, Object... args) {
        executeFunctionInnerVoid(name, args);
    }

    @Override
    public Object get(String key) {
        return getInner(TYPE.UNKNOWN, key);
    }

    JSArray getArray(String key) {
        return (JSArray) getInner(TYPE.JS_ARRAY, key);
    }

    @Override
    public Object getAssociation(String key) {
        return mContext.getJSOperator()._getAssociateJavaObject(mContext.getContextPtr(), this, key);
    }

    @Override
    public boolean getBoolean(String key) {
        return (boolean) getInner(TYPE.BOOLEAN, key);
    }

    @Override
    public double getDouble(String key) {
        return (double) getInner(TYPE.DOUBLE, key);
    }

    protected Object getInner(TYPE type, String key) {
        checkReleased();
        if (type == null) {
            type = TYPE.UNKNOWN;
        }

        // Unlike the execute methods, failures from the release check, the native read or the type
        // check all propagate to the caller.
        return TypeHelper.checkResultType(mContext.getJSOperator()._get(mContext.getContextPtr(), this, key), type, true);
    }

    @Override
    public int getInteger(String key) {
        return (int) getInner(TYPE.INTEGER, key);
    }

    @Override
    public String[] getKeys() {
        checkReleased();
        return mContext.getJSOperator()._getKeys(mContext.getContextPtr(), this);
    }

    JSObject getObject(String key) {
        return (JSObject) getInner(TYPE.JS_OBJECT, key);
    }

    @Override
    public ScriptValue getScriptValue(String key) {
        // Goes through get, so on Undefined this also throws UnsupportedOperationException.
        Object res = get(key);
        if (res != null && !(res instanceof ScriptValue)) {
            throw new UnexpectedScriptException("value of the key " + key + " is not a ScriptValue instance");
        }

        return (ScriptValue) res;
    }

    @Override
    public String getString(String key) {
        return (String) getInner(TYPE.STRING, key);
    }

    @Override
    public boolean hasOwnProperty(String key) {
        checkReleased();
        return mContext.getJSOperator()._hasOwnProperty(mContext.getContextPtr(), this, key);
    }

    @Override
    public void registerFunction(String name, JavaCallback callback) {
        checkReleased();

        // The function handle returned by the registration is not kept; the static release drops
        // it when it is a JSValue.
        JSContext.release(mContext.registerFunctionFor(this, name, callback));
    }

    @Override
    public void set(String key, boolean value) {
        setInner(key, value);
    }

    @Override
    public void setAssociation(String key, Object value) {
        mContext.getJSOperator()._setAssociateJavaObject(mContext.getContextPtr(), this, key, value, true);
    }

    protected void setInner(String key, Object v) {
        checkReleased();
        mContext.getJSOperator()._set(mContext.getContextPtr(), this, key, v);
    }

    @Override
    public void setPrototype(ScriptValue proto) {
        checkReleased();
        // A proto that is not a JSValue fails this cast with a ClassCastException.
        mContext.getJSOperator()._setPrototype(mContext.getContextPtr(), this, (JSValue) proto);
    }

    @Override
    public ScriptValue twin() {
        mContext.getJSOperator()._dup(mContext.getContextPtr(), this);
        // _dup adds a native reference first, so each wrapper owns one reference and can be
        // released on its own.
        return new JSObject(mContext, tag, u_int32, u_float64, u_ptr);
    }

    @Override
    public int typeOf(String key) {
        // Maps the native type code through TypeHelper.toScriptValueType, as the indexed typeOf in
        // JSArray does.
        return TypeHelper.toScriptValueType(typeOfInner(key));
    }

    @Override
    public void set(String key, int value) {
        setInner(key, value);
    }

    @Override
    public void set(String key, double value) {
        setInner(key, value);
    }

    @Override
    public void registerFunction(String name, JavaVoidCallback callback) {
        checkReleased();

        JSContext.release(mContext.registerFunctionFor(this, name, callback));
    }

    @Override
    public void set(String key, String value) {
        setInner(key, value);
    }

    @Override
    public void set(String key, ScriptValue value) {
        setInner(key, value);
    }

    @Override
    public void set(String key, Object value) {
        // Only this Object overload is screened by TypeHelper; the typed overloads go straight to
        // setInner.
        TypeHelper.checkJSAcceptable(value);
        setInner(key, value);
    }

    @Override
    public boolean isObject() {
        return true;
    }

    /**
     * Throws UnsupportedOperationException from getInner, setInner, executeFunctionInnerVoid and
     * both registerFunction overloads, so every typed get and set, getScriptValue and
     * executeVoidFunction fail as well.
     */
    static class Undefined extends JSObject {
        Undefined(JSContext context, long tag, int u_int32, double u_float64, long u_ptr) {
            super(context, tag, u_int32, u_float64, u_ptr);
        }

        @Override
        protected void executeFunctionInnerVoid(String name, Object... args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object getInner(TYPE type, String key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void registerFunction(String name, JavaVoidCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void setInner(String key, Object v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void registerFunction(String name, JavaCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int hashCode() {
            // A constant, so all Undefined instances share one hash code.
            return 99;
        }

        @Override
        public boolean isUndefined() {
            return true;
        }

        /**
         * A no-op, because Undefined takes no native reference; twin below returns this instance
         * rather than duplicating it, so there is nothing to drop.
         */
        @Override
        public void release() {
        }

        @Override
        public ScriptValue twin() {
            return this;
        }
    }
}
