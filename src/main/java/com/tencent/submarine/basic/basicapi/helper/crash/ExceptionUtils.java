/*
 * Helpers for the crash filter. One ends the current process; the others test a throwable and its
 * chain of causes by message substring, by class-name substring, or by an ordered sequence of
 * stack-frame prefixes. Each test checks the given throwable first, then recurses through
 * getCause() until no cause remains.
 */
package com.tencent.submarine.basic.basicapi.helper.crash;

import android.os.Process;

class ExceptionUtils {

    public static void exitApp() {
        // Ends the current process by passing its own pid.
        Process.killProcess(Process.myPid());
    }

    /**
     * 追踪异常及其 cause 的 message 是否包含某个短语
     */
    public static boolean containsMessage(Throwable throwable, String message) {
        if (throwable.getMessage() != null) {
            if (throwable.getMessage().contains(message)) {
                return true;
            }
        }
        return throwable.getCause() != null && containsMessage(throwable.getCause(), message);
    }

    /**
     * 追踪异常及其 cause 的类名是否包含某个名称
     */
    public static boolean containsName(Throwable throwable, String name) {
        String className = throwable.getClass().getName();
        if (className.contains(name)) {
            return true;
        }
        return throwable.getCause() != null && containsName(throwable.getCause(), name);
    }

    /**
     * 追踪堆栈信息是否匹配
     */
    public static boolean isStackTraceMatchWithPrefix(Throwable e, String... prefixes) {
        // 没有过滤项，直接return false
        if (prefixes == null || prefixes.length == 0) {
            return false;
        }

        // Each call reads only this throwable's own frames; causes are handled by the recursion
        // below.
        StackTraceElement[] stackTrace = e.getStackTrace();

        // 当前prefixes下标
        int index = 0;
        // Prefixes must appear in order but need not be adjacent. With prefixes {a.B, c.D} and
        // frames a.B.run, x.Y.go, c.D.call, index goes from 0 to 1 at the first frame and from 1
        // to 2 at the third, so the result is true. Each cause starts again from the first prefix.
        for (StackTraceElement stack : stackTrace) {
            String stackString = stack.toString();

            // 检查当前栈帧是否以当前 prefixes 项开头
            if (stackString.startsWith(prefixes[index])) {
                index++;
                // 当前 prefixes下标 == prefixes项，说明匹配成功
                if (index == prefixes.length) {
                    return true;
                }
            }
        }
        // 继续匹配 cause
        return e.getCause() != null && isStackTraceMatchWithPrefix(e.getCause(), prefixes);
    }
}
