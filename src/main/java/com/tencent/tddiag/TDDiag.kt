/*
 * Exposes static entry points that pass initialization, push data, the user id, config sync and
 * upload requests on to TDosDiagnoseCore. initialize has to run before the other calls, since each
 * of them reads TDosDiagnoseCore.app before calling into the core. Every call catches any
 * Throwable and checks GuardUtil.debug: when it is true or null the error is rethrown, and only
 * when it is false is it printed and swallowed. uploadFiles and uploadPaths only reshape their
 * arguments before handing them to uploadLogs.
 */
package com.tencent.tddiag

import android.app.Application
import com.tencent.tddiag.core.TDosDiagnoseCore
import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.util.GuardUtil
import com.tencent.tddiag.util.ProcessUtil
import java.io.File

/**
 *
 *   TDDiag 初始化接口：
 *
 *   private val diagConfig = TDDiagConfig.Builder()
 *       .setAppId("appId")
 *       .setAppKey("appKey")
 *       .setAppVersion(BuildConfig.VERSION_NAME)
 *       .setLoggerAdapter(tddiagLoggerAdapter)
 *       .setDeviceInfoAdapter(tddiagDeviceInfoAdapter)
 *       .build()
 *
 *   fun initialize(app: Application, guid: String) {
 *       TDDiag.initialize(app, diagConfig)
 *       TDDiag.setUserId(guid)
 *   }
 */

object TDDiag {

    @JvmStatic
    fun initialize(app: Application, config: TDDiagConfig) {
        initializeInternal(app, config)
    }

    @JvmStatic
    fun initialize(app: Application, config: TDDiagConfig, host: Boolean) {
        initializeInternal(app, config, host)
    }

    @JvmStatic
    private fun initializeInternal(app: Application, config: TDDiagConfig, host: Boolean? = null) {
        // This runs outside the try block, so a failure here reaches the caller whatever the debug
        // flag says.
        GuardUtil.initGuard(app)
        try {
            // If the caller gives no explicit host flag, ProcessUtil.isMainProcess(app) decides
            // the flag instead.
            TDosDiagnoseCore.init(app, config, host ?: ProcessUtil.isMainProcess(app))
        } catch (e: Throwable) {
            // rethrow unless debug is explicitly turned off
            if (GuardUtil.debug != false) throw e else e.printStackTrace()
        }
    }

    @JvmStatic
    fun onPush(data: String) {
        try {
            // read only for its side effect on an uninitialized core
            TDosDiagnoseCore.app
            TDosDiagnoseCore.onPush(data)
        } catch (e: Throwable) {
            if (GuardUtil.debug != false) throw e else e.printStackTrace()
        }
    }

    @JvmStatic
    fun setUserId(id: String) {
        try {
            TDosDiagnoseCore.app
            TDosDiagnoseCore.setGuid(id)
        } catch (e: Throwable) {
            if (GuardUtil.debug != false) throw e else e.printStackTrace()
        }
    }

    @JvmStatic
    fun syncConfig(force: Boolean = false): Boolean {
        try {
            TDosDiagnoseCore.app
            // The core's result is returned only when no exception occurs.
            return TDosDiagnoseCore.sync(force)
        } catch (e: Throwable) {
            if (GuardUtil.debug != false) throw e else e.printStackTrace()
        }
        // This line is reached only when an exception was caught and swallowed because debug is
        // false, so false can mean either a failed sync or a swallowed error.
        return false
    }

    @JvmStatic
    fun uploadFiles(
        label: String, fileList: List<File>, summary: String? = null,
        extraInfo: String? = null, listener: UploadListener? = null, saveSync: Boolean = false
    ) {
        // The list is pre-sized to the file count. Each File becomes its absolute path, so a
        // relative File("a.log") resolves against the process working directory.
        val pathList = ArrayList<String>(fileList.size)
        fileList.forEach {
            pathList.add(it.absolutePath)
        }
        uploadLogs(label, extraPathList = pathList, summary = summary, extraInfo = extraInfo, listener = listener, saveSync = saveSync)
    }

    @JvmStatic
    fun uploadPaths(
        label: String, pathList: List<String>, summary: String? = null,
        extraInfo: String? = null, listener: UploadListener? = null, saveSync: Boolean = false
    ) {
        // No timestamps are passed here, so both start and end keep their default of 0, the same
        // as in uploadFiles.
        uploadLogs(label, extraPathList = pathList, summary = summary, extraInfo = extraInfo, listener = listener, saveSync = saveSync)
    }

    @JvmStatic
    fun uploadLogs(
        label: String, startTimestamp: Long = 0, endTimestamp: Long = 0,
        extraPathList: List<String>? = null, summary: String? = null,
        extraInfo: String? = null, listener: UploadListener? = null, saveSync: Boolean = false
    ) {
        try {
            TDosDiagnoseCore.app
            // A null extraInfo is replaced before the call, so the core always receives a non-null
            // value for that argument.
            TDosDiagnoseCore.uploadLog(3, 0, startTimestamp, endTimestamp, extraPathList, label, summary, extraInfo ?: "", listener, saveSync)
        } catch (e: Throwable) {
            if (GuardUtil.debug != false) throw e else e.printStackTrace()
        }
    }
}
