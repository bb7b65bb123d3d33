/*
 * Extends the base plugin config with the fd_leak plugin's monitor switch and hprof strip flags,
 * created with id 151, mode 64 and threshold 800. The copy constructor runs update, so clone
 * carries these two ints along with the shared fields.
 */
package com.tencent.rmonitor.base.config.data;

/**
 * Config of the "fd_leak" plugin: which fd monitors run (bit set) and how its heap dump is stripped.
 */
public class FdLeakPluginConfig extends RPluginConfig {
    public int fdMonitorSwitch = 1;
    /**
     * Starts as the bitwise OR of two MemoryLeakPluginConfig flags.
     */
    public int hprofStripSwitch = MemoryLeakPluginConfig.HPROF_STRIP_ENABLE
            | MemoryLeakPluginConfig.HPROF_STRIP_OTHER_PRIMITIVE;

    protected FdLeakPluginConfig(boolean enabled, int dailyReportLimit, float sampleRatio, float eventRatio) {
        super("fd_leak", 151, 64, enabled, dailyReportLimit, sampleRatio, eventRatio, 800);
    }

    protected FdLeakPluginConfig(FdLeakPluginConfig pluginConfig) {
        super(pluginConfig);
        update(pluginConfig);
    }

    @Override
    public void update(RPluginConfig pluginConfig) {
        super.update(pluginConfig);
        if (pluginConfig instanceof FdLeakPluginConfig) {
            this.fdMonitorSwitch = ((FdLeakPluginConfig) pluginConfig).fdMonitorSwitch;
            this.hprofStripSwitch = ((FdLeakPluginConfig) pluginConfig).hprofStripSwitch;
        }
    }

    @Override
    public FdLeakPluginConfig clone() {
        return new FdLeakPluginConfig(this);
    }
}
