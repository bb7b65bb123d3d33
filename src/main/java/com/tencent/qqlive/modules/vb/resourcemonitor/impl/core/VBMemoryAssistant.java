package com.tencent.qqlive.modules.vb.resourcemonitor.impl.core;

import android.app.ActivityManager;
import android.os.Debug;

import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBMemoryCollectData;

/**
 * Reads the process's and the device's memory.
 */
public class VBMemoryAssistant {
    /** The device's RAM in kB; 0 without an activity manager. */
    public static int getDeviceTotalMemory(ActivityManager activityManager) {
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return (int) (info.totalMem / 1024);
    }

    /** The processes' total PSS (from the activity manager, else this process's own), the Java heap and the RAM. */
    public static VBMemoryCollectData getMemoryData(Debug.MemoryInfo memoryInfo, ActivityManager activityManager,
            int[] processIds, int deviceRamKb) {
        int totalPss = 0;
        Debug.MemoryInfo[] infos = activityManager == null ? null : activityManager.getProcessMemoryInfo(processIds);
        if (infos != null && infos.length > 0 && infos[0] != null) {
            for (Debug.MemoryInfo info : infos) {
                totalPss += info.getTotalPss();
            }
        } else if (memoryInfo != null) {
            Debug.getMemoryInfo(memoryInfo);
            totalPss = memoryInfo.getTotalPss();
        }
        Runtime runtime = Runtime.getRuntime();
        long javaHeapKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        return VBMemoryCollectData.obtain(System.currentTimeMillis(), totalPss, javaHeapKb, deviceRamKb);
    }
}
