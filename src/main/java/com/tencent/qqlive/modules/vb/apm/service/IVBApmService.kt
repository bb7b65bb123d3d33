/*
 * Declares the APM service, registered through RService as one singleton in every process. It
 * mirrors IApmService but adds a UI-thread preInit, a start that also takes an apk type, and a
 * separate local-analysis switch.
 */
package com.tencent.qqlive.modules.vb.apm.service

import android.content.Context
import androidx.annotation.UiThread
import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor
import com.tencent.raft.raftannotation.RService

@RService(process = "ALL", scope = "Singleton")
interface IVBApmService {
    @UiThread
    fun preInit(context: Context)

    fun start(config: ApmConfig, apkType: String)

    fun enableLocalAnalyze(context: Context, enable: Boolean)

    fun beginFpsMonitor(sceneName: String)

    fun endFpsMonitor(sceneName: String)

    fun beginResourceMonitor(sceneName: String)

    fun endResourceMonitor(sceneName: String)

    fun dumpMemoryUsage(path: String): Boolean

    fun getGlobalCustomDataEditor(): IApmCustomDataEditor?
}
