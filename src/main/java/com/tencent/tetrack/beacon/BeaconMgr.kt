/*
 * Builds the landing-page launch event. It picks one token by priority (scheme, then clipboard,
 * then apk) and pairs it with the hardware info. It then passes the event name and map to the
 * caller's callback, and with no callback only the log line is produced.
 */
package com.tencent.tetrack.beacon

import com.tencent.tetrack.common.JsonUtils
import com.tencent.tetrack.common.Loger

object BeaconMgr {

    private const val TAG = "BeaconMgr"

    private const val EVENT_NAME = "rqd_landing_page_applaunch"

    private const val KEY_HARDWARE_INFO = "hardware_info"
    private const val KEY_TOKEN = "token"

    fun bossEvent(
        hardwareInfo: String? = "",
        schemaToken: String? = "",
        clipboardToken: String? = "",
        apkTokenToken: String? = "",
        beaconCallBack: ((eventName: String?, paramsMap: Map<String, String?>) -> Unit)? = null
    ) {
        // The first token for which JsonUtils.isEmptyOrNull is false wins, so a scheme token
        // overrides the other two. If none passes, an empty string is sent.
        val token = when{
            !JsonUtils.isEmptyOrNull(schemaToken) -> schemaToken!!
            !JsonUtils.isEmptyOrNull(clipboardToken) -> clipboardToken!!
            !JsonUtils.isEmptyOrNull(apkTokenToken) -> apkTokenToken!!
            else -> ""
        }

        // hardwareInfo goes in exactly as given and may be null.
        val paramsMap = mapOf(
            KEY_HARDWARE_INFO to hardwareInfo,
            KEY_TOKEN to token
        )

        Loger.d(TAG, """-->bossEvent()--
            |hardwareInfo:$hardwareInfo
            |schemaToken:$schemaToken
            |clipboardToken:$clipboardToken
            |apkTokenToken:$apkTokenToken
            |token:$token
            |paramsMap:$paramsMap""".trimMargin())

        beaconCallBack?.invoke(EVENT_NAME, paramsMap)
    }
}
