/*
 * Holds one plugin's identity (name, id and mode, all final) and its tunable fields, which parsing
 * or update may change in place. Copies come from clone through the protected copy constructor.
 * Subclasses override update and clone so their extra fields travel with the copy.
 * DefaultRPluginConfigMng keeps the default instances and RMonitorConfig clones them.
 */
package com.tencent.rmonitor.base.config.data;

/**
 * Config of one monitor plugin: its name and id, whether it runs, its sampling ratios, daily report
 * limit and threshold. Subclasses add plugin-specific fields and copy them in update().
 */
public class RPluginConfig implements Cloneable {
    public final String name;
    public final int pluginId;
    public final int pluginMode;
    public boolean enabled;
    public int dailyReportLimit;
    public float sampleRatio;
    public float eventSampleRatio;
    /**
     * reportSampleRatio is not a constructor argument: it starts at 1 and is carried only by the
     * copy constructor and update.
     */
    public float reportSampleRatio = 1f;
    public int threshold;

    public RPluginConfig(String name, int pluginId, int pluginMode, boolean enabled, int dailyReportLimit,
                         float sampleRatio, float eventSampleRatio, int threshold) {
        this.name = name;
        this.pluginId = pluginId;
        this.pluginMode = pluginMode;
        this.enabled = enabled;
        this.dailyReportLimit = dailyReportLimit;
        this.sampleRatio = sampleRatio;
        this.eventSampleRatio = eventSampleRatio;
        this.threshold = threshold;
    }

    protected RPluginConfig(RPluginConfig pluginConfig) {
        this(pluginConfig.name, pluginConfig.pluginId, pluginConfig.pluginMode, pluginConfig.enabled,
                pluginConfig.dailyReportLimit, pluginConfig.sampleRatio, pluginConfig.eventSampleRatio,
                pluginConfig.threshold);
        // This is set after this(...) because the full constructor does not take it; without this
        // line a clone would fall back to 1.
        this.reportSampleRatio = pluginConfig.reportSampleRatio;
    }

    /**
     * Copies the shared fields of another config of the same plugin.
     */
    public void update(RPluginConfig pluginConfig) {
        // A null argument leaves every field unchanged. The final name, id and mode are not
        // copied, so updating from another plugin's config keeps this config's identity.
        if (pluginConfig == null) {
            return;
        }
        this.enabled = pluginConfig.enabled;
        this.dailyReportLimit = pluginConfig.dailyReportLimit;
        this.sampleRatio = pluginConfig.sampleRatio;
        this.eventSampleRatio = pluginConfig.eventSampleRatio;
        this.reportSampleRatio = pluginConfig.reportSampleRatio;
        this.threshold = pluginConfig.threshold;
    }

    @Override
    public RPluginConfig clone() {
        return new RPluginConfig(this);
    }

    @Override
    public String toString() {
        return "RPluginConfig{name=" + name + ", pluginId=" + pluginId + ", enabled=" + enabled
                + ", sampleRatio=" + sampleRatio + ", eventSampleRatio=" + eventSampleRatio
                + ", dailyReportLimit=" + dailyReportLimit + ", threshold=" + threshold + "}";
    }
}
