/*
 * Declares one script scope's operations: running source text or bytecode, with a variant per
 * result type; building card and module objects; making new arrays, objects, functions and
 * undefined; and reaching its runtime and global object. release ends its life, and isReleased
 * reports it.
 */
package com.tencent.vectorlayout.scripting;

/**
 * One global scope of a script runtime: runs scripts and makes script values.
 */
public interface ScriptContext {
    ScriptValue buildCardObject(ScriptValue dataObject, int runtimeId);

    byte[] compileToBytecode(String script, String fileName);

    Object evalModuleFunction(ScriptValue moduleInitFunction);

    boolean executeBooleanScript(String script, String fileName);

    /**
     * offset and length select the span of the array that is run.
     */
    Object executeBytecode(byte[] bytecode, int offset, int length);

    double executeDoubleScript(String script, String fileName);

    int executeIntegerScript(String script, String fileName);

    Object executeModuleScript(String script, String fileName);

    Object executeScript(String script, String fileName);

    String executeStringScript(String script, String fileName);

    ScriptValue executeValueScript(String script, String fileName);

    void executeVoidScript(String script, String fileName);

    ScriptRuntime getRuntime();

    ScriptValue globalThis();

    boolean isReleased();

    void release();

    ScriptValue createArray();

    ScriptValue createFunction(JavaCallback callback);

    ScriptValue createObject();

    ScriptValue createUndefined();
}
