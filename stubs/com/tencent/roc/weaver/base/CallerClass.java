/*
 * Replacement of the code-weaving tool's runtime helper: the name of the class that called the
 * hooked method, found on the current stack (the weaver filled it in at build time).
 */
package com.tencent.roc.weaver.base;

public class CallerClass {
    public static String get() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 get, 2 the hook, 3 its caller
        return stack.length > 3 ? stack[3].getClassName() : "";
    }
}
