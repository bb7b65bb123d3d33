package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.api.IAppInfo
import com.tencent.rdelivery.reshub.api.IPathParams

/**
 * One fetch of one resource: the app it is for and, once the server answered, its config.
 */
class ResLoadRequest(val resId: String, val appInfo: IAppInfo) : IPathParams {
    var resConfig: ResConfig? = null

    override fun getPathResId(): String = resId

    override fun getPathVersion(): Long = resConfig?.version ?: 0

    override fun getPathDownloadUrl(): String = resConfig?.downloadUrl ?: ""
}
