/*
 * Extends the base plugin config with the native_memory plugin's malloc sampling settings, two
 * hook switches and a physical PSS ceiling, created with id 154, mode 64 and threshold 0. Each
 * field has a getter and a setter. update copies all six fields from another NatMemPluginConfig,
 * and clone builds its copy through the copy constructor.
 */
package com.tencent.rmonitor.base.config.data;

/**
 * Config of the "native_memory" plugin: malloc sampling sizes and factor, which libraries are hooked
 * and the physical PSS ceiling.
 */
public class NatMemPluginConfig extends RPluginConfig {
    private int sysMinSampleMemSize = 1024;
    private int appMinSampleMemSize = 1024;
    private int sysSampleNumerator = 100;
    private boolean enableSysSoHook = false;
    private boolean enableLibcHook = false;
    /**
     * Starts at the largest long value; only setMaxPhysicalPss or update changes it.
     */
    private long maxPhysicalPss = Long.MAX_VALUE;

    protected NatMemPluginConfig(boolean enabled, int dailyReportLimit, float sampleRatio, float eventRatio) {
        super("native_memory", 154, 64, enabled, dailyReportLimit, sampleRatio, eventRatio, 0);
    }

    /**
     * The update call is what carries the six native-memory fields into the copy; the base copy
     * constructor handles only the shared ones.
     */
    protected NatMemPluginConfig(NatMemPluginConfig pluginConfig) {
        super(pluginConfig);
        update(pluginConfig);
    }

    public int getSysMinSampleMemSize() {
        return sysMinSampleMemSize;
    }

    public void setSysMinSampleMemSize(int size) {
        this.sysMinSampleMemSize = size;
    }

    public int getAppMinSampleMemSize() {
        return appMinSampleMemSize;
    }

    public void setAppMinSampleMemSize(int size) {
        this.appMinSampleMemSize = size;
    }

    public int getSysSampleNumerator() {
        return sysSampleNumerator;
    }

    public void setSysSampleNumerator(int numerator) {
        this.sysSampleNumerator = numerator;
    }

    public boolean isEnableSysSoHook() {
        return enableSysSoHook;
    }

    public void setEnableSysSoHook(boolean enable) {
        this.enableSysSoHook = enable;
    }

    public boolean isEnableLibcHook() {
        return enableLibcHook;
    }

    public void setEnableLibcHook(boolean enable) {
        this.enableLibcHook = enable;
    }

    public long getMaxPhysicalPss() {
        return maxPhysicalPss;
    }

    public void setMaxPhysicalPss(long maxPhysicalPss) {
        this.maxPhysicalPss = maxPhysicalPss;
    }

    @Override
    public void update(RPluginConfig pluginConfig) {
        super.update(pluginConfig);
        // A base RPluginConfig argument updates only the shared fields and leaves these six
        // unchanged. clone always passes a NatMemPluginConfig, so its copies carry all six.
        if (pluginConfig instanceof NatMemPluginConfig) {
            NatMemPluginConfig config = (NatMemPluginConfig) pluginConfig;
            this.sysMinSampleMemSize = config.sysMinSampleMemSize;
            this.appMinSampleMemSize = config.appMinSampleMemSize;
            this.sysSampleNumerator = config.sysSampleNumerator;
            this.enableSysSoHook = config.enableSysSoHook;
            this.enableLibcHook = config.enableLibcHook;
            this.maxPhysicalPss = config.maxPhysicalPss;
        }
    }

    @Override
    public NatMemPluginConfig clone() {
        return new NatMemPluginConfig(this);
    }
}
