package com.tencent.qqlive.modules.vb.tencentvideowebapp.api

import android.content.Context

/**
 * What the app tells the web-app module about itself: context, package id, device id, the name of
 * its config file, app id and the resource key of its URLs.
 */
interface IWebAppParams {
    fun getApplicationContext(): Context?

    fun getMainPackageId(): String

    fun getDeviceQIMEI36(): String

    fun getConfigFileName(): String

    fun getAppId(): String

    fun getUrlResourceKey(): String
}
