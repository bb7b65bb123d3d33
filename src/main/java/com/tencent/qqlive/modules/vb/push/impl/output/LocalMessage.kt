/*
 * Message of a LocalMessageType with a title. The content, action and custom data are optional and
 * default to empty strings, no action and an empty mutable map.
 */
package com.tencent.qqlive.modules.vb.push.impl.output

data class LocalMessage(
    // 消息类型
    val msgType: LocalMessageType,

    // 标题
    val msgTitle: String,

    // 消息内容
    val msgContent : String = "",

    // 操作类型
    val actionType: LocalMessageActionType = LocalMessageActionType.NO_ACTION,

    // 操作目标
    val actionTarget: String = "",

    // 自定义数据
    val customContent: HashMap<String, Any> = HashMap()
)
