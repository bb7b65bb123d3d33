/*
 * Answers WebApp switches through one IWebAppToggle set by setToggleWrapper. Both enableWebApp and
 * isDebug report false until it is set.
 */
package com.tencent.qqlive.modules.vb.tencentvideowebapp.wrapper

import com.tencent.qqlive.modules.vb.tencentvideowebapp.api.IWebAppToggle

/**
 * 提供WebApp内部调用 跨app开关接口的中间层
 */
object WebAppToggle {

    private var iWebAppToggle: IWebAppToggle? = null

    @JvmStatic
    fun setToggleWrapper(iWebAppToggle: IWebAppToggle) {
        this.iWebAppToggle = iWebAppToggle
    }

    @JvmStatic
    fun enableWebApp(): Boolean {
        // With no toggle source, the WebApp stays off by default.
        return iWebAppToggle?.enableWebApp() ?: false
    }

    @JvmStatic
    fun isDebug(): Boolean {
        return iWebAppToggle?.isDebug() ?: false
    }
}
