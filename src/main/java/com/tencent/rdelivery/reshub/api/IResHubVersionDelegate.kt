package com.tencent.rdelivery.reshub.api

/**
 * Pins a resource to a version (fix) or a lowest acceptable version (min; 0 for none).
 */
interface IResHubVersionDelegate {
    fun getFixVersion(appInfo: IAppInfo, resId: String): Long?

    fun getMinVersion(appInfo: IAppInfo, resId: String): Int
}
