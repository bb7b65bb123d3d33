/*
 * Sends an install-tracking report as a JSON POST and hands the response body back to the caller.
 * startRequest builds the body from device info and the clipboard and scheme tracking params, then
 * starts a RequestTask. On a worker thread the task adds tracking info read from the installed
 * APK, fires a beacon event, and calls request. request opens and writes the connection through
 * openConnection, follows 301/302/303 redirects, and reads a 200 body through readResponse. Any
 * other status or any thrown error gives null, and onPostExecute passes that result to the
 * callback.
 */
package com.tencent.tetrack.network

import android.net.Uri
import android.os.AsyncTask
import com.tencent.qqlive.apkextend.ApkExtend
import com.tencent.tetrack.beacon.BeaconMgr
import com.tencent.tetrack.common.ApkUtils
import com.tencent.tetrack.common.JsonUtils
import com.tencent.tetrack.common.Loger
import com.tencent.tetrack.common.SystemUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject
import standin.backend.BackendUrls

class HttpUtils {

    /**
     * Runs one report off the main thread: execute takes the target URL as the first argument and
     * the JSON body string as the second, and a missing argument becomes null through getOrNull.
     */
    private class RequestTask(
        //第一个回调参数(String?): response的body内容
        private val callback: ((response: String?) -> Unit)?,
        //第一个回调参数(String?) beacon埋点事件id
        //第二个回调参数(Map<String?, String?>) beacon埋点事件params
        private val beaconCallBack: ((eventName: String?, paramsMap: Map<String, String?>) -> Unit)? = null
    ) : AsyncTask<String, Unit, String?>() {

        override fun doInBackground(vararg params: String): String? {
            val url = params.getOrNull(0)
            val jsonStr = params.getOrNull(1)

            // The APK info is read here, on the worker thread, so the file read stays off the
            // thread that called startRequest.
            val apkExtendInfo = readApkExtendInfo()
            val apkExtendInfoJson = JsonUtils.parseJson(apkExtendInfo)

            val postBodyJson = JsonUtils.parseJson(jsonStr)
            // The body now carries one more key, trackParamsInApk, beside appid, isNewInstall,
            // device, trackParamsInClipboard and trackParamsInSchema.
            postBodyJson.put(TRACK_PARAMS_IN_APK, apkExtendInfoJson)

            Loger.d(
                TAG, """
                |-->doInBackground()--
                |apkExtendInfo:${apkExtendInfo}
                |$TRACK_PARAMS_IN_APK:${apkExtendInfoJson}
                |url:${url}
                |postBodyJSON:${postBodyJson}
            """.trimMargin()
            )

            //beacon上报
            BeaconMgr.bossEvent(
                postBodyJson.optString(DEVICE),
                postBodyJson.optString(TRACK_PARAMS_IN_SCHEMA),
                postBodyJson.optString(TRACK_PARAMS_IN_CLIPBOARD),
                apkExtendInfoJson.toString(),
                beaconCallBack
            )

            // The return value becomes the argument of onPostExecute. It is null when the final
            // status is not 200 or when anything throws inside request.
            return request(url, postBodyJson.toString())
        }

        /**
         * AsyncTask calls this on the main thread, so the response callback runs there as well.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            Loger.d(TAG, "-->onPostExecute()--result:${result}")
            //结果回调
            callback?.invoke(result)
        }

    }

    companion object {
        private const val TAG = "HttpUtils"
        private const val BUFFER_BYTE_SIZE = 1024
        private const val URL = "https://tetrack.example/tetrack/openApp"
        /**
         * Milliseconds, used for both the connect timeout and the read timeout.
         */
        private const val TIMEOUT = 10000
        private const val REQUEST_METHOD_POST = "POST"
        private const val DEVICE = "device"
        private const val TRACK_PARAMS_IN_APK = "trackParamsInApk"
        private const val TRACK_PARAMS_IN_SCHEMA = "trackParamsInSchema"
        private const val TRACK_PARAMS_IN_CLIPBOARD = "trackParamsInClipboard"

        /**
         * 开始网络请求
         *
         * @param appId 业务appid
         * @param isNewInstall 是否为全新安装
         * @param gpu gpu信息
         * @param paramsInScheme 从url schema中获取到的追踪参数
         * @param paramsInClipboard 从剪切版中获取的追踪参数
         * @param responseCallback 请求回包调用
         * @param beaconCallBack beacon埋点回调，第一个参数是事件名称，第二个参数为beacon事件参数
         */
        @Throws(JSONException::class)
        fun startRequest(
            appId: String? = null,
            isNewInstall: Boolean = false,
            gpu: String? = null,
            paramsInScheme: String? = null,
            paramsInClipboard: String? = null,
            responseCallback: ((response: String?) -> Unit)?,
            beaconCallBack: ((eventName: String?, paramsMap: Map<String, String?>) -> Unit)? = null
        ) {
            // With org.json, putting a null value removes the key, so a null gpu leaves "gpu" out
            // of the object. Width, height and density go in as strings, for example a 1080 width
            // becomes "1080".
            val deviceJSONObject = JSONObject()
                .put("os", "android")
                .put("osvid", SystemUtil.getBuildVersionRelease())
                .put("gpu", gpu)
                .put("width", SystemUtil.getScreenWidth().toString())
                .put("height", SystemUtil.getScreenHeight().toString())
                .put("pixelRatio", SystemUtil.getDensity().toString())

            // Both tracking strings are percent-decoded before parsing, so a clipboard value such
            // as %7B%22a%22%3A1%7D is parsed as {"a":1}.
            val paramsInClipboardJSONObject =
                JsonUtils.parseJson(Uri.decode(paramsInClipboard))
            val paramsInSchemeJSONObject =
                JsonUtils.parseJson(Uri.decode(paramsInScheme))

            // A null appId drops the "appid" key, for the same org.json reason as gpu above.
            val bodyJsonObject = JSONObject()
                .put("appid", appId)
                .put("isNewInstall", isNewInstall)
                .put(DEVICE, deviceJSONObject)
                .put(
                    TRACK_PARAMS_IN_CLIPBOARD,
                    paramsInClipboardJSONObject
                )
                .put(TRACK_PARAMS_IN_SCHEMA, paramsInSchemeJSONObject)

            Loger.d(
                TAG, """
                |-->startRequest()--
                |appId:${appId}
                |isNewInstall:${isNewInstall}
                |gpu:${gpu}
                |deviceJSONObject:${deviceJSONObject}
                |paramsInClipboard:${paramsInClipboard}
                |paramsInClipboardJSONObject:${paramsInClipboardJSONObject}
                |paramsInScheme:${paramsInScheme}
                |paramsInSchemeJSONObject:${paramsInSchemeJSONObject}
                |bodyJsonObject:${bodyJsonObject}
                |responseCallback:${responseCallback}
                |beaconCallBack:${beaconCallBack}
            """.trimMargin()
            )

            // execute returns at once, and the responseCallback fires later from onPostExecute.
            RequestTask(responseCallback, beaconCallBack).execute(
                URL,
                bodyJsonObject.toString()
            )
        }

        /**
         * Returns the response body or null and never throws, because every Throwable is caught
         * below.
         */
        private fun request(url: String?, postBody: String?): String? {
            Loger.d(
                TAG, """
                    |-->request()--
                    |url:${url}
                    |postBody:${postBody}
                """.trimMargin()
            )
            try {
                val httpUrlConnection: HttpURLConnection? =
                    openConnection(url, postBody)
                // A null connection gives a null responseCode, which falls to the else branch and
                // returns null.
                return when (val responseCode: Int? = httpUrlConnection?.responseCode) {
                    200 -> {
                        //200成功
                        readResponse(httpUrlConnection)
                    }
                    // Reads Location before disconnecting, then posts the same body again to the
                    // new address. The result of that nested call becomes this call's result.
                    302, 301, 303 -> {
                        val location = httpUrlConnection!!.getHeaderField("Location")
                        Loger.d(TAG, "-->request()--redirect to:${location}")
                        //重定向
                        httpUrlConnection.disconnect()
                        request(location, postBody)
                    }
                    else -> {
                        httpUrlConnection?.disconnect()
                        null
                    }
                }
            } catch (throwable: Throwable) {
                // Failures such as a timeout, an IOException or a bad URL are logged and become a
                // null result.
                Loger.d(TAG, "-->request()--throwable:${throwable}")
                return null
            }
        }

        /**
         * 构造httpURLConnection对象
         * @param url 待连接url地址
         * @param postBody post请求体内容
         */
        @Throws(IOException::class)
        private fun openConnection(
            url: String?,
            postBody: String?
        ): HttpURLConnection? {
            // The URL passes through BackendUrls.redirect before it is opened. If the cast fails,
            // null is returned and nothing is sent.
            val httpUrlConnection =
                URL(BackendUrls.redirect(url)).openConnection() as? HttpURLConnection
            httpUrlConnection?.run {
                // A null body is sent as zero bytes, so the fixed length set below matches what is
                // written.
                val outBytes = postBody?.toByteArray(charset = Charsets.UTF_8) ?: byteArrayOf()
                requestMethod = REQUEST_METHOD_POST
                doOutput = true
                useCaches = false
                // The method, the fixed length and the headers must all be set before outputStream
                // is touched, because getting the stream connects and later changes are not
                // accepted.
                setFixedLengthStreamingMode(outBytes.size)
                connectTimeout = TIMEOUT
                readTimeout = TIMEOUT
                setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                setRequestProperty("Accept", "application/json")
                val bufferedOutputStream = BufferedOutputStream(outputStream)
                //发送请求体内容
                bufferedOutputStream.write(outBytes)
                bufferedOutputStream.flush()
                // Closing the stream completes the request body. The status is read later, in
                // request.
                bufferedOutputStream.close()
            }
            return httpUrlConnection
        }

        @Throws(IOException::class)
        private fun readResponse(httpUrlConnection: HttpURLConnection?): String? {
            // A null connection skips the whole block and returns null.
            httpUrlConnection?.run {
                try {
                val bufferedInputStream = BufferedInputStream(inputStream)
                val byteArrayOutputStream = ByteArrayOutputStream()
                val bytes = ByteArray(BUFFER_BYTE_SIZE)
                repeat(BUFFER_BYTE_SIZE) { bytes[it] = 0 }
                // Appends each chunk of up to 1024 bytes, stops when read returns -1, and skips
                // zero-length reads without stopping.
                while (true) {
                    val readSized = bufferedInputStream.read(bytes)
                    if (readSized > 0) {
                        byteArrayOutputStream.write(bytes, 0, readSized)
                    }
                    if (readSized == -1) break
                }
                bufferedInputStream.close()
                byteArrayOutputStream.close()
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                return String(byteArrayOutputStream.toByteArray())
                } finally {
                    // Disconnects on success and on a failed read alike. A read exception still
                    // reaches request's catch.
                    disconnect()
                }
            }
            return null
        }

        /**
         * Returns the trimmed, percent-decoded text that ApkExtend finds in the installed APK
         * file, or "" if any step throws.
         */
        private fun readApkExtendInfo(): String? {
            return try {
                val apkSourceDir = ApkUtils.apkSourceDir
                val apkExtendInfoStr = ApkExtend.read(apkSourceDir)?.trim()
                val decodeApkExtendInfoStr = Uri.decode(apkExtendInfoStr)
                Loger.d(
                    TAG, """
                    |-->readApkExtendInfo()--
                    |apkSourceDir:${apkSourceDir}
                    |apkExtendInfoStr:${apkExtendInfoStr}
                    |decodeApkExtendInfoStr:${decodeApkExtendInfoStr}
                """.trimMargin()
                )
                decodeApkExtendInfoStr
            } catch (t: Throwable) {
                Loger.d(TAG, "-->readApkExtendInfo()--Exception:${t}")
                ""
            }
        }
    }
}
