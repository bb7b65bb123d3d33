/*
 * Decides whether the running process is 64-bit by choosing a check by API level: the platform
 * call from Android 6.0, a reflective library-path probe on 5.0, and a fixed false below that.
 */
package com.tencent.qqlive.modules.vb.apm.service.internal

import android.content.Context
import android.os.Build
import android.os.Process

/**
 * APM工具类
 * 提供进程信息检测等工具函数
 */
object ApmUtils {
    private const val TAG = "ApmUtils"

    /**
     * 判断当前进程是否为64位
     * 优先使用系统API，低版本使用反射方案
     * 
     * @param context 上下文，用于Android 5.0检测时使用
     * @return true表示64位进程，false表示32位进程
     */
    fun isProcess64Bit(context: Context): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // Android 6.0 及以上使用系统 API
                Process.is64Bit()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                // Android 5.0 使用反射方案
                is64BitV21(context)
            }
            else -> {
                // Android 4.x 及以下默认 32 位
                false
            }
        }
    }

    /**
     * Android 5.0 专用的 64位检测方法
     * 通过检测ART库路径来判断
     */
    private fun is64BitV21(context: Context): Boolean {
        return try {
            val classLoader = context.classLoader
            // Calls the ClassLoader's non-public findLibrary for the art library; a returned path
            // containing lib64 counts as 64-bit, while a null or non-String result gives false.
            val method = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
            method.isAccessible = true
            val artName = method.invoke(classLoader, "art") as? String
            artName?.contains("lib64") == true
        } catch (e: Exception) {
            // Any reflection failure is logged and treated as a 32-bit process.
            Logger.logger?.e(TAG, e.message, e)
            false
        }
    }
}
