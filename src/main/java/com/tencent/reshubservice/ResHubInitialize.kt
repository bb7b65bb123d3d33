/*
 * Starts ResHub from an Application. It stores the config's app info in shared state and replaces
 * any missing download, network, report or log implementation with a default. It then passes the
 * app's version name, device id, debug flag and extra params to ResHubCenter. One version delegate
 * is created with this object and installed after init. Sub-delegates given to
 * registerSubVersionDelegate join that same delegate, so they may be registered before or after
 * init.
 */
package com.tencent.reshubservice

import android.app.Application
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import com.tencent.raft.standard.log.IRLog
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.report.IRReport
import com.tencent.rdelivery.reshub.api.IResHubVersionDelegate
import com.tencent.rdelivery.reshub.api.ResHubParams
import com.tencent.rdelivery.reshub.core.ResHubCenter
import com.tencent.rdelivery.reshub.net.ResHubDefaultDownloadImpl
import com.tencent.rdelivery.reshub.net.ResHubDefaultNetworkImpl
import com.tencent.rdelivery.reshub.report.ResHubDefaultReportImpl
import com.tencent.rdelivery.reshub.util.RLogImpl

object ResHubInitialize {

    private val resHubVersionDelegate = ResHubVersionDelegateImpl()

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var resHubAppInfo: ResHubAppInfo

    private fun getDownloader(config: ResHubConfig): IRDownload {
        return config.irDownloader ?: ResHubDefaultDownloadImpl()
    }

    private fun getLogger(config: ResHubConfig): IRLog {
        return config.irLog ?: RLogImpl()
    }

    private fun getNetwork(config: ResHubConfig): IRNetwork {
        return config.irNetwork ?: ResHubDefaultNetworkImpl()
    }

    private fun getReporter(config: ResHubConfig): IRReport {
        return config.irReport ?: ResHubDefaultReportImpl()
    }

    fun hasInitialized(): Boolean {
        return ResHubCenter.isInitialized()
    }

    fun init(context: Application, config: ResHubConfig) {
        resHubAppInfo = config.appInfo
        // Extra params go into a new map, so later edits to the config's map are not passed on; a
        // null map becomes an empty one.
        val extraParams = mutableMapOf<String, String>()
        extraParams.putAll(config.extraParams ?: mutableMapOf())
        // The version sent is the versionName of this app's own package, looked up with flags 0.
        ResHubCenter.init(
            context = context,
            resHubParams = ResHubParams(
                version = InstalledAppListMonitor.getPackageInfo(
                    context.packageManager,
                    context.packageName,
                    0
                ).versionName,
                deviceId = resHubAppInfo.deviceId,
                isDebug = config.isDebug,
                extraParams = extraParams
            ),
            downloader = getDownloader(config),
            network = getNetwork(config),
            reporter = getReporter(config)
        )
        // The log and version delegates are set only after ResHubCenter.init has returned.
        ResHubCenter.setLogDelegate(getLogger(config))
        ResHubCenter.setVersionDelegate(resHubVersionDelegate)
    }

    fun registerSubVersionDelegate(versionDelegate: IResHubVersionDelegate) {
        resHubVersionDelegate.addSubVersionDelegate(versionDelegate)
    }
}
