package com.tencent.qqlive.modules.vb.resourcemonitor.export;

/**
 * One memory sample: when, the process's total PSS, its Java heap in use and the device's RAM (kB).
 */
public class VBMemoryCollectData {
    public final long time;
    public final int totalPssKb;
    public final long javaHeapKb;
    public final int deviceRamKb;

    private VBMemoryCollectData(long time, int totalPssKb, long javaHeapKb, int deviceRamKb) {
        this.time = time;
        this.totalPssKb = totalPssKb;
        this.javaHeapKb = javaHeapKb;
        this.deviceRamKb = deviceRamKb;
    }

    public static VBMemoryCollectData obtain(long time, int totalPssKb, long javaHeapKb, int deviceRamKb) {
        return new VBMemoryCollectData(time, totalPssKb, javaHeapKb, deviceRamKb);
    }
}
