package com.tencent.qqlive.modules.vb.tencentvideowebapp.api

import com.tencent.rdelivery.reshub.api.IResStatusCallback

/**
 * The resource hub, as the web-app module fetches its packages from it.
 */
interface IWebAppResHub {
    fun fetchResourceInfo(resId: String, callback: IResStatusCallback)

    fun loadLatestResource(resId: String, callback: IResStatusCallback)
}
