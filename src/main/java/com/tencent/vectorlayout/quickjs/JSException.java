package com.tencent.vectorlayout.quickjs;

/**
 * A script error raised by the engine (syntax error, thrown value, bad call).
 */
class JSException extends RuntimeException {
    JSException(String message, Throwable cause) {
        super(message, cause);
    }
}
