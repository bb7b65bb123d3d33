/*
 * Script context bound to one native context pointer inside a QuickJS runtime, passing script
 * evaluation, bytecode compilation and execution, and value creation to the runtime's native
 * operator. Java callbacks become script functions by storing them in a MethodDescriptor under a
 * fresh id and giving native code that id plus a flag that says whether the callback returns a
 * value; queryCallbackDescriptor maps the id back. Script errors that surface as JSException are
 * logged and turned into a null result rather than thrown. Release happens once and is posted to
 * the runtime, which clears the registry and destroys the native context.
 */
package com.tencent.vectorlayout.quickjs;

import androidx.annotation.Nullable;

import com.tencent.vectorlayout.scripting.JavaCallback;
import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptContext;
import com.tencent.vectorlayout.scripting.ScriptException;
import com.tencent.vectorlayout.scripting.ScriptRuntime;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scripting.UnexpectedScriptException;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.io.Closeable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"unused", "WeakerAccess"})
class JSContext implements ScriptContext, Closeable {
    private final QuickJS mQuickJS;
    private final long mContextPtr;

    private final AtomicBoolean mReleased = new AtomicBoolean();
    // A synchronized map, so puts, lookups and removals from different callers share one lock;
    // release clears it from a task posted to the runtime.
    private final Map<Integer, MethodDescriptor> mFunctionRegistry = Collections.synchronizedMap(new HashMap<Integer, MethodDescriptor>());
    static class MethodDescriptor {
        /**
         * Static, so ids are unique across every context in the process; the first descriptor gets
         * 1, because addAndGet increments before it returns.
         */
        private static final AtomicInteger sIDGen = new AtomicInteger();
        public final int id = sIDGen.addAndGet(1);
        /**
         * Each registration method sets exactly one of these two fields; the other stays null.
         */
        public JavaCallback callback;
        public JavaVoidCallback voidCallback;
    }

    JSContext(QuickJS quickJS, long contextPtr) {
        mQuickJS = quickJS;
        mContextPtr = contextPtr;
    }

    private JSFunction allocFunction(JavaCallback callback) {
        MethodDescriptor md = new MethodDescriptor();
        md.callback = callback;
        mFunctionRegistry.put(md.id, md);
        // The final false tells native code that the callback returns a value; the void variant
        // below passes true.
        return getJSOperator()._initNewJSFunction(getContextPtr(), md.id, false);
    }

    private JSFunction allocFunction(JavaVoidCallback voidCallback) {
        MethodDescriptor md = new MethodDescriptor();
        md.voidCallback = voidCallback;
        mFunctionRegistry.put(md.id, md);
        return getJSOperator()._initNewJSFunction(getContextPtr(), md.id, true);
    }

    @Override
    public ScriptValue buildCardObject(ScriptValue dataObject, int runtimeId) {
        JSObject res = null;
        try {
            // A dataObject that is not a JSValue fails the cast with a ClassCastException, which
            // is not caught; only a JSException is logged and turned into a null result.
            res = getJSOperator()._buildCardObject(getContextPtr(), (JSValue) dataObject, runtimeId);
        }catch (JSException e) {
            VLLogger.e("QuickJS", "buildCardObject error", e);
        }
        return res;
    }

    void checkReleased() {
        if (isReleased()) {
            throw new Error("Context disposed error");
        }
    }

    void checkRuntime(JSValue jsValue) {
        // Null and undefined carry no runtime and are accepted as they are.
        if (jsValue == null || jsValue.isUndefined()) {
            return;
        }

        JSContext jc = jsValue.mContext;
        if (jc == null) {
            throw new Error("Invalid target runtime");
        }

        QuickJS quickJS = jc.getQuickJS();
        // Only the runtime is compared, so a value from another context of the same QuickJS
        // runtime passes; a value whose runtime is released or different throws an Error.
        if (quickJS == null || quickJS.isReleased() || quickJS != getQuickJS()) {
            throw new Error("Invalid target runtime");
        }
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public byte[] compileToBytecode(String script, String fileName) {
        return getJSOperator()._compileToBytecode(getContextPtr(), script, fileName);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof JSContext)) {
            return false;
        }

        // Identity is the native pointer, so two wrappers around the same native context are
        // equal.
        return mContextPtr == ((JSContext) o).mContextPtr;
    }

    @Override
    public Object evalModuleFunction(ScriptValue moduleInitFunction) {
        Object res = null;
        try {
            res = getJSOperator()._evalFunction(getContextPtr(), (JSValue) moduleInitFunction);
        }
        catch (JSException e) {
            VLLogger.e("QuickJS", "evalModuleFunction error", e);
        }
        return res;
    }

    @Override
    public boolean executeBooleanScript(String script, String fileName) {
        return (boolean) executeScript(JSValue.TYPE.BOOLEAN, script, fileName);
    }

    @Override
    public Object executeBytecode(byte[] bytecode, int offset, int length) {
        return getJSOperator()._executeBytecode(getContextPtr(), bytecode, offset, length);
    }

    @Override
    public double executeDoubleScript(String script, String fileName) {
        return (double) executeScript(JSValue.TYPE.DOUBLE, script, fileName);
    }

    @Override
    public int executeIntegerScript(String script, String fileName) {
        return (int) executeScript(JSValue.TYPE.INTEGER, script, fileName);
    }

    @Override
    public Object executeModuleScript(String script, String fileName) {
        // The compile-only flag makes QuickJS compile the module without running it, so the result
        // is the compiled module value, which evalModuleFunction can then evaluate.
        return executeScript(JSValue.TYPE.UNKNOWN, script, fileName, QuickJS.JS_EVAL_TYPE_MODULE | QuickJS.JS_EVAL_FLAG_COMPILE_ONLY);
    }

    @Override
    public Object executeScript(String script, String fileName) {
        return executeScript(JSValue.TYPE.UNKNOWN, script, fileName, QuickJS.JS_EVAL_TYPE_GLOBAL);
    }

    @Override
    public String executeStringScript(String script, String fileName) {
        return (String) executeScript(JSValue.TYPE.STRING, script, fileName);
    }

    @Override
    public ScriptValue executeValueScript(String script, String fileName) {
        Object res = executeScript(JSValue.TYPE.UNKNOWN, script, fileName);
        if (res != null && !(res instanceof ScriptValue)) {
            throw new UnexpectedScriptException("result is not a ScriptValue instance");
        }

        return (ScriptValue) res;
    }

    @Override
    public void executeVoidScript(String script, String fileName) {
        // The result is requested as TYPE.NULL and then passed to the static release, so a script
        // value the script produces is not held.
        release(executeScript(JSValue.TYPE.NULL, script, fileName, QuickJS.JS_EVAL_TYPE_GLOBAL));
    }

    long getContextPtr() {
        return mContextPtr;
    }

    QuickJSInterface getJSOperator() {
        return getQuickJS().getJSOperator();
    }

    QuickJS getQuickJS() {
        return mQuickJS;
    }

    @Override
    public ScriptRuntime getRuntime() {
        return getQuickJS();
    }

    @Override
    public ScriptValue globalThis() {
        return getJSOperator()._getGlobalObject(getContextPtr());
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the pointer, so equal pointers always hash equally; for
        // example 0x100000010 hashes to 16.
        return (int) mContextPtr;
    }

    @Override
    public boolean isReleased() {
        // A released runtime makes every one of its contexts report released, even if release was
        // never called on that context.
        if (getQuickJS().isReleased()) {
            return true;
        }

        return mReleased.get();
    }

    MethodDescriptor queryCallbackDescriptor(int descriptorId) {
        return mFunctionRegistry.get(descriptorId);
    }

    JSFunction registerFunctionFor(JSValue object, String name, JavaCallback callback) {
        MethodDescriptor md = new MethodDescriptor();
        md.callback = callback;
        mFunctionRegistry.put(md.id, md);
        // Native code receives the target object and the name along with the descriptor id; the
        // false flag marks a callback that returns a value.
        return getJSOperator()._registerJavaMethod(getContextPtr(), object, name, md.id, false);
    }

    JSFunction registerFunctionFor(JSValue object, String name, JavaVoidCallback voidCallback) {
        MethodDescriptor md = new MethodDescriptor();
        md.voidCallback = voidCallback;
        mFunctionRegistry.put(md.id, md);
        return getJSOperator()._registerJavaMethod(getContextPtr(), object, name, md.id, true);
    }

    @Override
    public void release() {
        // compareAndSet lets only the first call post the cleanup, and later or concurrent calls
        // do nothing. isReleased reports true from this point on, before the posted task runs.
        if (mReleased.compareAndSet(false, true)) {

            getQuickJS().post(() -> {
                // Descriptors are dropped before the native context is destroyed, inside the same
                // posted task.
                mFunctionRegistry.clear();
                getQuickJS().destroyContext(this);
            });
        }
    }

    void removeCallbackDescriptor(int descriptorId) {
        // Removes only the Java-side mapping; a later query for this id returns null.
        mFunctionRegistry.remove(descriptorId);
    }

    private Object executeScript(JSValue.TYPE expectedType, String script, String fileName) throws ScriptException {
        return executeScript(expectedType, script, fileName, QuickJS.JS_EVAL_TYPE_GLOBAL);
    }

    private Object executeScript(JSValue.TYPE expectedType, String script, String fileName, int evalFlags) throws ScriptException {
        Object res = null;
        try {
            res = getJSOperator()._executeScript(getContextPtr(), script, fileName, evalFlags);
        }
        catch (JSException e) {
            VLLogger.e("QuickJS", "executeScript error", e);
        }
        // On a JSException, res stays null, and that null is what TypeHelper checks against the
        // expected type.
        return TypeHelper.checkResultType(res, expectedType, false);
    }

    @Override
    public JSArray createArray() {
        return getJSOperator()._initNewJSArray(getContextPtr());
    }

    @Override
    public JSFunction createFunction(JavaCallback callback) {
        return allocFunction(callback);
    }

    @Override
    public JSObject createObject() {
        return getJSOperator()._initNewJSObject(getContextPtr());
    }

    @Override
    public JSObject createUndefined() {
        return (JSObject) getJSOperator()._Undefined(getContextPtr());
    }

    static void release(Object obj) {
        // Values that are not a JSValue, such as null, strings or boxed numbers, are ignored, so
        // any executeScript result can be passed here.
        if (obj instanceof JSValue) {
            ((JSValue) obj).release();
        }
    }
}
