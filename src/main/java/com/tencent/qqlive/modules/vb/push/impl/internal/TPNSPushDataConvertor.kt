/*
 * Converts TPNS SDK callback results into the module's PushMessage and PushNotification types.
 * Each converter pulls msgType, data and reportData out of a JSON string through parseContent, and
 * turns null title, content and activity strings into empty strings.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotificationEventType
import org.json.JSONException
import org.json.JSONObject

/**
 * 腾讯推送结果到推送消息结果转换
 */

private fun parseContent(content: String): Triple<Int, String, String> {
    // These defaults are returned when parsing throws, so "abc" yields (0, "", ""). Missing keys
    // also give 0 or "" through optInt and optString, so {"msgType":3} yields (3, "", "").
    var msgType = 0
    var msgData = ""
    var reportData = ""
    try {
        val jsonObj = JSONObject(content)
        msgType = jsonObj.optInt("msgType")
        msgData = jsonObj.optString("data")
        reportData = jsonObj.optString("reportData")
    } catch (e: JSONException) {
        LogUtils.e("parseContent error: $e")
    }
    return Triple(msgType, msgData, reportData)
}

fun XGPushTextMessage.toPushMessage(): PushMessage {
    // The JSON source is content only when it is non-empty and starts with "{"; otherwise
    // customContent is parsed.
    val content = if (content.isNullOrEmpty() || !content.startsWith("{")) {
        customContent
    } else {
        content
    }
    // The local content shadows the property, so PushMessage still receives the message's own
    // content text through this@toPushMessage, not the chosen JSON source.
    val (msgType, msgData, reportData) = parseContent(content ?: "")
    return PushMessage(
        msgId,
        title ?: "",
        this@toPushMessage.content ?: "",
        msgType,
        msgData,
        pushChannel,
        reportData
    )
}

fun XGPushShowedResult.toPushNotification(): PushNotification {
    // Notifications always parse customContent, whatever the content text holds.
    val (msgType, msgData, reportData) = parseContent(customContent ?: "")
    return PushNotification(
        msgId,
        title ?: "",
        content ?: "",
        msgType,
        msgData,
        pushChannel,
        PushNotificationEventType.SHOWN,
        notificationActionType,
        false,
        reportData,
        activity ?: ""
    )
}

/**
 * The caller chooses the event type, so one converter serves both clicked and deleted events.
 */
fun XGPushClickedResult.toPushNotification(eventType: PushNotificationEventType)
        : PushNotification {
    val (msgType, msgData, reportData) = parseContent(customContent ?: "")
    return PushNotification(
        msgId,
        title ?: "",
        content ?: "",
        msgType,
        msgData,
        pushChannel,
        eventType,
        notificationActionType,
        false,
        reportData,
        activityName ?: ""
    )
}
