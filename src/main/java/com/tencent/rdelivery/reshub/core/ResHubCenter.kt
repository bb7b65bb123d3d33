/*
 * Drives a resource fetch end to end through replaceable delegates. loadLatest queues the work on
 * the task delegate. fetch posts the app and device description. onConfig checks the answer and
 * the minimum version, then starts the download. onDownloaded checks the MD5, unzips when needed
 * and saves a JSON record, and every branch ends in finish. getLocalLatestResource reads that
 * record back. init must run first, because the context, params and network, download and report
 * delegates are lateinit.
 */
package com.tencent.rdelivery.reshub.core

import android.app.Application
import android.content.Context
import com.tencent.raft.standard.file.IRFile
import com.tencent.raft.standard.log.IRLog
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.report.IRReport
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResHubUnzipConfigDelegate
import com.tencent.rdelivery.reshub.api.IResHubVersionDelegate
import com.tencent.rdelivery.reshub.api.IResStatusCallback
import com.tencent.rdelivery.reshub.api.ResHubParams
import com.tencent.rdelivery.reshub.util.RLogImpl
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * The resource hub: asks the server for a resource's latest config, downloads it, checks its MD5,
 * unzips it when the unzip rule says so, and remembers it as the local latest version.
 */
object ResHubCenter {
    private const val TAG = "ResHubCenter"
    /**
     * The endpoint each fetch posts its JSON body to.
     */
    private const val CONFIG_URL = "https://reshub.example/reshub/config"

    /**
     * Set only through init; reading one of these lateinit properties before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
        private set
    lateinit var params: ResHubParams
        private set
    lateinit var downloadDelegate: IRDownload
        private set
    lateinit var networkDelegate: IRNetwork
        private set
    lateinit var reportDelegate: IRReport
        private set
    /**
     * These defaults hold until a setter or direct assignment replaces them, and versionDelegate
     * stays null until setVersionDelegate runs.
     */
    var logDelegate: IRLog = RLogImpl()
        private set
    var versionDelegate: IResHubVersionDelegate? = null
        private set
    var unzipConfigDelegate: IResHubUnzipConfigDelegate = DefaultUnzipConfigDelegateImpl()
    var downloadStorageDelegate: DefaultDownloadStorageDelegateImpl = DefaultDownloadStorageDelegateImpl()
    var taskDelegate: IRTask = DefaultTaskExecutorDelegateImpl()
    val fileDelegate: IRFile = ZipFileDelegate()
    /**
     * Built on first use from context, so the first read must come after init.
     */
    val configStorageDelegate: IRStorage by lazy { PreferencesStorage(context) }

    /**
     * Volatile so that isInitialized on another thread sees the write made by init.
     */
    @Volatile
    private var initialized = false

    fun init(
        context: Application, resHubParams: ResHubParams, downloader: IRDownload, network: IRNetwork,
        reporter: IRReport
    ) {
        val start = System.currentTimeMillis()
        this.context = context
        this.params = resHubParams
        this.downloadDelegate = downloader
        this.networkDelegate = network
        this.reportDelegate = reporter
        initialized = true
        RaftxHelper.reportStartUpInfoToRaft(context, true, System.currentTimeMillis() - start)
    }

    fun isInitialized(): Boolean = initialized

    fun setLogDelegate(log: IRLog) {
        logDelegate = log
    }

    fun setVersionDelegate(delegate: IResHubVersionDelegate) {
        versionDelegate = delegate
    }

    /** The latest version fetched before, or null. */
    fun getLocalLatestResource(appInfo: AppInfo, resId: String): IRes? {
        // onDownloaded writes these records under the appId_env_resId key; no record gives null.
        val saved = configStorageDelegate.getString(storageKey(appInfo, resId), null) ?: return null
        val json = JSONObject(saved)
        // A record whose path is empty or no longer exists gives null, so deleted files are not
        // returned; a missing version or size reads as 0.
        val path = json.optString("path").takeIf { it.isNotEmpty() && File(it).exists() } ?: return null
        return Res(resId, json.optLong("version"), path, json.optLong("size"), json.optString("url"))
    }

    /** Fetches the latest version on ResHub's thread; the callback runs there. */
    fun loadLatest(appInfo: AppInfo, resId: String, callback: IResStatusCallback) {
        taskDelegate.startTask(IRTask.TaskType.NETWORK_TASK, object : IRTask.Task {
            override fun run() {
                fetch(ResLoadRequest(resId, appInfo), callback)
            }
        })
    }

    private fun fetch(request: ResLoadRequest, callback: IResStatusCallback) {
        // A null params.version leaves appVersion out of the body, because JSONObject.put with a
        // null value removes the key.
        val body = JSONObject()
            .put("appId", request.appInfo.appId())
            .put("env", request.appInfo.env())
            .put("target", request.appInfo.target().name)
            .put("resId", request.resId)
            .put("appVersion", params.version)
            .put("deviceId", params.deviceId)
        getNetworkRequest().requestWithMethod(IRNetwork.HttpMethod.POST, CONFIG_URL,
            mapOf("Content-Type" to "application/json"), body.toString(), object : IRNetwork.INetworkResult {
                override fun onSuccess(result: String) {
                    // A body that is not JSON ends as code -1 with the parser's message.
                    val answer = try {
                        JSONObject(result)
                    } catch (e: JSONException) {
                        finish(request, callback, null, -1, e.message)
                        return
                    }
                    onConfig(request, answer, callback)
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    finish(request, callback, null, errorCode, errorMessage)
                }
            })
    }

    private fun onConfig(request: ResLoadRequest, answer: JSONObject, callback: IResStatusCallback) {
        // A missing code reads as -1, so only an explicit 0 goes on; any other code and msg pass
        // to the callback, so code 3 gives errorCode 3.
        if (answer.optInt("code", -1) != 0) {
            finish(request, callback, null, answer.optInt("code", -1), answer.optString("msg"))
            return
        }
        // id, version and downloadUrl are required, and a missing one ends as -1; md5 and
        // noNeedUnZip default to "" and 0.
        val config = try {
            val res = answer.getJSONObject("res")
            ResConfig(res.getString("id"), res.getLong("version"), res.getString("downloadUrl"),
                res.optString("md5"), res.optInt("noNeedUnZip"))
        } catch (e: JSONException) {
            finish(request, callback, null, -1, e.message)
            return
        }
        // Stored on the request because onDownloaded reads it back with !!, so this must happen
        // before the download starts.
        request.resConfig = config
        val appInfo = request.appInfo as? AppInfo
        // Only an AppInfo gets a minimum, and any other IAppInfo uses 0. With a minimum of 5,
        // server version 4 fails with code 4 and "version 4 below 5".
        val minVersion = if (appInfo != null) getMinVersion(request.resId, appInfo) else 0
        if (config.version < minVersion) {
            finish(request, callback, null, 4, "version ${config.version} below $minVersion")
            return
        }
        val dir = File(context.filesDir, "reshub/${request.appInfo.appId()}/${request.resId}").path
        // The extension comes from the URL's last segment: ".../res/a.zip" gives ".zip", while
        // ".../res/file" has no dot and gives "".
        val extension = config.downloadUrl.substringAfterLast('/').substringAfterLast('.', "").let {
            if (it.isEmpty()) "" else ".$it"
        }
        val filePath = downloadStorageDelegate.getFilePath(request, dir, extension)
        getDownloadDelegate().startDownload(config.downloadUrl, filePath, object : IRDownload.IDownloadCallback {
            override fun onSuccess(filePath: String) {
                onDownloaded(request, File(filePath), callback)
            }

            override fun onFail(errorCode: Int, errorMessage: String?) {
                finish(request, callback, null, errorCode, errorMessage)
            }
        })
    }

    private fun onDownloaded(request: ResLoadRequest, file: File, callback: IResStatusCallback) {
        val config = request.resConfig!!
        // Checked only when the server sent an MD5, ignoring case because md5() returns lowercase
        // hex; a mismatch deletes the file and fails with code 5.
        if (config.md5.isNotEmpty() && !config.md5.equals(md5(file), ignoreCase = true)) {
            file.delete()
            finish(request, callback, null, 5, "md5 mismatch")
            return
        }
        config.localPath = file.path
        var path = file.path
        if (needUnzip(request)) {
            // A sibling folder named after the file, so a_3.zip unzips into a_3_unzip beside it.
            val destination = File(file.parentFile, file.nameWithoutExtension + "_unzip").path
            val result = doUnzipWithDefault(file.path, destination)
            // An unzip failure returns before the record is saved, so any earlier record stays in
            // place.
            if (result != 0) {
                finish(request, callback, null, 6, "unzip failed: $result")
                return
            }
            config.unzippedPath = destination
            path = destination
        }
        // Saved before the callback, so code run from onComplete already sees it; size is the
        // archive's length, and path is the folder when the file was unzipped.
        configStorageDelegate.putString(storageKey(request.appInfo, request.resId),
            JSONObject().put("version", config.version).put("path", path).put("size", file.length())
                .put("url", config.downloadUrl).toString())
        finish(request, callback, Res(request.resId, config.version, path, file.length(), config.downloadUrl), 0, null)
    }

    /**
     * Every outcome ends here: it reports resId and code, logs only failures, and marks success by
     * res being non-null, with code 0.
     */
    private fun finish(request: ResLoadRequest, callback: IResStatusCallback, res: IRes?, code: Int, message: String?) {
        reportDelegate.report("reshub_load", mapOf("resId" to request.resId, "code" to code.toString()))
        if (res == null) {
            logDelegate.e(TAG, "load ${request.resId} failed: $code $message", null)
        }
        callback.onComplete(res != null, res, code, message)
    }

    /**
     * appId "a", env "test" and resId "r" give "a_test_r", so each environment keeps its own
     * record.
     */
    private fun storageKey(appInfo: com.tencent.rdelivery.reshub.api.IAppInfo, resId: String): String =
        "${appInfo.appId()}_${appInfo.env()}_$resId"

    /**
     * Reads the file in 8 KB chunks, so a large file is never held in memory at once.
     */
    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private class Res(private val resId: String, private val version: Long, private val path: String,
                      private val size: Long, private val url: String) : IRes {
        override fun getResId(): String = resId

        override fun getVersion(): Long = version

        override fun getLocalPath(): String = path

        override fun getSize(): Long = size

        override fun getDownloadUrl(): String = url
    }

    /** Unzips into the destination; entries that would land outside it are refused. */
    private class ZipFileDelegate : IRFile {
        /**
         * Returns 0 on success, 2 when an entry would land outside the destination, and 1 for any
         * exception.
         */
        override fun unzipFileAtPath(path: String, destination: String, overwrite: Boolean, password: String): Int {
            return try {
                val root = File(destination).canonicalFile
                root.mkdirs()
                ZipInputStream(FileInputStream(path)).use { zip ->
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        // Canonical paths resolve ".." and links, so "../x" lands outside root and
                        // stops extraction with 2, leaving files already written in place; an
                        // entry resolving to root itself, such as "./", also fails.
                        val out = File(root, entry.name).canonicalFile
                        if (!out.path.startsWith(root.path + File.separator)) {
                            return 2
                        }
                        // Directories are created; a file entry is written only when overwrite is
                        // set or the file does not exist yet.
                        if (entry.isDirectory) {
                            out.mkdirs()
                        } else if (overwrite || !out.exists()) {
                            out.parentFile?.mkdirs()
                            // copyTo stops at the end of the current entry, because ZipInputStream
                            // reads one entry at a time.
                            out.outputStream().use { zip.copyTo(it) }
                        }
                    }
                }
                0
            } catch (e: Exception) {
                1
            }
        }
    }

    private class PreferencesStorage(context: Context) : IRStorage {
        /**
         * A private SharedPreferences file named "reshub_config"; apply updates memory at once and
         * writes to disk in the background, so getString sees a value right after putString.
         */
        private val preferences = context.getSharedPreferences("reshub_config", Context.MODE_PRIVATE)

        override fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

        override fun putString(key: String, value: String) {
            preferences.edit().putString(key, value).apply()
        }
    }
}
