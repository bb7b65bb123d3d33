/*
 * Implements the operator calls on the Rhino engine. Each context pointer maps to a global scope
 * and its JSContext. Each handle starts with count 1 from wrap and is removed by _release when its
 * count reaches zero. Calls that touch the engine go through inContext, which enters a Rhino
 * Context, finds the scope and turns engine errors into JSException. Values cross over through
 * toEngine, which maps handles and undefined to engine objects, and toJava, which turns each
 * engine object into a new handle.
 */
package com.tencent.vectorlayout.quickjs;


import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native QuickJS operator: the same calls, done by the served Rhino engine. Each
 * context pointer names one global scope; each value handle (u_ptr) names one engine object in a
 * reference-counted table. Results come back as null, Boolean, Integer, Double, String or a value handle.
 */
class QuickJSInterface {
    /**
     * Marks the byte form made by _compileToBytecode; _executeBytecode refuses input that does not
     * start with it.
     */
    private static final String BYTECODE_MAGIC = "RHINOSRC\n";
    /**
     * One factory shared by every instance. Each call enters a fresh Context from it and exits
     * that Context before returning.
     */
    private static final ContextFactory FACTORY = new ContextFactory();

    /**
     * Keyed by context pointer. createContext fills this map and mScopes; destroyContext and
     * releaseAll empty them.
     */
    private final Map<Long, JSContext> mContexts = new ConcurrentHashMap<>();
    private final Map<Long, Scriptable> mScopes = new ConcurrentHashMap<>();
    /**
     * Maps handle number to engine object. A missing entry makes toEngine throw "value released".
     */
    private final Map<Long, Object> mHandles = new ConcurrentHashMap<>();
    private final Map<Long, Integer> mRefCounts = new ConcurrentHashMap<>();
    /**
     * Java objects attached to engine objects. The weak keys let an entry go once nothing else
     * holds the engine object. Every access synchronizes on the map because WeakHashMap is not
     * thread-safe.
     */
    private final Map<Object, Map<String, Object>> mAssociations = new WeakHashMap<>();
    /**
     * incrementAndGet makes the first handle 1, so u_ptr 0 never names a table entry and can serve
     * the undefined value.
     */
    private final AtomicLong mHandleGen = new AtomicLong();

    private interface Body<T> {
        T run(Context cx, Scriptable scope);
    }

    private <T> T inContext(long ctxPtr, Body<T> body) {
        Context cx = FACTORY.enterContext();
        try {
            // Optimization level -1 makes Rhino interpret scripts instead of generating classes.
            // This level and ES6 are set on every entry because each call gets its own Context.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = mScopes.get(ctxPtr);
            // The check sits inside the try so Context.exit still runs when the context has been
            // released.
            if (scope == null) {
                throw new JSException("context released", null);
            }
            return body.run(cx, scope);
        } catch (RhinoException e) {
            // Only Rhino's errors are converted, keeping their detail text. A JSException thrown
            // by the body passes through unchanged.
            throw new JSException(e.details(), e);
        } finally {
            // Balances enterContext even when the body throws; a Context left entered would stay
            // bound to this thread.
            Context.exit();
        }
    }

    void createContext(JSContext context) {
        Context cx = FACTORY.enterContext();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            // initStandardObjects builds a new global scope with the standard built-ins, so
            // contexts share no globals.
            mScopes.put(context.getContextPtr(), cx.initStandardObjects());
            mContexts.put(context.getContextPtr(), context);
        } finally {
            Context.exit();
        }
    }

    void destroyContext(long ctxPtr) {
        // Only the scope and context entries go. Handles made in this context stay in the table
        // until each one is released.
        mScopes.remove(ctxPtr);
        mContexts.remove(ctxPtr);
    }

    /**
     * After this, inContext throws "context released" for every pointer, and every earlier handle
     * fails toEngine.
     */
    void releaseAll() {
        mScopes.clear();
        mContexts.clear();
        mHandles.clear();
        mRefCounts.clear();
    }

    // ---- values between Java and the engine ----

    private JSValue wrap(long ctxPtr, Object engineValue) {
        // Every call adds a new handle with count 1, even for an engine object that already has
        // one, and the caller owns that count. context is null when the pointer is no longer
        // registered. Arrays are tested before functions, and anything else becomes a JSObject.
        JSContext context = mContexts.get(ctxPtr);
        long ptr = mHandleGen.incrementAndGet();
        mHandles.put(ptr, engineValue);
        mRefCounts.put(ptr, 1);
        if (engineValue instanceof NativeArray) {
            return new JSArray(context, JSValue.TYPE.JS_ARRAY.ordinal(), 0, 0, ptr);
        }
        if (engineValue instanceof Function) {
            return new JSFunction(context, JSValue.TYPE.JS_FUNCTION.ordinal(), 0, 0, ptr);
        }
        return new JSObject(context, JSValue.TYPE.JS_OBJECT.ordinal(), 0, 0, ptr);
    }

    private Object toJava(long ctxPtr, Object value) {
        if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
            return null;
        }
        // Covers Rhino's concatenated strings, which are CharSequence but not String.
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // A whole number in int range becomes an Integer: 7.0 gives 7, while 3e10 and 2.5 stay
            // Double. Negative zero stays a Double, since 1 / -0.0 is negative infinity and an int
            // cannot keep the sign.
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE && !(d == 0 && 1 / d < 0)) {
                return (int) d;
            }
            return d;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Scriptable) {
            // Any other engine object leaves as a new handle that the caller must release.
            return wrap(ctxPtr, value);
        }
        return value.toString();
    }

    private Object toEngine(Object value) {
        // Tested before the JSValue case because the undefined value has u_ptr 0. That pointer has
        // no table entry, so the lookup below would report it as released.
        if (value instanceof JSObject.Undefined) {
            return Undefined.instance;
        }
        if (value instanceof JSValue) {
            Object engineValue = mHandles.get(((JSValue) value).u_ptr);
            if (engineValue == null) {
                throw new JSException("value released", null);
            }
            return engineValue;
        }
        // Plain Java values such as String, boxed numbers, Boolean and null reach the engine
        // unchanged.
        return value;
    }

    private Scriptable target(JSValue value) {
        Object engineValue = toEngine(value);
        if (!(engineValue instanceof Scriptable)) {
            throw new JSException("not an object", null);
        }
        return (Scriptable) engineValue;
    }

    private Object[] toEngineArgs(Object[] args) {
        if (args == null) {
            return new Object[0];
        }
        // With one JSArray argument, its elements become the arguments: executeFunction("f", arr)
        // with arr holding [1, 2] calls f(1, 2). A lone array therefore never reaches the function
        // as a single array argument.
        if (args.length == 1 && args[0] instanceof JSArray) {
            // An argument array is spread into the call's arguments.
            NativeArray array = (NativeArray) target((JSValue) args[0]);
            return array.toArray();
        }
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = toEngine(args[i]);
        }
        return out;
    }

    private int typeOf(Object value) {
        if (value == null) {
            return JSValue.TYPE.NULL.ordinal();
        }
        if (value instanceof Undefined || value == Scriptable.NOT_FOUND) {
            return JSValue.TYPE.UNDEFINED.ordinal();
        }
        if (value instanceof Boolean) {
            return JSValue.TYPE.BOOLEAN.ordinal();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // A whole number whose magnitude is at most Integer.MAX_VALUE counts as INTEGER. So
            // 4.0 is INTEGER, while 4.5 is DOUBLE, and so is NaN, since NaN equals nothing.
            return (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? JSValue.TYPE.INTEGER : JSValue.TYPE.DOUBLE).ordinal();
        }
        if (value instanceof CharSequence) {
            return JSValue.TYPE.STRING.ordinal();
        }
        // Arrays are tested before functions and objects, matching the Java class wrap picks.
        if (value instanceof NativeArray) {
            return JSValue.TYPE.JS_ARRAY.ordinal();
        }
        if (value instanceof Function) {
            return JSValue.TYPE.JS_FUNCTION.ordinal();
        }
        return JSValue.TYPE.JS_OBJECT.ordinal();
    }

    // ---- the operator calls ----

    JSObject _Undefined(long ctxPtr) {
        // The undefined value needs no engine object. It has u_ptr 0 and no table entry or count,
        // so releasing it changes nothing.
        return new JSObject.Undefined(mContexts.get(ctxPtr), JSValue.TYPE.UNDEFINED.ordinal(), 0, 0, 0);
    }

    JSObject _getGlobalObject(long ctxPtr) {
        Scriptable scope = mScopes.get(ctxPtr);
        if (scope == null) {
            throw new JSException("context released", null);
        }
        // Enters no Context because it needs only the stored scope. Each call returns a new handle
        // on the same global object.
        return (JSObject) wrap(ctxPtr, scope);
    }

    JSObject _initNewJSObject(long ctxPtr) {
        // The new object, like the new array below, takes its prototype from this context's global
        // scope.
        return inContext(ctxPtr, (cx, scope) -> (JSObject) wrap(ctxPtr, cx.newObject(scope)));
    }

    JSArray _initNewJSArray(long ctxPtr) {
        return inContext(ctxPtr, (cx, scope) -> (JSArray) wrap(ctxPtr, cx.newArray(scope, 0)));
    }

    JSFunction _initNewJSFunction(long ctxPtr, int descriptorId, boolean isVoid) {
        // The callback is looked up by descriptorId when the function is called, not now, so the
        // id only has to be registered by then.
        return inContext(ctxPtr, (cx, scope) -> (JSFunction) wrap(ctxPtr, newJavaFunction(ctxPtr, scope, descriptorId)));
    }

    JSFunction _registerJavaMethod(long ctxPtr, JSValue object, String name, int descriptorId, boolean isVoid) {
        return inContext(ctxPtr, (cx, scope) -> {
            BaseFunction function = newJavaFunction(ctxPtr, scope, descriptorId);
            // Puts the function on the object under name, then returns a handle on that same
            // function.
            ScriptableObject.putProperty(target(object), name, function);
            return (JSFunction) wrap(ctxPtr, function);
        });
    }

    /**
     * A script call lands in the Java callback registered under the id; the arguments arrive as one
     * array, and a void callback gives undefined.
     */
    private BaseFunction newJavaFunction(long ctxPtr, Scriptable scope, int descriptorId) {
        BaseFunction function = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                // Looked up on every call. If the context has been destroyed or the id has no
                // descriptor, the call returns undefined without error.
                JSContext context = mContexts.get(ctxPtr);
                JSContext.MethodDescriptor md = context == null ? null : context.queryCallbackDescriptor(descriptorId);
                if (md == null) {
                    return Undefined.instance;
                }
                // Both handles are new and live only for this call. The finally block passes them
                // to JSContext.release whether the callback returns or throws.
                JSValue receiver = thisObj == null ? null : wrap(ctxPtr, thisObj);
                // The script's arguments are gathered into one new engine array, so a callback
                // sees f(1, 2) as the single array [1, 2].
                JSValue parameters = wrap(ctxPtr, cx.newArray(scope, args));
                try {
                    if (md.voidCallback != null) {
                        md.voidCallback.invoke(receiver, parameters);
                        return Undefined.instance;
                    }
                    Object result = md.callback.invoke(receiver, parameters);
                    // A Java null becomes JS null, not undefined. A returned handle turns back
                    // into its engine object, and any other value goes in as it is.
                    return result == null ? null : toEngine(result);
                } finally {
                    JSContext.release(receiver);
                    JSContext.release(parameters);
                }
            }
        };
        ScriptRuntimeHelper.setup(function, scope);
        return function;
    }

    Object _executeScript(long ctxPtr, String script, String fileName, int evalFlags) {
        return inContext(ctxPtr, (cx, scope) -> {
            // Only the compile-only bit is tested, so JS_EVAL_TYPE_MODULE and JS_EVAL_TYPE_GLOBAL
            // evaluate alike. With flags 33 (module plus compile-only), the source is compiled and
            // returned as a function handle that runs it when called. With 0, it runs now and its
            // completion value is converted.
            if ((evalFlags & QuickJS.JS_EVAL_FLAG_COMPILE_ONLY) != 0) {
                Script compiled = cx.compileString(script, fileName, 1, null);
                return wrap(ctxPtr, new ScriptFunction(compiled, scope));
            }
            return toJava(ctxPtr, cx.evaluateString(scope, script, fileName, 1, null));
        });
    }

    /**
     * The engine keeps no portable bytecode; the compiled form is the checked source behind a header.
     */
    byte[] _compileToBytecode(long ctxPtr, String script, String fileName) {
        return inContext(ctxPtr, (cx, scope) -> {
            // Compiling here only checks the syntax and the result is dropped; a syntax error
            // leaves through inContext as a JSException.
            cx.compileString(script, fileName, 1, null);
            // For file name a.js and source 1+1, the bytes are the header, then "a.js", a newline
            // and "1+1", all in UTF-8.
            return (BYTECODE_MAGIC + fileName + "\n" + script).getBytes(StandardCharsets.UTF_8);
        });
    }

    Object _executeBytecode(long ctxPtr, byte[] bytecode, int offset, int length) {
        // Decodes only the slice of length bytes that starts at offset.
        String text = new String(bytecode, offset, length, StandardCharsets.UTF_8);
        if (!text.startsWith(BYTECODE_MAGIC)) {
            throw new JSException("not compiled script", null);
        }
        String rest = text.substring(BYTECODE_MAGIC.length());
        int newline = rest.indexOf('\n');
        // The first newline after the header ends the file name. Without one, the whole rest is
        // the script and the name is empty.
        String fileName = newline < 0 ? "" : rest.substring(0, newline);
        String script = newline < 0 ? rest : rest.substring(newline + 1);
        // Runs as a plain global evaluation through _executeScript, which enters the Context
        // itself.
        return _executeScript(ctxPtr, script, fileName, QuickJS.JS_EVAL_TYPE_GLOBAL);
    }

    Object _evalFunction(long ctxPtr, JSValue function) {
        return inContext(ctxPtr, (cx, scope) -> {
            Object engineValue = toEngine(function);
            if (!(engineValue instanceof Callable)) {
                throw new JSException("not a function", null);
            }
            // Called with the global scope as this and no arguments; a compiled ScriptFunction
            // runs its script here.
            return toJava(ctxPtr, ((Callable) engineValue).call(cx, scope, scope, new Object[0]));
        });
    }

    JSObject _buildCardObject(long ctxPtr, JSValue dataObject, int runtimeId) {
        return inContext(ctxPtr, (cx, scope) -> {
            Scriptable card = cx.newObject(scope);
            // data is the engine object behind the handle, or JS null when no handle is given.
            ScriptableObject.putProperty(card, "data", dataObject == null ? null : toEngine(dataObject));
            ScriptableObject.putProperty(card, "runtimeId", runtimeId);
            return (JSObject) wrap(ctxPtr, card);
        });
    }

    Object _get(long ctxPtr, JSValue object, String key) {
        // A missing key yields NOT_FOUND, which toJava turns into null and, in _getType, typeOf
        // turns into UNDEFINED.
        return inContext(ctxPtr, (cx, scope) -> toJava(ctxPtr, ScriptableObject.getProperty(target(object), key)));
    }

    int _getType(long ctxPtr, JSValue object, String key) {
        return inContext(ctxPtr, (cx, scope) -> typeOf(ScriptableObject.getProperty(target(object), key)));
    }

    void _set(long ctxPtr, JSValue object, String key, Object value) {
        inContext(ctxPtr, (cx, scope) -> {
            ScriptableObject.putProperty(target(object), key, toEngine(value));
            return null;
        });
    }

    boolean _contains(long ctxPtr, JSValue object, String key) {
        // hasProperty also searches the prototype chain, whereas _hasOwnProperty asks only the
        // object itself.
        return inContext(ctxPtr, (cx, scope) -> ScriptableObject.hasProperty(target(object), key));
    }

    boolean _hasOwnProperty(long ctxPtr, JSValue object, String key) {
        return inContext(ctxPtr, (cx, scope) -> target(object).has(key, target(object)));
    }

    String[] _getKeys(long ctxPtr, JSValue object) {
        return inContext(ctxPtr, (cx, scope) -> {
            // Index ids come back as numbers and are turned into text, so an array of two elements
            // gives "0" and "1".
            Object[] ids = target(object).getIds();
            String[] keys = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                keys[i] = String.valueOf(ids[i]);
            }
            return keys;
        });
    }

    void _setPrototype(long ctxPtr, JSValue object, JSValue proto) {
        inContext(ctxPtr, (cx, scope) -> {
            // A null proto removes the prototype.
            target(object).setPrototype(proto == null ? null : target(proto));
            return null;
        });
    }

    Object _executeFunction(long ctxPtr, JSValue object, String name, Object[] args) {
        return inContext(ctxPtr, (cx, scope) -> {
            Scriptable thisObj = target(object);
            // The function is found by name on the object and called with that object as this.
            // Arguments pass through toEngineArgs, so a lone array argument is spread.
            Object function = ScriptableObject.getProperty(thisObj, name);
            if (!(function instanceof Callable)) {
                throw new JSException(name + " is not a function", null);
            }
            return toJava(ctxPtr, ((Callable) function).call(cx, scope, thisObj, toEngineArgs(args)));
        });
    }

    void _executeFunction3(long ctxPtr, JSValue object, String name, Object[] args) {
        // The result, which may be a new handle, goes straight to JSContext.release because this
        // caller takes no result.
        JSContext.release(_executeFunction(ctxPtr, object, name, args));
    }

    Object _executeFunction2(long ctxPtr, JSObject receiver, JSValue function, Object[] args) {
        return inContext(ctxPtr, (cx, scope) -> {
            Object engineFunction = toEngine(function);
            if (!(engineFunction instanceof Callable)) {
                throw new JSException("not a function", null);
            }
            // Without a receiver, the global scope serves as this.
            Scriptable thisObj = receiver == null ? scope : target(receiver);
            return toJava(ctxPtr, ((Callable) engineFunction).call(cx, scope, thisObj, toEngineArgs(args)));
        });
    }

    void _executeFunction4(long ctxPtr, JSObject receiver, JSValue function, Object[] args) {
        JSContext.release(_executeFunction2(ctxPtr, receiver, function, args));
    }

    void _arrayAdd(long ctxPtr, JSValue array, Object value) {
        inContext(ctxPtr, (cx, scope) -> {
            NativeArray nativeArray = (NativeArray) target(array);
            // Writing at index getLength appends: an array of length 3 gets the value at index 3
            // and grows to 4.
            nativeArray.put((int) nativeArray.getLength(), nativeArray, toEngine(value));
            return null;
        });
    }

    Object _arrayGet(long ctxPtr, JSValue array, int index) {
        // An index past the end reads NOT_FOUND and comes back as null.
        return inContext(ctxPtr, (cx, scope) -> toJava(ctxPtr, ScriptableObject.getProperty(target(array), index)));
    }

    int _arrayGetType(long ctxPtr, JSValue array, int index) {
        return inContext(ctxPtr, (cx, scope) -> typeOf(ScriptableObject.getProperty(target(array), index)));
    }

    void _dup(long ctxPtr, JSValue value) {
        // computeIfPresent leaves a handle that is already gone untouched, so a released value
        // cannot be revived.
        mRefCounts.computeIfPresent(value.u_ptr, (ptr, count) -> count + 1);
    }

    void _release(long ctxPtr, JSValue value) {
        // wrap starts a handle at 1, and one _dup makes it 2. The second _release brings it to 0
        // and drops both the count and the engine object. For u_ptr 0 or an unknown handle the
        // result is null and nothing changes.
        Integer left = mRefCounts.computeIfPresent(value.u_ptr, (ptr, count) -> count - 1);
        if (left != null && left <= 0) {
            mRefCounts.remove(value.u_ptr);
            mHandles.remove(value.u_ptr);
        }
    }

    Object _getAssociateJavaObject(long ctxPtr, JSValue object, String key) {
        synchronized (mAssociations) {
            // Keyed by the engine object, not the handle, so every handle on one object sees the
            // same associations.
            Map<String, Object> map = mAssociations.get(toEngine(object));
            return map == null ? null : map.get(key);
        }
    }

    void _setAssociateJavaObject(long ctxPtr, JSValue object, String key, Object value, boolean weak) {
        synchronized (mAssociations) {
            Object engineValue = toEngine(object);
            Map<String, Object> map = mAssociations.get(engineValue);
            if (map == null) {
                map = new HashMap<>();
                mAssociations.put(engineValue, map);
            }
            // Values are held strongly in the inner map; only the engine-object key is weak.
            map.put(key, value);
        }
    }

    /** A compiled, not yet run script, callable once as the module's init function. */
    private static final class ScriptFunction extends BaseFunction {
        private final Script mScript;

        ScriptFunction(Script script, Scriptable scope) {
            mScript = script;
            ScriptRuntimeHelper.setup(this, scope);
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // Runs in the scope given at creation, ignoring the caller's scope, this and
            // arguments, and returns the script's completion value.
            return mScript.exec(cx, getParentScope());
        }
    }

    /** Gives engine functions made here their scope and Function prototype. */
    private static final class ScriptRuntimeHelper {
        static void setup(BaseFunction function, Scriptable scope) {
            function.setParentScope(scope);
            // Without a parent scope, the function would have nowhere for its name lookups to go.
            // Without the Function prototype, script code could not use methods such as call and
            // apply on it.
            function.setPrototype(ScriptableObject.getFunctionPrototype(scope));
        }
    }
}
