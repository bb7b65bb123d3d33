/*
 * Adds the looper_stack plugin's quick-trace ratio, record-time flag and protect flag to the base
 * config, created with id 102, mode 64 and threshold 200. A copy is made in two steps: the base
 * copy constructor copies the shared fields, then update takes over these three.
 */
package com.tencent.rmonitor.base.config.data;

/**
 * Config of the "looper_stack" plugin: the quick-trace ratio, whether time is recorded and whether
 * the protect mode is on.
 */
public class LooperPluginConfig extends RPluginConfig {
    private float quickTraceRatio = 0f;
    private boolean recordTime = true;
    private boolean enableProtect = false;

    protected LooperPluginConfig(boolean enabled, int dailyReportLimit, float sampleRatio, float eventRatio) {
        super("looper_stack", 102, 64, enabled, dailyReportLimit, sampleRatio, eventRatio, 200);
    }

    /**
     * update also reassigns the shared fields that super already copied; the values are the same,
     * so the copy matches its source.
     */
    protected LooperPluginConfig(LooperPluginConfig pluginConfig) {
        super(pluginConfig);
        update(pluginConfig);
    }

    public float getQuickTraceRatio() {
        return quickTraceRatio;
    }

    public void setQuickTraceRatio(float quickTraceRatio) {
        this.quickTraceRatio = quickTraceRatio;
    }

    public boolean isRecordTime() {
        return recordTime;
    }

    public void setRecordTime(boolean recordTime) {
        this.recordTime = recordTime;
    }

    public boolean isEnableProtect() {
        return enableProtect;
    }

    public void setEnableProtect(boolean enableProtect) {
        this.enableProtect = enableProtect;
    }

    @Override
    public void update(RPluginConfig pluginConfig) {
        super.update(pluginConfig);
        // A plain RPluginConfig argument updates only the shared fields and leaves these three
        // fields as they were.
        if (pluginConfig instanceof LooperPluginConfig) {
            LooperPluginConfig config = (LooperPluginConfig) pluginConfig;
            this.quickTraceRatio = config.quickTraceRatio;
            this.recordTime = config.recordTime;
            this.enableProtect = config.enableProtect;
        }
    }

    @Override
    public LooperPluginConfig clone() {
        return new LooperPluginConfig(this);
    }
}
