/*
 * Starts the Pangle ad SDK at most once per successful start, and only when the reward-ad config
 * selects Pangle, then keeps the native loader that QAdPangleRewardAdModel loads ads through. Both
 * init overloads lead to doInit, which checks the config first and then the mInit flag before
 * calling TTAdSdk.init with the config from buildConfig. mInit and mTTAdNative are set only in the
 * SDK's success callback, so mTTAdNative cannot be read until that callback has run.
 */
package com.tencent.qqlive.panglerewardad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.utils.QAdRewardConfigHelper

object TTAdManagerHolder {
    private const val TAG = "[PangleRewardAd]TTAdManagerHolder"
    private const val APP_ID = "YOUR_PANGLE_APP_ID"
    /**
     * Stays false after a failed start, so a later init call tries the SDK start again.
     */
    private var mInit = false
    /**
     * Reading this before a successful start throws UninitializedPropertyAccessException, because
     * lateinit has no default value.
     */
    lateinit var mTTAdNative: TTAdNative

    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    /** Told how the SDK start ended. */
    interface QAdPangolinSdkInitListener {
        fun success()
        fun fail()
    }

    /**
     * With no listener, the caller learns the outcome only from the log.
     */
    fun init(context: Context) {
        QAdLog.d(TAG, "TTAdManagerHolder: init")
        doInit(context, null)
    }

    /** As init(context); the listener hears success (also when started before) or failure (also when Pangle is not used). */
    fun init(context: Context, listener: QAdPangolinSdkInitListener) {
        QAdLog.d(TAG, "TTAdManagerHolder: init with listener")
        doInit(context, listener)
    }

    /**
     * The config check comes before the mInit check, so a config that no longer selects Pangle
     * reports fail even after an earlier successful start.
     */
    private fun doInit(context: Context, listener: QAdPangolinSdkInitListener?) {
        if (!isUsePangle()) {
            listener?.fail()
            return
        }
        if (mInit) {
            listener?.success()
            return
        }

        QAdLog.d(TAG, "TTAdManagerHolder: doInit 真正初始化")
        TTAdSdk.init(context, buildConfig(), object : TTAdSdk.InitCallback {
            override fun success() {
                QAdLog.i(TAG, "success: " + TTAdSdk.isInitSuccess())
                mInit = true
                // Made from the context passed to the call whose start succeeded.
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
                listener?.success()
            }

            override fun fail(code: Int, msg: String?) {
                QAdLog.e(TAG, "fail:  code = $code msg = $msg")
                listener?.fail()
            }
        })
    }

    private fun isUsePangle(): Boolean {
        // Only source type 1 selects Pangle; any other value makes doInit report fail without
        // touching the SDK.
        val str = QAdRewardConfigHelper.rewardAdSourceType == 1
        QAdLog.d(TAG, "是否使用穿山甲 " + str)
        return str
    }

    private fun buildConfig(): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(APP_ID) //pangle appid
            .appName("QAdSDK")
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .debug(false) //测试阶段打开，可以通过日志排查问题
            .supportMultiProcess(true) //是否支持多进程，true支持
            .build()
    }
}
