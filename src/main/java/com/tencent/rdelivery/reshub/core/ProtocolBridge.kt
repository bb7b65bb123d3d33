/*
 * Top-level functions that give core code access to the context, delegates and parameters held on
 * ResHubCenter. The unzip decision puts a per-config override in front of the pluggable unzip
 * delegate.
 */
package com.tencent.rdelivery.reshub.core

import android.app.Application
import com.tencent.raft.standard.file.IRFile
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.api.IAppInfo
import com.tencent.rdelivery.reshub.api.ResHubParams

fun needUnzip(req: ResLoadRequest): Boolean {
    // A request whose resConfig is null is never unzipped.
    val resConfig = req.resConfig ?: return false
    return needUnzip(req.appInfo, resConfig)
}

fun needUnzip(appInfo: IAppInfo, config: ResConfig): Boolean {
    // noNeedUnZip == 1 skips unzipping whatever the delegate would say; any other value defers to
    // ResHubCenter.unzipConfigDelegate.
    return if (config.noNeedUnZip == 1) {
        false
    } else {
        ResHubCenter.unzipConfigDelegate.needUnzip(appInfo, config)
    }
}

fun getContext(): Application {
    return ResHubCenter.context
}

fun getConfigStorage(): IRStorage {
    return ResHubCenter.configStorageDelegate
}

fun getDownloadDelegate(): IRDownload {
    return ResHubCenter.downloadDelegate
}

fun getMinVersion(resId: String, appInfo: AppInfo): Int {
    // When versionDelegate is null, the minimum version is 0.
    return ResHubCenter.versionDelegate?.getMinVersion(appInfo, resId) ?: 0
}

fun getNetworkRequest(): IRNetwork {
    return ResHubCenter.networkDelegate
}

private fun getFileDelegate(): IRFile {
    return ResHubCenter.fileDelegate
}

fun getResHubParams(): ResHubParams {
    return ResHubCenter.params
}

/**
 * overwrite defaults to true, and the Int result comes back from the file delegate unchanged.
 */
fun doUnzipWithDefault(path: String, destination: String, overwrite: Boolean = true, password: String = ""): Int {
    return getFileDelegate().unzipFileAtPath(path, destination, overwrite, password)
}
