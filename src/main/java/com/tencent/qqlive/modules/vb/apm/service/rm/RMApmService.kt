/*
 * Bridges the APM service interface onto RMonitor. start draws a per-plugin sample, hands RMonitor
 * the app properties, logging and custom-data hooks, and starts the sampled plugins that need no
 * native libraries at once; the rest start after the caller's so loader reports back. RMonitor
 * later pulls each plugin's config through the registered updater, which maps RM plugin ids to APM
 * plugin names and copies thresholds, report limits and detail switches from the matching
 * ApmPluginConfig. The mode bits started so far build up in enabledModes, which dumpMemoryUsage
 * checks before a native memory dump.
 */
package com.tencent.qqlive.modules.vb.apm.service.rm

import androidx.annotation.VisibleForTesting
import com.tencent.qqlive.modules.vb.apm.customdata.ApmCustomData
import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor
import com.tencent.qqlive.modules.vb.apm.service.ApmConfig
import com.tencent.qqlive.modules.vb.apm.service.IApmService
import com.tencent.qqlive.modules.vb.apm.service.SoLoadCallback
import com.tencent.qqlive.modules.vb.apm.service.SoLoadResultCallback
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmPluginConfig
import com.tencent.rmonitor.RMonitor
import com.tencent.rmonitor.RMonitorConstants
import com.tencent.rmonitor.base.config.IConfigUpdater
import com.tencent.rmonitor.base.config.data.FdLeakPluginConfig
import com.tencent.rmonitor.base.config.data.MemoryLeakPluginConfig
import com.tencent.rmonitor.base.config.data.NatMemPluginConfig
import com.tencent.rmonitor.base.config.data.RMonitorConfig
import com.tencent.rmonitor.base.config.data.RPluginConfig
import com.tencent.rmonitor.base.meta.LooperMeta
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue
import com.tencent.rmonitor.base.plugin.listener.ILooperListener
import com.tencent.rmonitor.common.logger.ILogProxy
import com.tencent.rmonitor.common.logger.LogState
import com.tencent.rmonitor.custom.ICustomDataEditor
import com.tencent.rmonitor.custom.ICustomDataEditorForIssue
import com.tencent.rmonitor.natmem.NatMemTools
import java.io.File
import java.util.Random

class RMApmService : IApmService {
    /**
     * Set by start. dumpMemoryUsage reads its plugin map, so it returns false before start has
     * run.
     */
    var config: ApmConfig? = null
    /**
     * Bitwise OR of the RM mode values started so far. It is written both in start and in the
     * asynchronous so-load callback.
     */
    var enabledModes = 0;

    /**
     * 详情抽样，用以决定是否详细记录某一监控
     * 每个插件共用当前抽样，插件内部根据配置的DetailRatio与pluginDetailSample比较来决定是否开启详细数据的采集
     */
    var pluginDetailSample: Int = Random().nextInt(100)
    /**
     * Sampled plugins listed here wait for all their libraries to load before they start. Plugins
     * absent from this map, such as dropFrame, start straight away in start. Shared libraries,
     * such as the memory dump one, are de-duplicated before loading.
     */
    val pluginSoListMap = mapOf(
        "fd" to listOf(RM_SO_FD_STACK, RM_SO_HEAP_DUMP)
        , "javaMemoryLeak" to listOf(RM_SO_HEAP_DUMP)
        , "javaMemoryCelling" to listOf(RM_SO_HEAP_DUMP)
        , "nativeMemory" to listOf(RM_SO_NAT_MEM)
        , "nativeMemory32" to listOf(RM_SO_NAT_MEM)
        , "nativeMemory64" to listOf(RM_SO_NAT_MEM)
        , "io" to listOf(RM_SO_IO)
        , "db" to listOf(RM_SO_DB)
    )

    /**
     * RM会提供一套全局注册的全局Editor，在成功start RMonitor后可通过RMService获取。
     * 由于APM使用接口转发的方式与RMonitor交互，因此这里对暴露的RMonitor全局Editor再进行一层包装以对内部Editor进行管理
     */
    var globalApmCustomDataEditor: IApmCustomDataEditor? = null

    /**
     * The order matters here. Properties, the log proxy and all listeners are registered before
     * RMonitor.startMonitors, and the so-dependent plugins are handed to the loader last.
     */
    override fun start(config: ApmConfig) {

        this.config = config
        var pluginConfigs = config.pluginConfigs;
        var samedPluginConfigs = mutableMapOf<String, ApmPluginConfig>()
        // 首先根据抽样率对插件进行抽样
        for (pluginConfig in pluginConfigs) {
            // sampleRatio is on a 0–100 scale. For example, a ratio of 30 keeps the plugin when
            // the draw in [0, 100) is at most 30, so about 30% of the time. Each plugin gets its
            // own independent draw.
            if (Random().nextFloat() * 100 <= pluginConfig.value.sampleRatio) {
                samedPluginConfigs.put(pluginConfig.key, pluginConfig.value)
            }
        }
        var toStartPluginIds = samedPluginConfigs.keys.toList();

        var allLoadSoList = mutableListOf<String>()
        // 无需加载so的插件直接启动
        var startMode = 0
        for (id in toStartPluginIds) {
            val soList = pluginSoListMap[id];
            // For example, if dropFrame (24) and looperStack (4) are both sampled, startMode
            // becomes 24 or 4 = 28. A sampled "io" plugin only adds its library to the load list.
            if (soList.isNullOrEmpty()) {
                val mode = apmPluginName2RmPluginMode(id);
                startMode = startMode.or(mode)
                enabledModes = enabledModes.or(mode)
            } else {
                allLoadSoList.addAll(soList)
            }
        }
        // 启动rm之前，设置application context
        RMonitor.setProperty(107, config.context)
        // 启动rm之前，设置application id
        RMonitor.setProperty(101, config.appId)
        // 启动rm之前，设置application key
        RMonitor.setProperty(100, config.appKey)
        // 启动rm之前，设置user id
        RMonitor.setProperty(102, config.userId)
        // 启动rm之前，设置device id
        RMonitor.setProperty(106, config.deviceId)
        // 启动rm之前，设置app version name
        RMonitor.setProperty(103, config.appVersion)
        // Sets the RM level to debug in debug builds and to warn otherwise, matching the Logger
        // level set below.
        RMonitor.setProperty(
            104,
            if (config.isDebug) RMonitorConstants.LEVEL_DEBUG else RMonitorConstants.LEVEL_WARN
        )
        // 启动rm之前，设置build no
        RMonitor.setProperty(109, config.buildNo)
        // The property is only set when versionMode is non-empty, so an empty value leaves
        // RMonitor's own value in place.
        if (config.versionMode.isNotEmpty()) {
            RMonitor.setProperty(112, config.versionMode)
        }

        // Routes RMonitor's internal logging through logProxy, which forwards it to the APM
        // logger.
        com.tencent.rmonitor.common.logger.Logger.setLogProxy(logProxy)
        com.tencent.rmonitor.common.logger.Logger.debug = config.isDebug
        com.tencent.rmonitor.common.logger.Logger.logLevel =
            if (config.isDebug) com.tencent.rmonitor.common.logger.LogState.DEBUG else com.tencent.rmonitor.common.logger.LogState.WARN

        // 增加全局回调，接受RM对应的PluginConfig下发，来对APM接口下发的RM的config进行一次转发
        RMonitor.addProperty(
            200,
            object : IConfigUpdater {
                override fun updateConfig(config: RMonitorConfig) {
                    // Sets RM's global sample ratio to 1, which leaves plugin selection to the
                    // draw already made in start.
                    config.sampleRatio = 1f
                }

                // Inside this method, config is start's ApmConfig parameter. The lookup uses the
                // full configured plugin map, not only the sampled subset. An RM id with no APM
                // name, or an APM name without a config entry, leaves the RM plugin disabled.
                override fun updatePluginConfig(pluginConfig: RPluginConfig) {
                    val apmPluginName = rmPluginId2ApmPluginName(pluginConfig.pluginId)
                    val apmPluginConfig = config.pluginConfigs.get(apmPluginName);
                    if (apmPluginName.isEmpty() || apmPluginConfig == null) {
                        pluginConfig.enabled = false
                        return;
                    }
                    when (pluginConfig.pluginId) {
                        // These ids only need the common fields copied. The ids below also need
                        // plugin-specific switches.
                        101, 102, 105, 106, 124, 152, 155 -> {
                            fillRmPluginConfigWithApmPluginConfig(pluginConfig, apmPluginConfig);
                        }
                        107 -> {
                            updateMemoryLeakPluginConfig(pluginConfig, apmPluginConfig)
                        }
                        109 -> {
                            updateMemoryCellingPluginConfig(pluginConfig, apmPluginConfig)
                        }
                        // Ids 108 and 109 both map to javaMemoryCelling, but 108 goes through the
                        // detail-gated dump config.
                        108 -> {
                            updateMemoryCellingDumpConfig(pluginConfig, apmPluginConfig)
                        }
                        151 -> {
                            updateFdPluginConfig(pluginConfig, apmPluginConfig);
                        }
                        154 -> {
                            updateNativeMemoryPluginConfig(pluginConfig, apmPluginConfig);
                        }
                    }
                }

                override fun isNeedSampling(): Boolean {
                    return true
                }
            })

        RMonitor.addProperty(205,
            object : ILooperListener {
                override fun onBeforeReport(meta: LooperMeta?) {
                    com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.d(TAG, "on before report: $meta");
                }
            })

        // Wraps RMonitor's global editor once at start, so getGlobalCustomDataEditor returns null
        // until start has run.
        globalApmCustomDataEditor =
            ApmCustomData(RMonitor.getGlobalCustomDataEditor() as ICustomDataEditorForIssue)
        // 收集全局通用字段
        RMonitor.addProperty(
            216,
            object : ICustomDataCollector {
                // Each callback wraps RM's editor in a fresh ApmCustomData and passes it to the
                // app's collector, if one is set.
                override fun collectCustomData(pluginName: String?, scene: String?, editor: ICustomDataEditor) {
                    val apmCustomData = ApmCustomData(editor as ICustomDataEditorForIssue);
                    config.customDataCollector?.collectCustomData(pluginName, scene, apmCustomData)
                }
            });

        // 收集Issue自定义字段
        RMonitor.addProperty(
            217,
            object : ICustomDataCollectorForIssue {
                override fun collectCustomData(pluginName: String?, scene: String?, editor: ICustomDataEditorForIssue) {
                    val apmCustomData = ApmCustomData(editor);
                    config.customDataCollector?.collectCustomDataForIssue(pluginName, scene, apmCustomData)
                }
            });
        // Starts only the plugins that need no libraries. startMode is 0 when every sampled plugin
        // waits on a library.
        RMonitor.startMonitors(startMode);
        startPluginsAfterSoLoaded(allLoadSoList, config.soLoadCallback, toStartPluginIds)

    }

    /**
     * 根据调用方传递的SoCallback先加载so，但需要保证rmonitor_base已经加载，否则不completed
     */
    private fun startPluginsAfterSoLoaded(
        soList: MutableList<String>, soLoadCallback: SoLoadCallback?, pluginList: List<String>
    ) {
        // 不需要开启插件，无需加载rm对应的插件
        if (soList.isNullOrEmpty() || soLoadCallback == null) {
            return;
        }
        if (pluginList.isNullOrEmpty()) {
            return;
        }
        // Puts the base library first in the requested list. distinct then drops duplicates: for
        // example, fd plus javaMemoryLeak would otherwise request rmonitor_memory_dump twice.
        soList.add(0, RM_SO_BASE);
        soLoadCallback!!.onLoadSo(soList.distinct(), object : SoLoadResultCallback {
            override fun onLoadFinish(loadedSoList: MutableList<String>?) {
                // A null result or a missing base library starts nothing.
                if (loadedSoList == null) {
                    return;
                }
                if (!loadedSoList.contains(RM_SO_BASE)) {
                    com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.e(TAG, "rmonitor_base load failed, just return!");
                    return;
                }
                var mode = 0;
                for (pluginEntry in pluginSoListMap.entries) {
                    if (!pluginList.contains(pluginEntry.key)) {
                        continue;
                    }
                    var needStart = false;
                    // A plugin starts only if every library it needs was loaded. For example, if
                    // only rmonitor_memory_dump loaded, fd (which also needs rmonitor_fd_stack) is
                    // skipped, but a sampled javaMemoryLeak adds 64 to mode.
                    if (pluginEntry.value.all { loadedSoList.contains(it) }) {
                        needStart = true;
                    }
                    if (!needStart) {
                        continue;
                    }

                    mode = mode.or(apmPluginName2RmPluginMode(pluginEntry.key));
                    // 通知RM需要启动的同时，更新enabledModes
                    enabledModes = enabledModes.or(mode);
                }

                if (mode == 0) {
                    return;
                }

                // The base library is loaded into the process before the remaining plugins start.
                // Any Throwable from either call is logged and the plugins are left unstarted.
                try {
                    System.loadLibrary(RM_SO_BASE);
                    RMonitor.startMonitors(mode);
                } catch (t: Throwable) {
                    com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.e(TAG, "Failed to load rmonitor base");
                    return;
                }
            }
        });
    }

    @VisibleForTesting
    fun rmPluginId2ApmPluginName(id: Int): String {
        when (id) {
            101, 155 -> {
                return "dropFrame"
            }
            102 -> {
                return "looperStack"
            }
            107 -> {
                return "javaMemoryLeak"
            }
            108, 109 -> {
                return "javaMemoryCelling"
            }
            124 -> {
                return "battery"
            }
            106 -> {
                return "io"
            }
            105 -> {
                return "db"
            }
            151 -> {
                return "fd"
            }
            152 -> {
                return "bigBitmap"
            }
            154 -> {
                return "nativeMemory"
            }
        }
        return ""
    }

    @VisibleForTesting
    fun apmPluginName2RmPluginMode(name: String): Int {
        when (name) {
            "battery" -> return (65536)
            "bigBitmap" -> return (131072)
            "db" -> return (2)
            "dropFrame" -> return (24)
            "fd" -> return (1048576)
            "io" -> return (1)
            "javaMemoryCelling" -> return (128)
            "javaMemoryLeak" -> return (64)
            "looperStack" -> return (4)
            "nativeMemory" -> return (2097152)
        }
        return 0;
    }

    /**
     * Any existing file at outPath is recreated empty first. The method then returns true only if
     * the dump left a non-empty file there.
     */
    override fun dumpMemoryUsage(outPath: String): Boolean {
        val tmpFile = File(outPath);
        tmpFile.delete();
        tmpFile.createNewFile();
        val pluginConfig = this.config?.pluginConfigs?.get("nativeMemory");
        if (pluginConfig == null) {
            com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.e(TAG, "No native memory config found!")
            return false;
        }
        // 2097152 is the mode value for nativeMemory, so the dump needs that plugin to have
        // actually started, either directly or after its library loaded.
        if (!enabledModes.and(2097152).equals(2097152)) {
            com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.e(TAG, "native memory is not sampling!")
            return false;
        }

        NatMemTools.dumpMemoryUsageManual(outPath)
        return tmpFile.exists() && tmpFile.length() > 0;
    }

    /**
     * Begin and end calls are matched by scene name and the same mode value, so each begin needs
     * an end with an identical name.
     */
    override fun beginFpsMonitor(sceneName: String) {
        RMonitor.beginScene(sceneName, 8)
    }

    override fun endFpsMonitor(sceneName: String) {
        RMonitor.endScene(sceneName, 8)
    }

    override fun beginResourceMonitor(sceneName: String) {
        RMonitor.beginScene(sceneName, 512)
    }

    override fun endResourceMonitor(sceneName: String) {
        RMonitor.endScene(sceneName, 512)
    }

    override fun getGlobalCustomDataEditor(): IApmCustomDataEditor? {
        return globalApmCustomDataEditor;
    }

    /**
     * This is the common base for every plugin update. It turns the plugin on and forces both RM
     * ratios to 1, because APM has already sampled. Callers that need another event ratio must set
     * it afterwards.
     */
    fun fillRmPluginConfigWithApmPluginConfig(
        rmPluginConfig: RPluginConfig,
        apmPluginConfig: ApmPluginConfig
    ) {
        rmPluginConfig.enabled = true
        rmPluginConfig.threshold = apmPluginConfig.threshold
        // 统一配置采样率为1
        rmPluginConfig.eventSampleRatio = 1f
        rmPluginConfig.sampleRatio = 1f
        rmPluginConfig.dailyReportLimit = apmPluginConfig.dailyReportLimit
    }

    /**
     * A config of any other type is left as RMonitor supplied it.
     */
    fun updateMemoryLeakPluginConfig(pluginConfig: RPluginConfig, apmPluginConfig: ApmPluginConfig) {
        if(pluginConfig !is MemoryLeakPluginConfig) {
            return;
        }
        fillRmPluginConfigWithApmPluginConfig(pluginConfig, apmPluginConfig);
        pluginConfig.setLooperMaxCount(1)
        // pluginDetailSample is in [0, 99]. For example, a detailRatio of 20 enables auto dump
        // when the shared draw is at most 20, and a detailRatio of 100 always enables it.
        pluginConfig.setEnableAutoDump(pluginDetailSample <= apmPluginConfig.detailRatio)
    }

    /**
     * Unlike the other updaters, this one does no type check and copies no threshold. The dump is
     * fully on with both ratios at 1, or off with sampleRatio 0, depending only on the detail
     * draw.
     */
    fun updateMemoryCellingDumpConfig(pluginConfig: RPluginConfig, apmPluginConfig: ApmPluginConfig) {
        if (pluginDetailSample <= apmPluginConfig.detailRatio) {
            pluginConfig.enabled = true;
            pluginConfig.sampleRatio = 1f
            pluginConfig.eventSampleRatio = 1f
            pluginConfig.dailyReportLimit = apmPluginConfig.dailyReportLimit
        } else {
            pluginConfig.enabled = false;
            pluginConfig.sampleRatio = 0f
        }
    }

    fun updateMemoryCellingPluginConfig(pluginConfig: RPluginConfig, apmPluginConfig: ApmPluginConfig) {
        fillRmPluginConfigWithApmPluginConfig(pluginConfig, apmPluginConfig)
    }

    fun updateNativeMemoryPluginConfig(pluginConfig: RPluginConfig, apmPluginConfig: ApmPluginConfig) {
        if (pluginConfig !is NatMemPluginConfig) {
            return;
        }
        // The 0.1 event ratio must come after the fill, which sets it to 1.
        fillRmPluginConfigWithApmPluginConfig(pluginConfig, apmPluginConfig);
        // NativeMemory事件只上报10分之一
        pluginConfig.eventSampleRatio = 0.1f
        pluginConfig.setSysSampleNumerator(100)
        // Non-positive minimum sizes keep RMonitor's defaults.
        if (apmPluginConfig.minAppMallocMonitorSize > 0) {
            pluginConfig.setAppMinSampleMemSize(apmPluginConfig.minAppMallocMonitorSize)
        }
        if (apmPluginConfig.minSysMallocMonitorSize > 0) {
            pluginConfig.setSysMinSampleMemSize(apmPluginConfig.minSysMallocMonitorSize)
        }
        // The libc and system-library hooks follow the same shared detail draw as the other
        // plugins.
        if (pluginDetailSample <= apmPluginConfig.detailRatio) {
            pluginConfig.setEnableLibcHook(true)
            pluginConfig.setEnableSysSoHook(true)
        } else {
            pluginConfig.setEnableLibcHook(false)
            pluginConfig.setEnableSysSoHook(false)
        }
        // A positive threshold becomes the PSS cap; for example, a threshold of 500 sets it to
        // 500. A threshold of 0 or less sets the cap to the largest Long, so no threshold from APM
        // limits it.
        if (apmPluginConfig.threshold > 0) {
            pluginConfig.setMaxPhysicalPss(apmPluginConfig.threshold.toLong());
        } else {
            pluginConfig.setMaxPhysicalPss(Long.MAX_VALUE);
        }
    }

    fun updateFdPluginConfig(pluginConfig: RPluginConfig, apmPluginConfig: ApmPluginConfig) {
        if (pluginConfig !is FdLeakPluginConfig) {
            return;
        }
        fillRmPluginConfigWithApmPluginConfig(pluginConfig, apmPluginConfig);
        // Both switches are reset first, so they end up as either 0 or 1, depending only on the
        // detail draw.
        pluginConfig.fdMonitorSwitch = 0;
        pluginConfig.hprofStripSwitch = 0;
        if (pluginDetailSample <= apmPluginConfig.detailRatio) {
            pluginConfig.fdMonitorSwitch =
                pluginConfig.fdMonitorSwitch.or(1)
            pluginConfig.hprofStripSwitch =
                pluginConfig.hprofStripSwitch.or(1)
        }
    }

    companion object {
        private const val TAG = "RMApmService"

        /**
         * RM的各个Plugin载入涉及到的SO文件，在外层完成SO载入
         */
        private const val RM_SO_BASE = "rmonitor_base"
        private const val RM_SO_CORE = "rmonitor_core"
        private const val RM_SO_FD_STACK = "rmonitor_fd_stack"
        private const val RM_SO_HEAP_DUMP = "rmonitor_memory_dump"
        private const val RM_SO_NAT_MEM = "rmonitor_natmem"
        private const val RM_SO_IO = "rmonitorIoMonitor"
        private const val RM_SO_DB = "rmonitorSqliteMonitor"

    }

    /* 日志代理 */
    private val logProxy: ILogProxy = object : ILogProxy {

        override fun flush(logInfo: String) {}
        // The first entry is the tag, and the rest are joined with no separator. For example,
        // ("Tag", "a", "b") logs "ab" under "Tag". Calls with fewer than two entries are dropped,
        // as are states not listed below.
        override fun doLog(state: LogState, vararg logInfo: String) {
            if (logInfo.size < 2) {
                return
            }
            val tag = logInfo[0]
            tag?.let {
                val sb = StringBuilder()
                for (i in 1 until logInfo.size) {
                    sb.append(logInfo[i])
                }
                when (state) {
                    LogState.VERBOS -> {
                        com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.v(it, sb.toString())
                    }
                    LogState.DEBUG -> {
                        com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.d(it, sb.toString())
                    }
                    LogState.INFO -> {
                        com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.i(it, sb.toString())
                    }
                    LogState.WARN -> {
                        com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.w(it, sb.toString())
                    }
                    LogState.ERROR -> {
                        com.tencent.qqlive.modules.vb.apm.service.internal.Logger.logger?.e(it, sb.toString())
                    }
                    else -> {}
                }
            }
        }
    }


}
