/*
 * Downloads a URL into a file by blocking on an HttpURLConnection. The URL first passes through
 * BackendUrls.redirect. The body is written to a sibling ".tmp" file, and that file is renamed
 * onto the target only after the whole body has been copied. The callback then gets onSuccess with
 * the path, or onFail with the HTTP status, -2 when the rename fails, or -1 with the exception
 * text.
 */
package com.tencent.rdelivery.reshub.net

import com.tencent.raft.standard.net.IRDownload
import standin.backend.BackendUrls
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Default ResHub download: a blocking HttpURLConnection download into the file (through a temporary
 * file, so a broken download leaves nothing behind).
 */
class ResHubDefaultDownloadImpl : IRDownload {
    override fun startDownload(url: String, filePath: String, callback: IRDownload.IDownloadCallback) {
        val target = File(filePath)
        val temp = File("$filePath.tmp")
        try {
            target.parentFile?.mkdirs()
            val connection = URL(BackendUrls.redirect(url)).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                // Any status but 200 is reported as it is and nothing is written; the finally
                // block still disconnects on this early return.
                if (connection.responseCode != 200) {
                    callback.onFail(connection.responseCode, connection.responseMessage)
                    return
                }
                connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            // An earlier file at the target is removed first, so the rename can put the new
            // download in its place.
            if (target.exists()) {
                target.delete()
            }
            if (!temp.renameTo(target)) {
                callback.onFail(-2, "cannot move download to $filePath")
                return
            }
            callback.onSuccess(filePath)
        } catch (e: Exception) {
            temp.delete()
            callback.onFail(-1, e.toString())
        }
    }
}
