/*
 * Samples process memory every mMemoryCollectThreshold ms through VBMemoryAssistant. Each sample
 * passes a reused Debug.MemoryInfo, the ActivityManager found from the context in open(), this
 * process's pid array and the device's total RAM. The RAM total is fetched lazily on the first
 * sample and cached once it is positive. With a null context the ActivityManager stays null and is
 * passed on as it is.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBMemoryCollectData;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.VBMonitorEngine;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.config.VBMonitorConfig;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.core.VBMemoryAssistant;

public class VBMemoryMonitor extends VBBaseMonitor<VBMemoryCollectData> {
    /**
     * Built once from this process's pid, in the array form the assistant takes.
     */
    private final int[] mProcessIds = {android.os.Process.myPid()};
    @Nullable
    private ActivityManager mActivityManager;
    private Debug.MemoryInfo mMemoryInfo;
    private int mDeviceRamMem;
    private long mMemoryCollectThreshold;

    public VBMemoryMonitor(@NonNull IVBDataCapture<VBMemoryCollectData> dataCapture) {
        this(dataCapture, VBMonitorEngine.getMonitorConfig().getMemoryCollectThreshold());
    }

    public VBMemoryMonitor(@NonNull IVBDataCapture<VBMemoryCollectData> dataCapture, long memoryCollectThreshold) {
        super(dataCapture);
        mMemoryCollectThreshold = memoryCollectThreshold;
    }

    @Nullable
    private VBMemoryCollectData getMemoryData() {
        if (mDeviceRamMem <= 0) {
            // Fetched again on each sample until a positive total has been cached.
            mDeviceRamMem = VBMemoryAssistant.getDeviceTotalMemory(mActivityManager);
        }
        return VBMemoryAssistant.getMemoryData(mMemoryInfo, mActivityManager, mProcessIds, mDeviceRamMem);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected VBMemoryCollectData getCollectData() {
        return getMemoryData();
    }

    @Override
    protected long getTaskThreshold() {
        return mMemoryCollectThreshold;
    }

    @Override
    public void open(@Nullable Context context) {
        super.open(context);
        mMemoryInfo = new Debug.MemoryInfo();
        // With a null context, polling is already scheduled by super.open() but mActivityManager
        // stays null.
        if (null == context) {
            return;
        }
        Object systemService = context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // instanceof also rejects a null service, leaving mActivityManager unset.
        if (systemService instanceof ActivityManager) {
            mActivityManager = (ActivityManager) systemService;
        }
    }

    @Override
    public void updateConfig( @NonNull VBMonitorConfig monitorConfig) {
        super.updateConfig(monitorConfig);
        // The new period applies from the next reschedule.
        mMemoryCollectThreshold = monitorConfig.getMemoryCollectThreshold();
    }

    @Override
    public String getVBMonitorName() {
        return VBMonitorCons.MEMORY;
    }
}
