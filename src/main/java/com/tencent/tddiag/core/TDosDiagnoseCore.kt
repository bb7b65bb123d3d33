// Stand-in for the log-diagnosis SDK core (outside SDK, kept with the SDK files it serves): packs the app's log files of a time range
// and the extra paths into one zip and posts it, with the client info, to the diagnosis server (the backend
// stand-in's "/tddiag/upload" while the backend setting is on); a push {"cmd":"upload",...} starts the same
// upload. Nothing is sent before init.
package com.tencent.tddiag.core

import android.app.Application
import com.tencent.tddiag.TDDiagConfig
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.LoggerAdapter
import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.AlgorithmUtil
import org.json.JSONObject
import standin.backend.BackendUrls
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Process-wide singleton. init stores the application, config and host flag, and sync reads the
 * server's upload switch. uploadLog, called directly or through onPush, builds an UploadTask that
 * runs here or on one background thread. uploadLog reads config right away, so init must come
 * first.
 */
object TDosDiagnoseCore {
    private const val UPLOAD_URL = "https://tddiag.example/tddiag/upload"
    private const val CONFIG_URL = "https://tddiag.example/tddiag/config"

    lateinit var app: Application
        private set
    lateinit var config: TDDiagConfig
        private set
    var isHost: Boolean = false
        private set
    /**
     * Volatile because both are written on the caller's thread and read by upload runs on the
     * executor thread.
     */
    @Volatile
    var guid: String? = null
        private set
    @Volatile
    var uploadEnabled: Boolean = true
        private set

    /**
     * Task ids count up from 1 across all uploads in the process.
     */
    private val taskIds = AtomicLong()
    /**
     * One daemon thread: queued uploads run one at a time in submit order and do not keep the
     * process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "tddiag-upload").apply { isDaemon = true } }

    fun init(app: Application, config: TDDiagConfig, host: Boolean) {
        this.app = app
        this.config = config
        this.isHost = host
    }

    fun setGuid(id: String) {
        guid = id
    }

    /**
     * The isInitialized check lets logging code call this before init and get null instead of an
     * exception.
     */
    fun logger(): LoggerAdapter? = if (this::config.isInitialized) config.loggerAdapter else null

    /** A push {"cmd":"upload","label":..,"start":..,"end":..} starts an upload of that range. */
    fun onPush(data: String) {
        // Invalid JSON throws from here to the caller; any cmd other than "upload" is ignored.
        val push = JSONObject(data)
        if (push.optString("cmd") != "upload") {
            return
        }
        // Always queued on the executor, with no extra paths or listener; absent start and end
        // read as 0 and an absent summary as null.
        uploadLog(3, 0, push.optLong("start"), push.optLong("end"), null,
            push.optString("label", "push"), push.optString("summary", null), "", null, false)
    }

    /** Asks the server whether uploads are on; false when it cannot be reached. */
    fun sync(force: Boolean): Boolean {
        // Any failure, including one before init, is caught and returned as false, leaving
        // uploadEnabled as it was.
        return try {
            val answer = JSONObject(String(post(CONFIG_URL, "application/json",
                JSONObject().put("appId", config.appId).put("guid", guid ?: "").put("force", force)
                    .toString().toByteArray())))
            // A reply without the key turns uploads on.
            uploadEnabled = answer.optBoolean("uploadEnabled", true)
            true
        } catch (e: Exception) {
            logger()?.log(LoggerAdapter.LEVEL_ERROR, "TDosDiagnoseCore", "sync failed", e)
            false
        }
    }

    fun uploadLog(
        uploadType: Int, flags: Int, startTimestamp: Long, endTimestamp: Long, extraPathList: List<String>?,
        label: String, summary: String?, extraInfo: String, listener: UploadListener?, saveSync: Boolean
    ) {
        val task = UploadTask().apply {
            taskId = taskIds.incrementAndGet()
            this.uploadType = uploadType
            this.label = label
            this.summary = summary
            this.extraInfo = extraInfo
            this.startTimestamp = startTimestamp
            this.endTimestamp = endTimestamp
            this.extraPathList = extraPathList
            this.listener = listener
            // Client info is taken when the task is built, so a later setGuid does not change a
            // queued task.
            clientInfo = ClientInfo(config.appId, config.appVersion, guid, config.deviceInfoAdapter.getModel(),
                config.deviceInfoAdapter.getOsVersion())
        }
        // With saveSync true the whole upload runs on the calling thread, which blocks until it is
        // done.
        if (saveSync) run(task) else executor.execute { run(task) }
    }

    private fun run(task: UploadTask) {
        val listener = task.listener
        // Failure codes: -2 when switched off, -1 when no file exists or the server gives no code,
        // and -3 on any exception.
        if (!uploadEnabled) {
            listener?.onFailure(task.taskId, -2, "upload switched off")
            return
        }
        val files = ArrayList<File>()
        files.addAll(config.loggerAdapter.getLogFiles(task.startTimestamp, task.endTimestamp))
        task.extraPathList?.forEach { files.add(File(it)) }
        // Only paths naming an existing regular file are kept; directories and missing paths are
        // dropped.
        val existing = files.filter { it.isFile }
        if (existing.isEmpty()) {
            listener?.onFailure(task.taskId, -1, "no file to upload")
            return
        }
        try {
            val zip = zip(existing)
            task.zipSize = zip.size.toLong()
            task.zipName = "${task.label}_${task.taskId}.zip"
            val info = task.clientInfo!!
            // Every value is URL-encoded; the md5 entry is the digest of the zip bytes in hex,
            // from AlgorithmUtil.
            val query = listOf("appId" to info.appId, "guid" to (info.guid ?: ""), "label" to (task.label ?: ""),
                "summary" to (task.summary ?: ""), "extraInfo" to (task.extraInfo ?: ""), "model" to info.model,
                "md5" to with(AlgorithmUtil) { getMd5(zip).toHexString() })
                .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
            val answer = JSONObject(String(post("$UPLOAD_URL?$query", "application/zip", zip)))
            // Success needs code 0 in the reply; a missing code counts as -1.
            if (answer.optInt("code", -1) == 0) {
                task.url = answer.optString("url")
                listener?.onSuccess(task.taskId, task.url)
            } else {
                listener?.onFailure(task.taskId, answer.optInt("code", -1), answer.optString("msg"))
            }
        } catch (e: Exception) {
            logger()?.log(LoggerAdapter.LEVEL_ERROR, "TDosDiagnoseCore", "upload failed", e)
            listener?.onFailure(task.taskId, -3, e.toString())
        }
    }

    private fun zip(files: List<File>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            val names = HashSet<String>()
            files.forEach { file ->
                var name = file.name
                var i = 1
                // Duplicate names get a counter prefix: a second "a.log" becomes "1_a.log" and a
                // third becomes "2_a.log".
                while (!names.add(name)) name = "${i++}_${file.name}"
                zip.putNextEntry(ZipEntry(name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        // Read after use has closed the stream, so the archive's end records are included.
        return out.toByteArray()
    }

    private fun post(url: String, contentType: String, body: ByteArray): ByteArray {
        val connection = URL(BackendUrls.redirect(url)).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // Ten-second limits for connecting and for each read.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("Content-Type", contentType)
            connection.outputStream.use { it.write(body) }
            // An error status makes inputStream throw, which reaches the caller's catch.
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
