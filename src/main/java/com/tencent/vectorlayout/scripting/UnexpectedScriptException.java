package com.tencent.vectorlayout.scripting;

/**
 * A script value was not of the kind the caller asked for.
 */
public class UnexpectedScriptException extends ScriptException {
    public UnexpectedScriptException(String message) {
        super(message);
    }
}
