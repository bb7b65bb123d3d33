package com.tencent.qqlive.modules.vb.resourcemonitor.export;

/**
 * One CPU sample: when, the process's CPU use in percent, its Java threads and all its threads.
 */
public class VBCpuCollectData {
    public final long time;
    public final float cpuUsage;
    public final int javaThreadCount;
    public final int processThreadCount;

    private VBCpuCollectData(long time, float cpuUsage, int javaThreadCount, int processThreadCount) {
        this.time = time;
        this.cpuUsage = cpuUsage;
        this.javaThreadCount = javaThreadCount;
        this.processThreadCount = processThreadCount;
    }

    public static VBCpuCollectData obtain(long time, float cpuUsage, int javaThreadCount, int processThreadCount) {
        return new VBCpuCollectData(time, cpuUsage, javaThreadCount, processThreadCount);
    }
}
