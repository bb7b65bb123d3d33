package com.tencent.submarine.basic.injector.tracer;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traces named events: begin/end pairs (keyed by event and name) with the time between them, single
 * trace lines, and failures (throwOrTrace), which throw in debug builds and are traced otherwise.
 * Lines go to the ITrace given at init (debug writer in debug builds, release writer otherwise).
 */
public class SimpleTracer {
    private static volatile ITrace sTrace;
    private static volatile boolean sDebug;
    private static final Map<String, Long> sBeginTimes = new ConcurrentHashMap<>();

    public static void init(ITrace trace, boolean debug) {
        sTrace = trace;
        sDebug = debug;
    }

    public static void begin(String event, String name, String msg) {
        sBeginTimes.put(event + "#" + name, SystemClock.elapsedRealtime());
        write("[" + event + "] begin " + name + (msg == null ? "" : " " + msg));
    }

    public static void end(String event, String name, String msg) {
        Long begin = sBeginTimes.remove(event + "#" + name);
        String cost = begin == null ? "" : " cost=" + (SystemClock.elapsedRealtime() - begin) + "ms";
        write("[" + event + "] end " + name + cost + (msg == null ? "" : " " + msg));
    }

    public static void trace(String tag, String event, String msg) {
        write("[" + tag + "] " + event + (msg == null ? "" : " " + msg));
    }

    public static void trace(String tag, String event, String msg, Throwable throwable) {
        write("[" + tag + "] " + event + (msg == null ? "" : " " + msg) + " " + Log.getStackTraceString(throwable));
    }

    public static void throwOrTrace(String tag, String event, String msg) {
        throwOrTrace(tag, event, msg, null);
    }

    public static void throwOrTrace(String tag, String event, String msg, Throwable throwable) {
        if (sDebug) {
            throw new IllegalStateException("[" + tag + "] " + event + " " + msg, throwable);
        }
        if (throwable == null) {
            trace(tag, event, msg);
        } else {
            trace(tag, event, msg, throwable);
        }
    }

    private static void write(String line) {
        ITrace trace = sTrace;
        if (trace == null) {
            Log.i(DefaultTrace.TAG, line);
        } else if (sDebug) {
            trace.logDebug(line);
        } else {
            trace.logRelease(line);
        }
    }
}
