/*
 * Sends one blocking HTTP request through HttpURLConnection after passing the URL through
 * BackendUrls.redirect, and reports the outcome to the result callback on the calling thread. A
 * 200 answer gives the body decoded as UTF-8. Other statuses give the status code and message, and
 * any exception gives -1 with its text.
 */
package com.tencent.rdelivery.reshub.net

import com.tencent.raft.standard.net.IRNetwork
import standin.backend.BackendUrls
import java.net.HttpURLConnection
import java.net.URL

/**
 * Default ResHub network: a blocking HttpURLConnection request (hosts go to the backend setting's
 * server while it is set); status 200 gives the body, anything else the status as error.
 */
class ResHubDefaultNetworkImpl : IRNetwork {
    override fun requestWithMethod(
        method: IRNetwork.HttpMethod, url: String, header: Map<String, String>?, body: String?,
        result: IRNetwork.INetworkResult
    ) {
        try {
            val connection = URL(BackendUrls.redirect(url)).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method.name
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                header?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                // Only POST sends a body, encoded as UTF-8; a null body is sent as zero bytes. The
                // method and headers are set before this point because opening the output stream
                // starts the connection.
                if (method == IRNetwork.HttpMethod.POST) {
                    connection.doOutput = true
                    connection.outputStream.use { it.write((body ?: "").toByteArray()) }
                }
                val code = connection.responseCode
                if (code == 200) {
                    result.onSuccess(connection.inputStream.use { String(it.readBytes()) })
                } else {
                    result.onFail(code, connection.responseMessage)
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            result.onFail(-1, e.toString())
        }
    }
}
