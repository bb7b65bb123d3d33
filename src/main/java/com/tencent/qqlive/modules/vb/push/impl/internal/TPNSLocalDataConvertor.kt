/*
 * Converts the module's LocalMessage into the XGLocalMessage that XGPushManager accepts. It copies
 * the type, title, content, action type and custom content, then stores actionTarget in the one
 * field that matches the action type.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import com.tencent.android.tpush.XGLocalMessage
import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessage
import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessageActionType

internal fun LocalMessage.toXGLocalMessage(): XGLocalMessage {
    val localMessage = XGLocalMessage()
    localMessage.type = msgType.value
    localMessage.title = msgTitle
    localMessage.content = msgContent
    localMessage.action_type = actionType.value
    // Only ACTIVITY, BROWSER, INTENT and PACKAGE use actionTarget. For any other action type the
    // target is dropped, and all four target fields stay unset.
    when (actionType) {
        LocalMessageActionType.ACTIVITY -> {
            localMessage.activity = actionTarget
        }
        LocalMessageActionType.BROWSER -> {
            localMessage.url = actionTarget
        }
        LocalMessageActionType.INTENT -> {
            localMessage.intent = actionTarget
        }
        LocalMessageActionType.PACKAGE -> {
            localMessage.packageName = actionTarget
        }
        else -> Unit
    }
    localMessage.customContent = customContent
    return localMessage
}
