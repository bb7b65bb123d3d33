/*
 * Holds the memory leak monitor's settings on top of the shared plugin fields: a bit mask choosing
 * how hprof heap dumps are stripped, plus flags for auto dump, fragment checks and uuid retention
 * and a loop cap. The config parser fills it through the setters. update() copies another
 * instance's values into this one, and clone() builds a fresh copy through the copy constructor.
 * The default strip mask is HPROF_STRIP_ENABLE | HPROF_STRIP_OTHER_PRIMITIVE, which is 1 | 8 = 9.
 */
package com.tencent.rmonitor.base.config.data;

public class MemoryLeakPluginConfig extends RPluginConfig {
    // 1	是否开启hprof文件strip重复数据 (默认开启)
    public static final int HPROF_STRIP_ENABLE = 1;
    // 2	strip字节数组 是否删除重复数据 (默认不开启)
    public static final int HPROF_STRIP_BYTES = 2;
    // 4	strip字符数组 是否删除重复数据 (默认不开启)
    public static final int HPROF_STRIP_CHAR = 4;
    // 8	strip其他基础类型数组 是否删除重复数据 (默认开启)
    public static final int HPROF_STRIP_OTHER_PRIMITIVE = 8;
    // 16	strip Zygote Heap 是否删除重复数据 (默认不开启）
    public static final int HPROF_STRIP_ZYGOTE_HEAP = 16;
    // 32	strip Image Heap 是否删除重复数据 (默认不开启）
    public static final int HPROF_STRIP_IMAGE_HEAP = 32;

    // hprof文件的剪裁配置
    public int hprofStripSwitch = HPROF_STRIP_ENABLE | HPROF_STRIP_OTHER_PRIMITIVE;

    // 是否在检测到内存泄露后自动dump
    private boolean autoDump = true;

    // 单次触发时, 有新增的内存泄露对象, 执行【GC+泄露信息上报】操作的最大循环次数
    // 如果泄露的对象一直在增加, 该值可以保证死循环的安全退出
    private int loopMaxCount = 100;
    // 内存泄露时, 是否保留uuid
    private boolean keepUuidWhenLeaked = false;
    // 是否检测Fragment泄漏
    private boolean enableFragmentInspect = true;


    /**
     * Fixes the plugin name to "activity_leak", the same key the V7 parser uses to pick
     * MemoryLeakPluginParser. The leak-specific fields start at their field defaults.
     */
    protected MemoryLeakPluginConfig(boolean enabled, int reportInterval, float sampleRatio,
                                     float eventRatio) {
        super("activity_leak", 107, 64, enabled, reportInterval,
                sampleRatio, eventRatio, /* default value */0);
    }

    public int getLoopMaxCount() {
        return this.loopMaxCount;
    }

    public boolean isAutoDump() {
        return this.autoDump;
    }

    public boolean isEnableFragmentInspect() {
        return this.enableFragmentInspect;
    }

    public boolean isKeepUuidWhenLeaked() {
        return this.keepUuidWhenLeaked;
    }

    public void setEnableAutoDump(boolean enableAutoDump) {
        this.autoDump = enableAutoDump;
    }

    public void setEnableFragmentInspect(boolean enableFragmentInspect) {
        this.enableFragmentInspect = enableFragmentInspect;
    }

    public void setHprofStripSwitch(int hprofStripSwitch) {
        this.hprofStripSwitch = hprofStripSwitch;
    }

    public void setKeepUuidWhenLeak(boolean keepUuid) {
        this.keepUuidWhenLeaked = keepUuid;
    }

    public void setLooperMaxCount(int loopMaxCount) {
        this.loopMaxCount = loopMaxCount;
    }

    /**
     * The base fields are always copied through super.update. The five leak fields are copied only
     * when the source is also a MemoryLeakPluginConfig. Any other RPluginConfig leaves them as
     * they were.
     */
    @Override
    public void update(RPluginConfig pluginConfig) {
        super.update(pluginConfig);

        if (pluginConfig instanceof MemoryLeakPluginConfig) {
            MemoryLeakPluginConfig mMemoryConfig = (MemoryLeakPluginConfig) pluginConfig;

            this.autoDump = mMemoryConfig.autoDump;
            this.loopMaxCount = mMemoryConfig.loopMaxCount;
            this.keepUuidWhenLeaked = mMemoryConfig.keepUuidWhenLeaked;
            this.enableFragmentInspect = mMemoryConfig.enableFragmentInspect;
            this.hprofStripSwitch = mMemoryConfig.hprofStripSwitch;
        }
    }

    /**
     * Covariant return, so callers get a MemoryLeakPluginConfig without a cast.
     */
    @Override
    public MemoryLeakPluginConfig clone() {
        return new MemoryLeakPluginConfig(this);
    }

    /**
     * Copies the base fields with super(pluginConfig) and then calls update. update copies the
     * leak fields and, through super.update, sets the base fields a second time from the same
     * source.
     */
    protected MemoryLeakPluginConfig(MemoryLeakPluginConfig pluginConfig) {
        super(pluginConfig);

        this.update(pluginConfig);
    }

}
