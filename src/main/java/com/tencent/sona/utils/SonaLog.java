/*
 * Static logging facade: the level-named methods funnel into printTag, which drops verbose and
 * debug output unless debug mode is on. It then sends the message to a registered ISonaLogListener
 * or, when none is set, to the Android system log. The listener and the debug flag are
 * process-wide static state set by setOnLogListener and setDebugEnable, and each takes effect on
 * the next log call.
 */
package com.tencent.sona.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.sona.api.ISonaLogListener;

import java.util.MissingFormatArgumentException;

public class SonaLog {
    private static ISonaLogListener onLogListener;
    public static final String PRELOGTAG = "[Sona]";
    private static boolean isDebug;
    /**
     * Levels are ordered so that a larger number means more verbose output; toSysLevel maps them
     * to Android log priorities.
     */
    public static final int VERBOSE = 60;
    public static final int DEBUG = 50;
    public static final int INFO = 40;
    public static final int WARNING = 20;
    public static final int ERROR = 10;

    public SonaLog() {
    }

    public static void v(String tag, String content) {
        printTag(VERBOSE, tag, content);
    }

    public static void d(String tag, String content) {
        printTag(DEBUG, tag, content);
    }

    public static void i(String tag, String content) {
        printTag(INFO, tag, content);
    }

    public static void w(String tag, String content) {
        printTag(WARNING, tag, content);
    }

    public static void e(String tag, String content) {
        printTag(ERROR, tag, content);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, throwable, "");
    }

    /**
     * Builds the message from the content plus a newline, followed by the stack trace; with empty
     * content and a null throwable the message is empty but is still logged at error level.
     */
    public static void e(String tag, Throwable throwable, String content) {
        String msg = "";
        if (!TextUtils.isEmpty(content)) {
            msg = content + '\n';
        }

        if (null != throwable) {
            msg = msg + Log.getStackTraceString(throwable);
        }

        printTag(ERROR, tag, msg);
    }

    public static void setDebugEnable(boolean isDebug) {
        SonaLog.isDebug = isDebug;
    }

    public static void setOnLogListener(ISonaLogListener listener) {
        SonaLog.onLogListener = listener;
    }

    private static void printTag(int level, String tag, String format, Object... args) {
        // && binds tighter than ||, so verbose and debug pass only when isDebug is true, while
        // info, warning and error always pass; a warning is then promoted to error level before
        // dispatch.
        if (level != VERBOSE && level != DEBUG || SonaLog.isDebug) {
            if (level == WARNING) {
                level = ERROR;
            }

            try {
                String msg = format;
                // The public methods pass no varargs, so args is empty here and format is emitted
                // as-is, leaving any percent sign in the content untouched.
                if ((null != args) && (0 != args.length)) {
                    msg = String.format(msg, args);
                }
                if (null != SonaLog.onLogListener) {
                    SonaLog.logToLogListener(level, tag, msg);
                } else {
                    Log.println(toSysLevel(level), tag, msg);
                }
            } catch (MissingFormatArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

    }

    private static void logToLogListener(int level, String tag, String msg) {
        switch (level) {
            case ERROR:
                SonaLog.onLogListener.e(tag, msg);
                break;
            case WARNING:
                SonaLog.onLogListener.w(tag, msg);
                break;
            case INFO:
                SonaLog.onLogListener.i(tag, msg);
                break;
            case DEBUG:
                SonaLog.onLogListener.d(tag, msg);
                break;
            case VERBOSE:
                SonaLog.onLogListener.v(tag, msg);
        }

    }

    private static int toSysLevel(int libLevel) {
        switch (libLevel) {
            case ERROR:
                return Log.ERROR;
            case WARNING:
                return Log.WARN;
            case INFO:
                return Log.INFO;
            case DEBUG:
                return Log.DEBUG;
            case VERBOSE:
                return Log.VERBOSE;
            default:
                return 0;
        }
    }
}
