/*
 * Declares what Java code can do with one script value: read and write properties by key, index
 * into and push onto arrays, call the value itself or a named member function, set its prototype,
 * keep Java-side associations, take a twin handle and release it. Getters and calls come in a
 * variant per result type.
 */
package com.tencent.vectorlayout.scripting;

/**
 * A script value held from Java: an object, array, function or undefined. Reads and calls convert
 * results to Java (null, Boolean, Integer, Double, String or ScriptValue).
 */
public interface ScriptValue {
    /**
     * These are the values typeOf reports; TypeHelper.toScriptValueType maps engine type numbers
     * onto them and gives TYPE_UNKNOWN, zero, for any number out of range.
     */
    int TYPE_UNKNOWN = 0;
    int TYPE_NULL = 1;
    int TYPE_UNDEFINED = 2;
    int TYPE_BOOLEAN = 3;
    int TYPE_INTEGER = 4;
    int TYPE_DOUBLE = 5;
    int TYPE_STRING = 6;
    int TYPE_OBJECT = 7;
    int TYPE_ARRAY = 8;
    int TYPE_FUNCTION = 9;

    boolean isObject();

    boolean isArray();

    boolean isFunction();

    boolean isUndefined();

    void release();

    ScriptValue twin();

    boolean contains(String key);

    boolean hasOwnProperty(String key);

    String[] getKeys();

    int typeOf(String key);

    Object get(String key);

    boolean getBoolean(String key);

    int getInteger(String key);

    double getDouble(String key);

    String getString(String key);

    ScriptValue getScriptValue(String key);

    /**
     * Overloads are chosen at compile time: an Integer object goes to set(String, Object), a long
     * such as 5L widens to the double overload, and a bare null matches both the ScriptValue and
     * String overloads, so it needs a cast to compile.
     */
    void set(String key, Object value);

    void set(String key, ScriptValue value);

    void set(String key, String value);

    void set(String key, boolean value);

    void set(String key, double value);

    void set(String key, int value);

    Object getAssociation(String key);

    void setAssociation(String key, Object value);

    void setPrototype(ScriptValue proto);

    void registerFunction(String name, JavaCallback callback);

    void registerFunction(String name, JavaVoidCallback callback);

    Object executeFunction(String name, Object... args);

    boolean executeBooleanFunction(String name, Object... args);

    int executeIntegerFunction(String name, Object... args);

    double executeDoubleFunction(String name, Object... args);

    String executeStringFunction(String name, Object... args);

    ScriptValue executeValueFunction(String name, Object... args);

    void executeVoidFunction(String name, Object... args);

    int length();

    int typeOf(int index);

    Object get(int index);

    boolean getBoolean(int index);

    int getInteger(int index);

    double getDouble(int index);

    String getString(int index);

    ScriptValue getScriptValue(int index);

    /**
     * push resolves the same way as set: 5L goes to push(double) and an Integer goes to
     * push(Object).
     */
    void push(Object value);

    void push(ScriptValue value);

    void push(String value);

    void push(boolean value);

    void push(double value);

    void push(int value);

    Object call(ScriptValue receiver, Object... args);

    void callVoid(ScriptValue receiver, Object... args);
}
