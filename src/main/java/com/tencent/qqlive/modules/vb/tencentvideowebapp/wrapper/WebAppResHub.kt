/*
 * Passes resource requests keyed by resId to one IWebAppResHub set by setResHubWrapper. Before it
 * is set, both calls return without ever invoking the callback.
 */
package com.tencent.qqlive.modules.vb.tencentvideowebapp.wrapper

import com.tencent.qqlive.modules.vb.tencentvideowebapp.api.IWebAppResHub
import com.tencent.rdelivery.reshub.api.IResStatusCallback

object WebAppResHub {
    /**
     * Replaced by each setResHubWrapper call and never reset to null in this object.
     */
    private var iWebAppResHub: IWebAppResHub? = null

    @JvmStatic
    fun setResHubWrapper(iWebAppResHub: IWebAppResHub) {
        this.iWebAppResHub = iWebAppResHub
    }

    @JvmStatic
    fun fetchResourceInfo(resId: String, callback: IResStatusCallback) {
        iWebAppResHub?.fetchResourceInfo(resId, callback)
    }

    @JvmStatic
    fun loadLatestResource(resId: String, callback: IResStatusCallback) {
        iWebAppResHub?.loadLatestResource(resId, callback)
    }
}
