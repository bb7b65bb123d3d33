/*
 * Declares the APM operations: start with an ApmConfig, paired begin and end calls per scene name
 * for frame-rate and resource monitoring, a memory dump that reports success, and a nullable
 * global custom-data editor.
 */
package com.tencent.qqlive.modules.vb.apm.service

import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor

interface IApmService {
    fun start(config: ApmConfig)

    fun beginFpsMonitor(sceneName: String)

    fun endFpsMonitor(sceneName: String)

    fun beginResourceMonitor(sceneName: String)

    fun endResourceMonitor(sceneName: String)

    fun dumpMemoryUsage(outPath: String): Boolean

    fun getGlobalCustomDataEditor(): IApmCustomDataEditor?
}
