package com.tencent.vectorlayout.scripting;

/**
 * A script engine instance; its contexts share its thread.
 */
public interface ScriptRuntime {
    ScriptContext createContext();

    void post(Runnable runnable);

    boolean isReleased();

    void release();
}
