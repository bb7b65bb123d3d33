/*
 * Bundles the inputs for ResHub initialization: app info, optional extra params, optional service
 * implementations and a debug flag.
 */
package com.tencent.reshubservice

import com.tencent.raft.standard.log.IRLog
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.report.IRReport

class ResHubConfig {
    /**
     * Must be assigned before ResHubInitialize.init reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appInfo: ResHubAppInfo
    @JvmField
    var extraParams: Map<String, String>? = null
    @JvmField
    var irDownloader: IRDownload? = null
    @JvmField
    var irLog: IRLog? = null
    @JvmField
    var irNetwork: IRNetwork? = null
    @JvmField
    var irReport: IRReport? = null
    var isDebug: Boolean = false
}
