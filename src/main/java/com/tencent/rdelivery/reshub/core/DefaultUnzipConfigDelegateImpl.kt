/*
 * Decides unzipping by URL suffix alone: a resource needs unzipping only when downloadUrl ends
 * with ".zip", case-sensitively, so "res.ZIP" returns false.
 */
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.api.IAppInfo
import com.tencent.rdelivery.reshub.api.IResHubUnzipConfigDelegate

class DefaultUnzipConfigDelegateImpl : IResHubUnzipConfigDelegate {
    override fun needUnzip(appInfo: IAppInfo, config: ResConfig): Boolean {
        config.downloadUrl.endsWith(".zip").let {
            return it
        }
    }
}
