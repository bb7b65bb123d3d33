/*
 * Logs a null message as an empty string, and @JvmStatic lets Java call Loger.d directly.
 */
package com.tencent.tetrack.common

import android.util.Log

/**
 * TeTrack 日志：仅在 GlobalConfig.DEBUG 打开时输出。
 */
object Loger {
    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (GlobalConfig.DEBUG) {
            Log.d(tag, msg ?: "")
        }
    }
}
