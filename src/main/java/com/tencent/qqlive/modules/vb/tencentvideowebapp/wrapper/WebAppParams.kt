/*
 * Reads host-app parameters through one IWebAppParams set by setParamsWrapper. Until it is set,
 * getApplicationContext returns null and each string getter falls back to an empty string, so
 * callers never receive a null string from them.
 */
package com.tencent.qqlive.modules.vb.tencentvideowebapp.wrapper

import android.content.Context

import com.tencent.qqlive.modules.vb.tencentvideowebapp.api.IWebAppParams

/**
 * 提供WebApp内部调用 跨app参数接口的中间层
 */
object WebAppParams {

    private var iWebAppParams: IWebAppParams? = null

    @JvmStatic
    fun setParamsWrapper(iWebAppParams: IWebAppParams) {
        this.iWebAppParams = iWebAppParams
    }

    @JvmStatic
    fun getApplicationContext(): Context? {
        // Null both when no source is set and whenever the source itself gives null.
        return iWebAppParams?.getApplicationContext()
    }

    @JvmStatic
    fun getMainPackageId(): String {
        return iWebAppParams?.getMainPackageId() ?: ""
    }

    @JvmStatic
    fun getDeviceQIMEI36(): String {
        return iWebAppParams?.getDeviceQIMEI36() ?: ""
    }

    @JvmStatic
    fun getConfigFileName(): String {
        return iWebAppParams?.getConfigFileName() ?: ""
    }

    @JvmStatic
    fun getAppId(): String {
        return iWebAppParams?.getAppId() ?: ""
    }

    @JvmStatic
    fun getUrlResourceKey(): String {
        return iWebAppParams?.getUrlResourceKey() ?: ""
    }
}
