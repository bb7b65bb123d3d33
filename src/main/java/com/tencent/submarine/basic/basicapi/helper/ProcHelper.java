/*
 * Reads the current process name once and caches it in sProcName; the checks compare it with
 * Config's context package name. isMainProc and isProcess need Config to have a context and return
 * false without one. readProcName tries the platform call, then the activity manager, then the
 * kernel's command line, and ends with the package name.
 */
package com.tencent.submarine.basic.basicapi.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.submarine.basic.injector.Config;

import java.io.FileInputStream;
import java.util.List;

/**
 * The name of the current process and which of the app's processes it is: the main (UI) process
 * carries the package name, the others the package name plus ":services", ":mini...", ... .
 */
public class ProcHelper {
    private static final String SERVICES = ":services";
    private static final String MINI = ":mini";
    /**
     * volatile so a name read on one thread is seen by others; two first callers may both read it,
     * and the later write stays.
     */
    private static volatile String sProcName;

    public static String getProcName() {
        if (sProcName == null) {
            sProcName = readProcName();
        }
        return sProcName;
    }

    public static boolean isMainProc() {
        Context context = Config.getContext();
        String procName = getProcName();
        // Exact match with the package name, so any process with a suffix is not the main one.
        return context != null && TextUtils.equals(procName, context.getPackageName());
    }

    public static boolean isServiceProcess() {
        return isProcess(SERVICES);
    }

    public static boolean isMiniProcess() {
        String procName = getProcName();
        // Matches ":mini" anywhere in the name, not only as a suffix: "pkg:mini2" is a mini
        // process too.
        return procName != null && procName.contains(MINI);
    }

    /** Whether the current process is the app's process with this suffix (":xg_vip_service"). */
    public static boolean isProcess(String suffix) {
        Context context = Config.getContext();
        String procName = getProcName();
        // With package "com.a" and suffix ":services", only the name "com.a:services" matches.
        return context != null && procName != null && procName.equals(context.getPackageName() + suffix);
    }

    private static String readProcName() {
        // Application.getProcessName exists only from API 28; an empty result falls through to the
        // next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        Context context = Config.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    // Finds this process among the running ones by its pid.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // The command line starts with the process name ended by a zero byte; up to 256 bytes are
        // read and cut at the first zero. When read returns -1 the loop doesn't run, end stays 0
        // and it falls through.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(buffer, 0, end);
            }
        } catch (Exception ignored) {
            // fall through
        }
        // Last resort: the package name, or an empty string with no context.
        return context == null ? "" : context.getPackageName();
    }
}
