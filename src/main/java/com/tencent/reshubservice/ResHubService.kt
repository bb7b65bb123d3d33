/*
 * Serves resource requests by building an AppInfo from ResHubInitialize's app info on each call
 * and passing the work to ResHubCenter. Until ResHubInitialize reports that it has initialized,
 * loads complete at once with a failure and local lookups return null.
 */
package com.tencent.reshubservice

import com.tencent.raft.raftannotation.RServiceImpl
import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResStatusCallback
import com.tencent.rdelivery.reshub.core.AppInfo
import com.tencent.rdelivery.reshub.core.ResHubCenter

/**
 * IResHubService over ResHubCenter, for the app described at ResHubInitialize.init; before init
 * fetches fail with code -1 and nothing is local.
 */
@RServiceImpl(bindInterface = IResHubService::class)
class ResHubService : IResHubService {
    /**
     * The app info is read fresh on each call, so calls made after init succeed even if this
     * service was created before it. Only the id, key and env are carried over.
     */
    private fun appInfo(): AppInfo? {
        if (!ResHubInitialize.hasInitialized()) {
            return null
        }
        val info = ResHubInitialize.resHubAppInfo
        return AppInfo(info.appId, info.appKey, env = info.env)
    }

    override fun loadLatestResource(resId: String, callback: IResStatusCallback) {
        val appInfo = appInfo()
        if (appInfo == null) {
            callback.onComplete(false, null, -1, "resource hub not initialized")
            return
        }
        ResHubCenter.loadLatest(appInfo, resId, callback)
    }

    override fun getLocalLatestResource(resId: String): IRes? {
        val appInfo = appInfo() ?: return null
        return ResHubCenter.getLocalLatestResource(appInfo, resId)
    }
}
