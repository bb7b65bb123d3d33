/*
 * Converts and checks values passing between Java and the script engine. checkResultType coerces a
 * raw script result to the kind a caller asked for, and when asked, it releases any handle it
 * drops before it returns or throws. checkJSAcceptable guards what Java may pass in.
 * toScriptValueType turns an engine type number into the matching ScriptValue.TYPE constant.
 */
package com.tencent.vectorlayout.quickjs;

import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scripting.UnexpectedScriptException;

/**
 * Checks script results against the kind a caller asked for, and which Java values may go into scripts.
 */
final class TypeHelper {
    private TypeHelper() {
    }

    /**
     * A missing value (null) gives false, 0 or null for the asked kind; numbers convert between int
     * and double; any other mismatch throws. With release set, a value handle that is not returned is
     * released.
     */
    static Object checkResultType(Object value, JSValue.TYPE expected, boolean release) {
        // With no expected kind, or UNKNOWN, nothing is checked: the value passes through
        // untouched and is never released.
        if (expected == null || expected == JSValue.TYPE.UNKNOWN) {
            return value;
        }
        switch (expected) {
            // Any value is discarded here, even a non-null one, so with release set its handle is
            // freed first; the caller always gets null.
            case NULL:
                if (release) {
                    JSContext.release(value);
                }
                return null;
            case BOOLEAN:
                if (value == null) {
                    return false;
                }
                if (value instanceof Boolean) {
                    return value;
                }
                break;
            // Any Number passes and is narrowed by intValue, so a script double 2.7 comes back as
            // 2; null becomes 0.
            case INTEGER:
                if (value == null) {
                    return 0;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                break;
            case DOUBLE:
                if (value == null) {
                    return 0D;
                }
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                break;
            case STRING:
                if (value == null || value instanceof String) {
                    return value;
                }
                break;
            case JS_ARRAY:
                if (value == null || value instanceof JSArray) {
                    return value;
                }
                break;
            // Both kinds share one check: any JSObject instance passes for either.
            case JS_OBJECT:
            case JS_FUNCTION:
                if (value == null || value instanceof JSObject) {
                    return value;
                }
                break;
            // Other kinds, such as UNDEFINED, pass unchecked.
            default:
                return value;
        }
        // Reached only on a mismatch; the value is not handed back, so its handle is freed before
        // the exception when release is set.
        if (release) {
            JSContext.release(value);
        }
        throw new UnexpectedScriptException("expected " + expected + " but was " + value);
    }

    /**
     * Accepts null, String, any Number subtype (Long and Float too), Boolean or JSValue; anything
     * else, such as a Map, throws IllegalArgumentException naming its class.
     */
    static void checkJSAcceptable(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSValue) {
            return;
        }
        throw new IllegalArgumentException("not acceptable in a script: " + value.getClass().getName());
    }

    static int toScriptValueType(int engineType) {
        JSValue.TYPE[] types = JSValue.TYPE.values();
        // engineType is read as a position in JSValue.TYPE declaration order, so reordering that
        // enum changes the mapping; a number out of range gives TYPE_UNKNOWN.
        if (engineType < 0 || engineType >= types.length) {
            return ScriptValue.TYPE_UNKNOWN;
        }
        switch (types[engineType]) {
            case NULL:
                return ScriptValue.TYPE_NULL;
            case UNDEFINED:
                return ScriptValue.TYPE_UNDEFINED;
            case BOOLEAN:
                return ScriptValue.TYPE_BOOLEAN;
            case INTEGER:
                return ScriptValue.TYPE_INTEGER;
            case DOUBLE:
                return ScriptValue.TYPE_DOUBLE;
            case STRING:
                return ScriptValue.TYPE_STRING;
            case JS_OBJECT:
                return ScriptValue.TYPE_OBJECT;
            case JS_ARRAY:
                return ScriptValue.TYPE_ARRAY;
            case JS_FUNCTION:
                return ScriptValue.TYPE_FUNCTION;
            default:
                return ScriptValue.TYPE_UNKNOWN;
        }
    }
}
