/*
 * Starts an APM monitoring service from a JSON configuration and forwards monitoring calls to it
 * once it runs. start reads the JSON, applies a random global sampling gate, and merges each
 * plugin's settings from the "default" section with the apkType section. It hands the resulting
 * plugin configs to an RMApmService, which becomes the delegate. preInit must run on the main
 * thread before that delegate is created. Scene begin/end calls made while mStarted is false are
 * queued and then replayed on the delegate once it has started.
 */
package com.tencent.qqlive.modules.vb.apm.service

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import com.tencent.qqlive.modules.vb.apm.analysis.CommandReceiver
import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmConstants
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmGlobal
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmPluginConfig
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmUtils
import com.tencent.qqlive.modules.vb.apm.service.internal.Logger
import com.tencent.qqlive.modules.vb.apm.service.rm.RMApmService
import com.tencent.raft.raftannotation.RServiceImpl
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback
import java.util.Random
import org.json.JSONObject

@RServiceImpl(bindInterface = IVBApmService::class)
class VBApmService : IVBApmService {

    /**
     * Resource-monitor scenes begun before start; createAndStartApmService replays them on the
     * delegate and then clears the list.
     */
    private val pendingResourceMonitorSceneList = mutableListOf<String>()

    /**
     * Set at the end of start even when the delegate is still being created on another thread, so
     * a true value does not guarantee delegate is non-null.
     */
    @Volatile
    private var mStarted: Boolean = false

    /**
     * Makes preInit run at most once; createAndStartApmService also checks it to decide whether
     * preInit must still be run.
     */
    @Volatile
    var mIsPreInitExecuted: Boolean = false

    /**
     * FPS-monitor scenes begun before start, replayed and cleared the same way as the resource
     * list.
     */
    private var pendingFpsMonitorSceneList = mutableListOf<String>()
    private var delegate: IApmService? = null

    /**
     * 启动APM服务，重复调用会被忽略.
     *
     * @see [ApmConstants.allPluginNames].
     */
    @Synchronized
    override fun start(config: ApmConfig, apkType: String) {
        // Because start is @Synchronized, concurrent calls are serialized and only the first
        // accepted call builds the service.
        if (mStarted) {
            Logger.logger?.i(TAG, "duplicate started, just ignore!")
            return
        }
        val configStr = config.configJson
        // Returns without setting mStarted, so a later call with a non-empty config can still
        // start the service.
        if (configStr.isEmpty()) {
            Logger.logger?.i(TAG, "Empty config to start apm service, do nothing, just return!")
            return
        }
        ApmGlobal.appContext = config.context.applicationContext

        // A null result, from a sampling miss or a parse failure, adds no plugin configs, but the
        // service is still created and mStarted is still set.
        parseConfigs(configStr, apkType)?.let {
            for ((key, value) in it) {
                config.addPluginConfig(key, value)
            }
        }

        createAndStartApmService(config)

        mStarted = true
    }

    @Synchronized
    @UiThread
    override fun preInit(context: Context) {
        if (mIsPreInitExecuted) {
            return
        }
        ApmGlobal.appContext = context.applicationContext
        try {
            // The cast fails if the application context is not an Application; the error is logged
            // and preInit is still marked as done.
            LifecycleCallback.initOnApplicationOnCreate(context.applicationContext as Application)
        } catch (e: Throwable) {
            Logger.logger?.e(TAG, e.message, e)
        }
        mIsPreInitExecuted = true
    }


    private fun createAndStartApmService(config: ApmConfig) {
        // Creates and starts the delegate, then replays the queued scenes in the order they were
        // begun.
        val block = {
            val service = RMApmService()
            service.start(config)
            delegate = service
            pendingFpsMonitorSceneList.forEach {
                delegate!!.beginFpsMonitor(it)
            }
            pendingFpsMonitorSceneList.clear()
            pendingResourceMonitorSceneList.forEach {
                delegate!!.beginResourceMonitor(it)
            }
            pendingResourceMonitorSceneList.clear()
            Unit
        }
        // Three cases: preInit already done runs the block here; on the main thread preInit runs
        // first; otherwise both are deferred to the main looper.
        if (mIsPreInitExecuted) {
            block.invoke()
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            preInit(config.context)
            block.invoke()
        } else {
            // preInit runs on the main thread, while the block runs on a new background thread, so
            // start returns before the delegate exists.
            val runOnUiThread = Runnable {
                preInit(config.context)
                Thread { block.invoke() }.start()
            }
            Handler(Looper.getMainLooper()).post(runOnUiThread)
        }
    }

    @VisibleForTesting
    fun parseNativeMemoryPluginConfig(configJson: JSONObject, apkType: String?): JSONObject? {
        // The bitness-specific section wins, and the generic "nativeMemory" section is used only
        // when that merge yields nothing.
        val key = if (ApmUtils.isProcess64Bit(ApmGlobal.appContext))
            "nativeMemory64" else "nativeMemory32"
        return parsePluginJson(configJson, apkType, key)
                ?: parsePluginJson(configJson, apkType, "nativeMemory")
    }

    @VisibleForTesting
    fun parseGlobalSampleRatio(json: JSONObject, apkType: String?): Int {
        // Example: for {"default":{"sampleRatio":10},"x":{"sampleRatio":50}}, apkType "x" gives 50
        // and "y" gives 10. With no default section the result is 0, and parseConfigs then always
        // misses sampling.
        val apkTypeGlobalJson = json.optJSONObject(apkType)
        // 如果指定的apkType存在全局采样配置，则优先使用
        if (apkTypeGlobalJson != null && apkTypeGlobalJson.has(PARAM_SAMPLE_RATIO)) {
            return apkTypeGlobalJson.getInt(PARAM_SAMPLE_RATIO)
        }
        // 否则回退到default下的配置
        val defaultGlobalJson: JSONObject? = json.optJSONObject(DEFAULT_APK_TYPE)
        return defaultGlobalJson?.optInt(PARAM_SAMPLE_RATIO, 0)
                ?: 0
    }

    @VisibleForTesting
    fun parsePluginConfigs(json: JSONObject, apkType: String?): Map<String, ApmPluginConfig> {
        // Plugins found in neither the default nor the apkType section are left out of the map.
        return ApmConstants.allPluginNames.mapNotNull {
            val config = parsePluginConfig(json, apkType, it)
            if (config == null) {
                null
            } else {
                it to config
            }
        }.toMap()
    }

    private fun parsePluginConfig(
        json: JSONObject,
        apkType: String?,
        pluginName: String
    ): ApmPluginConfig? {
        val pluginJson = if (pluginName == "nativeMemory") {
            parseNativeMemoryPluginConfig(json, apkType)
        } else {
            parsePluginJson(json, apkType, pluginName)
        }
        return pluginJson?.run {
            ApmPluginConfig().apply {
                fillBasePluginConfig(this, this@run)
            }
        }
    }

    private fun parseConfigs(configStr: String, apkType: String): Map<String, ApmPluginConfig>? {
        return try {
            val json = JSONObject(configStr)
            val globalSampleRatio = parseGlobalSampleRatio(json, apkType)
            // nextInt is in 0..99, so a ratio of 30 passes when nextInt < 30, about 30% of
            // launches; 100 or more always passes, and 0 or less never does.
            val nextInt = Random().nextInt(100)
            // 全局采样率
            if (nextInt >= globalSampleRatio) {
                Logger.logger?.w(TAG, "未命中采样!")
                return null;
            }

            parsePluginConfigs(json, apkType)
        } catch (e: Exception) {
            Logger.logger?.e(TAG, "failed to parse apm config!", e)
            null
        }
    }

    /**
     * 通过最原始的配置，提取出各个组件的配置json.
     * 步骤如下:
     * 1. 先取[DEFAULT_APK_TYPE]下pluginName的json对象
     * 2. 再取[apkType]下pluginName的json对象与上一步取得对象合并，如果冲突，优先使用第二步取得对象内容
     *
     * @return 合并完成的json对象
     */
    private fun parsePluginJson(configJson: JSONObject, apkType: String?, pluginName: String): JSONObject? {
        // Example: default {"threshold":5,"sampleRatio":10} with apkType {"sampleRatio":50} merges
        // to {"threshold":5,"sampleRatio":50}.
        val defaultJson = configJson.optJSONObject(DEFAULT_APK_TYPE)?.optJSONObject(pluginName)
        val apkTypeJson = configJson.optJSONObject(apkType)?.optJSONObject(pluginName)
        var resultJson: JSONObject? = defaultJson
        if (resultJson != null) {
            if (apkTypeJson != null) {
                val keys = apkTypeJson.keys()
                if (keys != null) {
                    for (key in keys) {
                        // The put writes into the default section's own object, so the parsed
                        // configJson is changed in place.
                        resultJson.put(key, apkTypeJson.get(key))
                    }
                }
            }
        } else {
            resultJson = apkTypeJson
        }
        return resultJson
    }

    /**
     * Missing keys fall back to 0 or false, except for the malloc sizes (-1) and stackTrackRatio
     * (100).
     */
    private fun fillBasePluginConfig(config: ApmPluginConfig, json: JSONObject) {
        config.run {
            sampleRatio = json.optInt(PARAM_SAMPLE_RATIO, 0)
            detailRatio = json.optInt(PARAM_DETAIL_SAMPLE_RATIO, 0)
            dailyReportLimit = json.optInt(PARAM_DAILY_REPORT_LIMIT, 0)
            dailyDetailReportLimit = json.optInt(PARAM_DAILY_DETAIL_REPORT_LIMIT, 0)
            threshold = json.optInt(PARAM_THRESHOLD, 0)
            enableFdOpenStack = json.optBoolean(PARAM_ENABLE_FD_OPEN_STACK)
            enableHeapStrip = json.optBoolean(PARAM_ENABLE_HEAP_STRIP)
            enableLocalAnalysis = json.optBoolean(PARAM_ENABLE_FD_LOCAL_ANALYSIS)
            minSysMallocMonitorSize = json.optInt(PARAM_MIN_SYS_MALLOC_MONITOR_SIZE, -1)
            minAppMallocMonitorSize = json.optInt(PARAM_MIN_APP_MALLOC_MONITOR_SIZE, -1)
            stackTrackRatio = json.optInt(PARAM_STACK_SAMPLE_RATIO, 100)
        }
    }

    @Synchronized
    override fun beginFpsMonitor(sceneName: String) {
        if (!mStarted) {
            // 暂存
            pendingFpsMonitorSceneList.add(sceneName)
            return
        }
        delegate?.beginFpsMonitor(sceneName)
    }

    override fun beginResourceMonitor(sceneName: String) {
        if (!mStarted) {
            // 暂存
            pendingResourceMonitorSceneList.add(sceneName)
            return
        }
        delegate?.beginResourceMonitor(sceneName)
    }

    override fun dumpMemoryUsage(path: String): Boolean {
        // Returns false until the delegate has been created.
        return delegate?.dumpMemoryUsage(path) ?: false
    }

    /**
     * Passing false only updates the global context; it does not stop a receiver that is already
     * running.
     */
    override fun enableLocalAnalyze(context: Context, enable: Boolean) {
        ApmGlobal.appContext = context.applicationContext
        if (enable) {
            CommandReceiver.start()
        }
    }

    @Synchronized
    override fun endFpsMonitor(sceneName: String) {
        if (!mStarted) {
            // Only the most recently queued scene can be cancelled. With pending [a, b],
            // endFpsMonitor("a") changes nothing, so a is still replayed as begun.
            if (pendingFpsMonitorSceneList.lastOrNull() == sceneName) {
                pendingFpsMonitorSceneList.removeLast()
            }
            return
        }
        delegate?.endFpsMonitor(sceneName)
    }

    override fun endResourceMonitor(sceneName: String) {
        if (!mStarted) {
            // Same last-entry-only removal as endFpsMonitor.
            if (pendingResourceMonitorSceneList.lastOrNull() == sceneName) {
                pendingResourceMonitorSceneList.removeLast()
            }
            return
        }
        delegate?.endResourceMonitor(sceneName)
    }

    override fun getGlobalCustomDataEditor(): IApmCustomDataEditor? {
        // Returns null before start and also while delegate is still unset.
        return if (!mStarted) {
            null
        } else {
            delegate?.getGlobalCustomDataEditor()
        }
    }

    companion object {
        private const val TAG = "VBApmService"
        private const val PARAM_SAMPLE_RATIO = "sampleRatio"
        private const val PARAM_DETAIL_SAMPLE_RATIO = "detailSampleRatio"
        private const val PARAM_DAILY_REPORT_LIMIT = "dailyReportLimit"
        private const val PARAM_DAILY_DETAIL_REPORT_LIMIT = "dailyDetailReportLimit"
        private const val PARAM_THRESHOLD = "threshold"
        private const val PARAM_ENABLE_FD_OPEN_STACK = "enableFdOpenStack"
        private const val PARAM_ENABLE_FD_LOCAL_ANALYSIS = "enableLocalAnalysis"
        private const val PARAM_ENABLE_HEAP_STRIP = "enableHeapStrip"
        private const val PARAM_MIN_SYS_MALLOC_MONITOR_SIZE = "minSysMallocMonitorSize"
        private const val PARAM_MIN_APP_MALLOC_MONITOR_SIZE = "minAppMallocMonitorSize"
        private const val PARAM_STACK_SAMPLE_RATIO = "stackSampleRatio"

        /**
         * JSON section whose plugin settings serve as the base that every apkType section
         * overrides.
         */
        private const val DEFAULT_APK_TYPE = "default"

    }
}
