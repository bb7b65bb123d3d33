package com.tencent.qqlive.modules.vb.tencentvideowebapp.api

/**
 * Switches of the web-app module.
 */
interface IWebAppToggle {
    fun enableWebApp(): Boolean

    fun isDebug(): Boolean
}
