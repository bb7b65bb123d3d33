/*
 * Installs a process-wide uncaught-exception handler that checks each crash against a fixed set of
 * known patterns: exception type, message, cause chain and the first lines of its printed stack
 * trace. A matching crash is counted, its summary appended to a shared buffer, traced, and the
 * process killed without calling the previously installed handler. Any other crash, or a failure
 * inside the matching itself, goes on to that earlier handler. isNeedFilterReport runs the checks
 * in order and stops at the first hit. Each check pairs a type test with either a search for keys
 * on any line or a match of keys at fixed line positions.
 */
package com.tencent.submarine.basic.basicapi.helper.crash;

import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 过滤Crash上报，命中过滤规则的Crash直接结束进程，不再交给之前的异常处理器
 */
public class AutoCrashHandler {

    private static final String TAG = "AutoCrashHandler";
    /**
     * Incremented once for each filtered crash, just before the process is killed; read through
     * getFilterReportCrashCount.
     */
    private static int sFilterReportCrashCount = 0;
    /**
     * Each filtered crash appends the throwable's toString() followed by a dashed separator line.
     */
    private static StringBuilder sFilterReportCrashTraceInfo = new StringBuilder("");

    private AutoCrashHandler() {
        // Util Class
    }

    /**
     * Captures whatever handler is installed at call time and chains to it, so it must run after
     * any handler that should still receive unfiltered crashes.
     */
    public static void setDefaultUncaughtExceptionHandler() {

        // 1. 记录之前的异常处理器
        final Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (Config.isDebug()) {
            Log.d(TAG, ProcHelper.getProcName() + "preUncaughtExceptionHandler: " + previousUncaughtExceptionHandler);
        }

        // 2. 设置自定义异常处理器
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {

            // Any Throwable from the matching code is logged and swallowed, so an error in a rule
            // falls through to the previous handler instead of being lost inside the crash
            // handler.
            try {
                // 2.1 过滤方法
                if (isNeedFilterReport(throwable)) {
                    sFilterReportCrashCount++;
                    sFilterReportCrashTraceInfo.append(throwable.toString()).append("\n")
                            .append("-------------------------------------------------").append("\n");
                    SimpleTracer.trace(TAG, "isNeedFilterReport", Log.getStackTraceString(throwable));
                    // The return below means the previous handler is never called for a filtered
                    // crash, even if exitApp were to return.
                    ExceptionUtils.exitApp();
                    return;
                }
            } catch (Throwable e) {
                // catch Throwable for all type of Exception
                Log.d(TAG, e.toString());
            }

            // 2.2 交给之前的异常处理器
            if (previousUncaughtExceptionHandler != null) {
                previousUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * 获取堆栈的详细定位行
     */
    private static String[] getStatement(Throwable throwable) {
        // Stays null if printing the trace throws before the split, and then every key search
        // below returns false.
        String[] statements = null;
        try {
            List<String> statementSet = new ArrayList<>();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String sStackTrace = sw.toString();
            statements = sStackTrace.split("\n");
            for (int i = 0; i < statements.length; i++) {
                if (i <= 15) {
                    statementSet.add(statements[i] + "\n");
                } else {
                    break;
                }
            }

            statements = new String[statementSet.size()];
            statements = statementSet.toArray(statements);

        } catch (Throwable e) {
            Log.d(TAG, e.toString());
        }

        return statements;
    }

    /**
     * 需要过滤的问题
     */
    private static boolean isNeedFilterReport(Throwable throwable) {
        // Unwraps one level only, and only when the outer throwable is a RuntimeException with a
        // cause. Both the type tests and the trace lines below then refer to that cause.
        Throwable throwableTemp = getRealThrowable(throwable);
        String[] statements = getStatement(throwableTemp);
        boolean needFilterReport = false;

        // 1. 异常类型过滤
        if (isFilterExceptionClass(throwableTemp, new Class[]{TimeoutException.class})) {
            return true;
        }

        // 2. 具体异常过滤
        if (checkNullPointerException(throwableTemp, statements)) {
            return true;
        }
        if (checkRemoteServiceException(throwableTemp, statements)) {
            return true;
        }
        if (checkDeadSystemException(throwableTemp, statements)) {
            return true;
        }
        if (checkRuntimeException(throwableTemp, statements)) {
            return true;
        }
        if (checkUnsatisfiedLinkError(throwableTemp, statements)) {
            return true;
        }
        if (checkSecurityException(throwableTemp, statements)) {
            return true;
        }
        if (checkSQLiteFullException(throwableTemp, statements)) {
            return true;
        }
        if (checkIllegalArgumentException(throwableTemp, statements)) {
            return true;
        }
        if (checkUndeclaredThrowableException(throwableTemp, statements)) {
            return true;
        }
        if (checkArrayIndexOutOfBoundsException(throwableTemp, statements)) {
            return true;
        }
        if (checkYUFLYException(throwableTemp, statements)) {
            return true;
        }

        // Reached when no rule matches; needFilterReport is never changed, so this returns false.
        return needFilterReport;
    }

    /**
     * 检测NullPointerException
     */
    private static boolean checkNullPointerException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof NullPointerException) {
            String[] keys = new String[]{
                    "android.serach.Baidu",
                    "com.lody.virtual",
                    "com.baidu.searchbox.feed",
                    "com.yibasan.lizhifm",
            };
            // A hit on any of these names on any of the kept trace lines filters the crash.
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }

            List<ContinuousMultiLineBean> list = new ArrayList<>();
            keys = new String[]{
                    "android.os.Message.toString",
                    "android.os.Message.toString",
                    "android.os.Looper.loop",
                    "android.app.ActivityThread.main"
            };
            list.add(new ContinuousMultiLineBean(keys, 1));

            keys = new String[]{
                    "android.view.GLES20RenderLayer.start",
                    "android.view.GLES20RenderLayer.start",
                    "android.view.ViewRootImpl.performTraversals"
            };
            list.add(new ContinuousMultiLineBean(keys, 1));

            keys = new String[]{
                    "android.view.ViewGroup.dispatchDraw",
                    "android.view.View.draw",
                    "android.widget.FrameLayout.draw",
            };
            list.add(new ContinuousMultiLineBean(keys, 1));

            keys = new String[]{
                    "android.view.ViewGroup.dispatchDraw",
                    "android.view.View.draw",
                    "android.view.View.updateDisplayListIfDirty"
            };
            list.add(new ContinuousMultiLineBean(keys, 1));
            if (isFilterContinuousMultiLine(statements, list)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测Remote服务异常
     */
    private static boolean checkRemoteServiceException(Throwable throwableTemp, String[] statements) {
        // Works on the whole cause chain instead of the trace lines; the class name and the
        // message may be found on different throwables in the chain.
        return ExceptionUtils.containsName(throwableTemp, "android.app.RemoteServiceException")
                && ExceptionUtils.containsMessage(throwableTemp, "can't deliver broadcast");
    }

    /**
     * 检测系统死亡异常
     */
    private static boolean checkDeadSystemException(Throwable throwableTemp, String[] statements) {
        // Matched by a class-name substring anywhere in the cause chain, not by instanceof.
        if (ExceptionUtils.containsName(throwableTemp, "android.os.DeadSystemException")) {
            String[] keys = new String[]{
                    "HwForceDarkManager"
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * RuntimeException异常
     */
    private static boolean checkRuntimeException(Throwable throwableTemp, String[] statements) {
        // Any RuntimeException subclass reaching this point is accepted too, including types whose
        // dedicated checks come later in the order.
        if (throwableTemp instanceof RuntimeException) {
            String[] keys = new String[]{
                    "com.lody.virtual",
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * UnsatisfiedLinkError链接异常
     */
    private static boolean checkUnsatisfiedLinkError(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof UnsatisfiedLinkError) {
            String[] keys = new String[]{
                    "com.qihoo.browser",
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 安全授权异常
     */
    private static boolean checkSecurityException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof SecurityException) {
            List<ContinuousMultiLineBean> list = new ArrayList<>();
            String[] keys = new String[]{
                    "user 0 is restricted"
            };
            list.add(new ContinuousMultiLineBean(keys, 0));
            if (isFilterContinuousMultiLine(statements, list)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 磁盘空间满异常
     */
    private static boolean checkSQLiteFullException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof SQLiteFullException) {
            String[] keys = new String[]{"database or disk is full"};
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 参数非法异常
     */
    private static boolean checkIllegalArgumentException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof IllegalArgumentException) {
            String[] keys = new String[]{
                    "com.lody.virtual",
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未声明抛出异常
     */
    private static boolean checkUndeclaredThrowableException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof UndeclaredThrowableException) {
            String[] keys = new String[]{
                    "com.lody.virtual",
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 越界异常
     */
    private static boolean checkArrayIndexOutOfBoundsException(Throwable throwableTemp, String[] statements) {
        if (throwableTemp instanceof ArrayIndexOutOfBoundsException) {
            List<ContinuousMultiLineBean> list = new ArrayList<>();
            String[] keys = new String[]{
                    "java.util.ArrayList.get",
                    "android.view.WindowManagerGlobal.removeViewLocked"
            };
            // Requires frame 1 to be in ArrayList.get and frame 2 to be in
            // WindowManagerGlobal.removeViewLocked.
            list.add(new ContinuousMultiLineBean(keys, 1));
            if (isFilterContinuousMultiLine(statements, list)) {
                return true;
            }
        }
        return false;
    }

    /**
     * YU FLY 窗口token异常
     */
    private static boolean checkYUFLYException(Throwable throwableTemp, String[] statements) {
        // Both the device-model test and the exception type must hold before the message key is
        // searched across the kept lines.
        if (DeviceUtil.getDeviceModel().contains("YU FLY") && throwableTemp instanceof WindowManager.BadTokenException) {
            String[] keys = new String[]{
                    "Unable to add window",
            };
            if (isFilterSingleKey(statements, keys)) {
                return true;
            }
        }
        return false;
    }

    private static Throwable getRealThrowable(Throwable throwable) {
        // For example, a RuntimeException wrapping an IOException yields the IOException; an Error
        // or a checked exception is returned unchanged even when it has a cause.
        return throwable instanceof RuntimeException && throwable.getCause() != null ? throwable.getCause() : throwable;
    }

    /**
     * 判断为需要过滤上报的异常类型
     */
    private static boolean isFilterExceptionClass(Throwable throwableTemp, Class[] classArray) {
        for (Class clazz : classArray) {
            // Compares the runtime class by identity, not by assignability.
            if (throwableTemp.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    /**
     * 异常详情中是否存在关键词
     */
    private static boolean isFilterContinuousMultiLine(String[] statements, List<ContinuousMultiLineBean> beanList) {
        boolean isFilter = false;

        // A null trace, or a null or empty pattern list, means no match.
        if (statements == null || beanList == null || beanList.size() == 0) {
            return isFilter;
        }
        // True as soon as one pattern matches in full. isFilter is true at the top of the loop
        // only after such a full match, so the break stops trying further patterns.
        for (ContinuousMultiLineBean bean : beanList) {
            if (isFilter) {
                break;
            }
            // Skips a pattern that would run past the kept lines. For example, startIndex 1 with 3
            // keys needs at least 4 lines; this avoids an out-of-range index.
            if (statements.length < bean.startIndex + bean.keyLineArray.length) {
                continue;
            }
            // Assumed to match until some line fails to contain its key.
            isFilter = true;
            for (int i = 0; i < bean.keyLineArray.length; i++) {
                if (!statements[bean.startIndex + i].contains(bean.keyLineArray[i])) {
                    isFilter = false;
                    break;
                }
            }
        }
        return isFilter;
    }

    /**
     * One fixed-position pattern: keyLineArray[i] must be a substring of statements[startIndex +
     * i] for every i.
     */
    private static class ContinuousMultiLineBean {
        /**
         * 需要过滤的关键词
         */
        String[] keyLineArray;
        /**
         * statements 中开始匹配的下标
         */
        int startIndex;

        ContinuousMultiLineBean(String[] keyLineArray, int startIndex) {
            this.keyLineArray = keyLineArray;
            this.startIndex = startIndex;
        }
    }

    private static boolean isFilterSingleKey(String[] statements, String[] keyArray) {
        if (statements == null || keyArray == null) {
            return false;
        }
        // True when any key is a substring of any line; position does not matter.
        for (String key : keyArray) {
            for (String statement : statements) {
                if (isStackMatch(statement, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isStackMatch(String statement, String key) {
        // Null or empty lines never match.
        if (TextUtils.isEmpty(statement)) {
            return false;
        }
        return statement.contains(key);
    }

    public static int getFilterReportCrashCount() {
        return sFilterReportCrashCount;
    }

    /**
     * Returns the live buffer itself, so callers see later appends and their changes affect it.
     */
    public static StringBuilder getFilterReportCrashTraceInfo() {
        return sFilterReportCrashTraceInfo;
    }
}
