/*
 * Decides at app start whether to ask the server for tracking data. On a fresh install, or when
 * scheme parameters are passed, it pulls a share key out of clipboard text and hands everything to
 * HttpUtils.startRequest. Otherwise it answers the callback at once with a fixed JSON reply.
 */
package com.tencent.tetrack

import com.tencent.tetrack.common.ClipboardUtils
import com.tencent.tetrack.common.Loger
import com.tencent.tetrack.network.HttpUtils
import org.json.JSONException
import org.json.JSONObject

class TeTrack private constructor() {

    companion object {
        private const val TAG = "TeTrack"

        private const val START_STRING = "id=\""
        private const val END_STRING = "\""

        @JvmStatic
        @Throws(JSONException::class)
        fun startTrack(
            appId: String? = null,
            isNewInstall: Boolean = false,
            gpu: String? = null,
            /**
             * 如果启动应用的 Intent 是通过 Scheme 启动的, 需要透传 Scheme 的参数给 TeTrack
             */
            paramsInScheme: String? = null,
            responseCallback: ((response: String?) -> Unit)?,
            beaconCallBack: ((eventName: String?, paramsMap: Map<String, String?>) -> Unit)? = null
        ) {
            Loger.d(TAG, """-->startTrack()--
                |appId:$appId
                |isNewInstall:$isNewInstall
                |gpu:$gpu
                |paramsInScheme:$paramsInScheme
                |responseCallback:$responseCallback
                |beaconCallBack:$beaconCallBack
            """.trimMargin())

            //首次安装，或者 paramsInScheme 不为空时，才请求上报
            if (isNewInstall || !paramsInScheme.isNullOrEmpty()) {
                // The clipboard is read only on this path, so other launches never touch it.
                val clipText = ClipboardUtils.getPrimaryClipFirstItemHtmlTxt()
                // This is null when the text has no id="..." value, and it is still forwarded to
                // the request.
                val shareKey: String? = getShareKey(clipText)

                HttpUtils.startRequest(
                    appId,
                    isNewInstall,
                    gpu,
                    paramsInScheme,
                    shareKey,
                    responseCallback,
                    beaconCallBack
                )
            } else {
                // No request is made here; a non-null callback is answered synchronously on the
                // calling thread with this fixed reply.
                val responseObj = JSONObject()
                responseObj.put("code", -1)
                responseObj.put(
                    "data",
                    JSONObject().apply {
                        this.put("transferData", "")
                        this.put("newApp", "0")
                        this.put("inviteOpen", "0")
                    }
                )

                responseCallback?.invoke(responseObj.toString())
            }
        }

        /**
         * Returns the text between the first id=" and the next quote. For <a id="k1">, idNdx is 3,
         * start is 7, end is 9, giving "k1".
         */
        private fun getShareKey(clipText: String?): String? {
            if (!clipText.isNullOrEmpty()) {

                val idNdx = clipText.indexOf(START_STRING)
                if (idNdx < 0) {
                    return null
                }

                val startShareKey = idNdx + START_STRING.length
                val endShareKey = clipText.indexOf(END_STRING, startShareKey)
                // An empty value id="" makes end equal start, so it returns null rather than an
                // empty string.
                return if (startShareKey >= 0 && endShareKey > startShareKey) {
                    clipText.substring(startShareKey, endShareKey)
                } else {
                    null
                }
            }

            // Null or empty clipboard text yields null.
            return null
        }
    }
}
