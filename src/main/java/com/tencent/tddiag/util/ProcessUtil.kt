/*
 * Caches per-process facts: the current process name, whether it equals the package name, and a
 * host flag that must be set before isHostProcess is called.
 */
package com.tencent.tddiag.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build

object ProcessUtil {

    private const val TAG = "ProcessUtil"

    private var hostProcess: Boolean? = null
    private var mainProcess: Boolean? = null
    private var processName: String? = null

    /**
     * 获取当前的进程名
     */
    @SuppressLint("PrivateApi")
    fun getProcessName(): String {
        if (processName == null) {
            // Before API 28 there is no public getter, so the hidden ActivityThread method is
            // called by reflection; on failure an empty name is cached and never retried.
            processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                try {
                    (Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentProcessName")
                        .invoke(null)) as String
                } catch (e: Exception) {
                    LogUtil.e(TAG, "get process name error", e)
                    ""
                }
            }
        }
        return processName!!
    }

    fun isHostProcess() = hostProcess ?: error("call TDDiag.install() first")

    fun isMainProcess(context: Context): Boolean {
        if (mainProcess == null) {
            // Cached from the first call, so a context passed later is not consulted.
            mainProcess = getProcessName() == context.packageName
        }
        return mainProcess!!
    }

    fun setHostProcess(value: Boolean) {
        // Setting the same value again is allowed; only a conflicting value throws.
        if (hostProcess != null && hostProcess != value) {
            error("host process already set")
        }
        hostProcess = value
    }

}
