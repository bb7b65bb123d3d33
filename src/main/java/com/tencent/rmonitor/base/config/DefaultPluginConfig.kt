/*
 * Defines the default setup of each monitor plugin. Every nested subclass fixes a plugin id and an
 * entrance class name. The base constructor fetches the default RPluginConfig for that id and
 * calls clone on it. It then reads the plugin mode and name from the resulting config and starts
 * the report count at zero.
 */
package com.tencent.rmonitor.base.config

import com.tencent.rmonitor.base.config.data.DefaultRPluginConfigMng
import com.tencent.rmonitor.base.config.data.RPluginConfig

/**
 * The constructor is private, so only the nested subclasses below can create instances; the later
 * parameters take their defaults from config, which is computed from plugin.
 */
abstract class DefaultPluginConfig private constructor(
    @JvmField val plugin: Int,
    @JvmField var entrance: String,
    @JvmField val config: RPluginConfig = DefaultRPluginConfigMng.getDefaultConfig(plugin).clone(),
    @JvmField val mode: Int = config.pluginMode,
    @JvmField val pluginName: String = config.name,
    @JvmField var curReportNum: Int = 0
) {

    /**
     * In each subclass, the id and entrance are default arguments, so a caller may pass other
     * values.
     */
    class DropFramePlugin(
        plugin: Int = 101,
        entrance: String = "com.tencent.rmonitor.metrics.looper.DropFrameMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class LoopStackPlugin(
        plugin: Int = 102,
        entrance: String = "com.tencent.rmonitor.looper.LooperMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class LooperMetricPlugin(
        plugin: Int = 155,
        entrance: String = "com.tencent.rmonitor.metrics.looper.LooperMetricMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class WorkThreadLagPlugin(
        plugin: Int = 158,
        entrance: String = "com.tencent.rmonitor.looper.WorkThreadMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class DBPlugin(
        plugin: Int = 105,
        entrance: String = "com.tencent.rmonitor.db.SQLiteLintCore"
    ) : DefaultPluginConfig(plugin, entrance)

    class IOPlugin(
        plugin: Int = 106,
        entrance: String = "com.tencent.rmonitor.io.IoCanaryCore"
    ) : DefaultPluginConfig(plugin, entrance)

    class LeakPlugin(
        plugin: Int = 107,
        entrance: String = "com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class CeilingHprofPlugin(
        plugin: Int = 108,
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    /**
     * This plugin shares its entrance class with CeilingHprofPlugin, but its id is 109 instead of
     * 108, so it gets its own default config.
     */
    class CeilingValuePlugin(
        plugin: Int = 109,
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class QQBatteryPlugin(
        plugin: Int = 124,
        entrance: String = "com.tencent.rmonitor.qqbattery.QQBatteryMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class DevicePlugin(
        plugin: Int = 131,
        entrance: String = "com.tencent.rmonitor.device.DeviceInfoMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class MemoryQuantilePlugin(
        plugin: Int = 156,
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    /**
     * This plugin shares its entrance with MemoryQuantilePlugin but uses id 159 instead of 156.
     */
    class SubMemoryQuantilePlugin(
        plugin: Int = 159,
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    /**
     * Id 1000 falls outside the 101–159 range used by the other plugins here.
     */
    class UVEventPlugin(
        plugin: Int = 1000,
        entrance: String = "com.tencent.rmonitor.metrics.UVEventMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class BigBitmapPlugin(
        plugin: Int = 152,
        entrance: String = "com.tencent.rmonitor.bigbitmap.BigBitmapMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class FdLeakPlugin(
        plugin: Int = 151,
        entrance: String = "com.tencent.rmonitor.fd.FdLeakMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class NatMemPlugin(
        plugin: Int = 154,
        entrance: String = "com.tencent.rmonitor.natmem.NatMemMonitor"
    ) : DefaultPluginConfig(plugin, entrance)

    class LaunchMetricPlugin(
        plugin: Int = 157,
        entrance: String = ""
    ) : DefaultPluginConfig(plugin, entrance)
}
