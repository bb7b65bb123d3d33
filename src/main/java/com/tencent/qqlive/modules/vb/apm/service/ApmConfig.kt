/*
 * Carries the settings passed to an APM service's start call: string fields that default to empty,
 * two flags, per-plugin configs keyed by name, and optional custom-data and so-loading hooks.
 */
package com.tencent.qqlive.modules.vb.apm.service

import android.content.Context
import com.tencent.qqlive.modules.vb.apm.customdata.CustomUserDataCollector
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmPluginConfig

class ApmConfig {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var appKey: String = ""
    var appId: String = ""
    var userId: String = ""
    var appVersion: String = ""
    var buildNo: String = ""
    var versionMode: String = ""
    var configJson: String = ""
    var deviceId: String = ""
    var isDebug: Boolean = false
    var enableLocalAnalyze: Boolean = false

    internal val pluginConfigs: MutableMap<String, ApmPluginConfig> = mutableMapOf()
    /**
     * Adding a second config under the same plugin name replaces the first one.
     */
    fun addPluginConfig(pluginName: String, pluginConfig: ApmPluginConfig) {
        pluginConfigs[pluginName] = pluginConfig
    }

    var customDataCollector: CustomUserDataCollector? = null

    var soLoadCallback: SoLoadCallback? = null
}
