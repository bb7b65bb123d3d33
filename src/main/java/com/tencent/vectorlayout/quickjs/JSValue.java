/*
 * Base of the Java handles on engine values. Each handle keeps its context, a type tag and a u_ptr
 * that names an entry in QuickJSInterface's handle table. Every kind test here answers false and
 * every property, array or call operation throws, so a subclass must override what its kind
 * supports. release gives the handle back to the operator at most once, and equality rests on
 * context and u_ptr.
 */
package com.tencent.vectorlayout.quickjs;

import com.tencent.vectorlayout.scripting.JavaCallback;
import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptValue;

/**
 * A handle on one engine value of a context: u_ptr names the value in the engine's handle table,
 * tag its kind. What a kind cannot do throws UnsupportedOperationException.
 */
abstract class JSValue implements ScriptValue {

    /**
     * The ordinals are the tag values: QuickJSInterface.wrap passes TYPE.JS_ARRAY.ordinal() and
     * the like, and its typeOf returns these ordinals. Reordering the constants therefore changes
     * every tag and type answer.
     */
    enum TYPE {
        UNKNOWN, NULL, UNDEFINED, BOOLEAN, INTEGER, DOUBLE, STRING, JS_OBJECT, JS_ARRAY, JS_FUNCTION
    }

    final JSContext mContext;
    final long tag;
    /**
     * QuickJSInterface passes 0 for both u_int32 and u_float64, so u_ptr is what identifies the
     * value.
     */
    final int u_int32;
    final double u_float64;
    /**
     * Key into the handle table. The undefined value uses 0, which never has an entry.
     */
    final long u_ptr;
    /**
     * Set once by release, after which checkReleased throws an Error.
     */
    private boolean mReleased;

    JSValue(JSContext context, long tag, int u_int32, double u_float64, long u_ptr) {
        this.mContext = context;
        this.tag = tag;
        this.u_int32 = u_int32;
        this.u_float64 = u_float64;
        this.u_ptr = u_ptr;
    }

    /**
     * Checks this handle first and then its context, so using a value after either one is released
     * throws before reaching the engine.
     */
    void checkReleased() {
        if (mReleased) {
            throw new Error("Value released");
        }
        mContext.checkReleased();
    }

    @Override
    public void release() {
        // After the first call, further calls do nothing. The operator call is skipped when the
        // context is already released.
        if (!mReleased) {
            mReleased = true;
            if (!mContext.isReleased()) {
                mContext.getJSOperator()._release(mContext.getContextPtr(), this);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two handles are equal only when they share a context and a u_ptr. Each wrap of an engine
        // object gets a new u_ptr, so two handles on the same object compare unequal.
        return o instanceof JSValue && ((JSValue) o).mContext.equals(mContext) && ((JSValue) o).u_ptr == u_ptr;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of u_ptr, which agrees with equals because equal handles share
        // u_ptr.
        return (int) u_ptr;
    }

    @Override
    public boolean isObject() {
        // Every kind test below answers false by default, isUndefined included.
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isFunction() {
        return false;
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    @Override
    public ScriptValue twin() {
        // This method and the keyed property, association, registration and named-call methods
        // that follow all throw unless a subclass overrides them.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasOwnProperty(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getKeys() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int typeOf(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object get(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInteger(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScriptValue getScriptValue(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, ScriptValue value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String key, int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getAssociation(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAssociation(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPrototype(ScriptValue proto) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerFunction(String name, JavaCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerFunction(String name, JavaVoidCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object executeFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean executeBooleanFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int executeIntegerFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double executeDoubleFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String executeStringFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScriptValue executeValueFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeVoidFunction(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int length() {
        // The index-based reads and pushes throw here as well.
        throw new UnsupportedOperationException();
    }

    @Override
    public int typeOf(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object get(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInteger(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScriptValue getScriptValue(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(ScriptValue value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void push(int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object call(ScriptValue receiver, Object... args) {
        // Calling the value itself, with or without a result, also throws here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void callVoid(ScriptValue receiver, Object... args) {
        throw new UnsupportedOperationException();
    }
}
