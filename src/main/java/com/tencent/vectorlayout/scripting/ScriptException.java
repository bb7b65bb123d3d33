package com.tencent.vectorlayout.scripting;

/**
 * A script failed to compile or run.
 */
public class ScriptException extends RuntimeException {
    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
