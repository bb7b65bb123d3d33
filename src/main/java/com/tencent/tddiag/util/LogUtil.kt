/*
 * Logging front for the diagnosis code: each call goes to the config's LoggerAdapter once
 * TDosDiagnoseCore is initialised, and to the system log otherwise.
 */
package com.tencent.tddiag.util

import android.util.Log
import com.tencent.tddiag.core.TDosDiagnoseCore
import com.tencent.tddiag.protocol.LoggerAdapter

/**
 * TDDiag 日志：交给初始化时注入的 LoggerAdapter，未初始化时写系统日志。
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        log(LoggerAdapter.LEVEL_DEBUG, tag, msg, null)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        log(LoggerAdapter.LEVEL_INFO, tag, msg, null)
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        log(LoggerAdapter.LEVEL_ERROR, tag, msg, throwable)
    }

    private fun log(level: Int, tag: String, msg: String, throwable: Throwable?) {
        val logger = TDosDiagnoseCore.logger()
        if (logger != null) {
            logger.log(level, tag, msg, throwable)
        } else {
            // The level constants 3, 4 and 6 equal Log's DEBUG, INFO and ERROR, so they pass
            // straight through; a throwable's stack is appended after a newline.
            Log.println(level, tag, if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable))
        }
    }
}
