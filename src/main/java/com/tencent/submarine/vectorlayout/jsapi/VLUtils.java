package com.tencent.submarine.vectorlayout.jsapi;

import com.tencent.vectorlayout.scripting.ScriptValue;

/** Helpers for the vector-layout script bridge. */
public final class VLUtils {
    private VLUtils() {
    }

    /** Calls a script callback with the arguments; a missing or non-function callback is skipped. */
    public static void callMethod(ScriptValue callback, Object... args) {
        if (callback != null && callback.isFunction()) {
            callback.callVoid(null, args);
        }
    }
}
