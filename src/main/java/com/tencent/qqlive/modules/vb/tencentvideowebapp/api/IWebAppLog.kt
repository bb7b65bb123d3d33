package com.tencent.qqlive.modules.vb.tencentvideowebapp.api

/**
 * The app's log, as the web-app module writes to it.
 */
interface IWebAppLog {
    fun d(tag: String, content: String)

    fun i(tag: String, content: String)

    fun e(tag: String, content: String)
}
