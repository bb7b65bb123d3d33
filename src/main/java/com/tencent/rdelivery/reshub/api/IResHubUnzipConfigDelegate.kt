package com.tencent.rdelivery.reshub.api

import com.tencent.rdelivery.reshub.ResConfig

/**
 * Decides whether a downloaded resource is unzipped.
 */
interface IResHubUnzipConfigDelegate {
    fun needUnzip(appInfo: IAppInfo, config: ResConfig): Boolean
}
