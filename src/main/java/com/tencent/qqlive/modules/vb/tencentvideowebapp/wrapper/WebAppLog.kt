/*
 * Forwards WebApp log calls to one IWebAppLog set through setLogWrapper. Until it is set, d, i and
 * e do nothing.
 */
package com.tencent.qqlive.modules.vb.tencentvideowebapp.wrapper

import com.tencent.qqlive.modules.vb.tencentvideowebapp.api.IWebAppLog

/**
 * 提供WebApp内部调用 跨app统一日志接口的中间层
 */
object WebAppLog {
    /**
     * Each setLogWrapper call replaces it, so the last one wins.
     */
    private var iWebAppLog: IWebAppLog? = null

    @JvmStatic
    fun setLogWrapper(iWebAppLog: IWebAppLog) {
        this.iWebAppLog = iWebAppLog
    }

    @JvmStatic
    fun d(tag: String, content: String) {
        iWebAppLog?.d(tag, content)
    }

    @JvmStatic
    fun i(tag: String, content: String) {
        iWebAppLog?.i(tag, content)
    }

    @JvmStatic
    fun e(tag: String, content: String) {
        iWebAppLog?.e(tag, content)
    }
}
