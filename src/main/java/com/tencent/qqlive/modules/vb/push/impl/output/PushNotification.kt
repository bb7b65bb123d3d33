package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * Data class: equality and copy() cover every field, so two pushes differ if any field differs;
 * the last three default when omitted.
 */
data class PushNotification(

    /**
     * 消息ID
     */
    val msgID: Long,

    /**
     * 消息标题
     */
    val msgTitle: String,

    /**
     * 消息内容
     */
    val msgContent: String,

    /**
     * 消息类型
     */
    val msgType: Int,//int

    /**
     * 扩展字段
     */
    val msgData: String,

    /**
     * 厂商通道
     */
    val pushChannel: Int,//int

    /**
     * 事件类型
     */
    val eventType: PushNotificationEventType,

    /**
     * 在点击或在应用内收到后的动作类型
     */
    val notificationActionType: Int,

    /**
     * msgLayout 用来表明消息配置的自定义布局样式
     */
    val isCustomLayout: Boolean = false,//boolean
    /**
     * reportData 服务器对客户端的上报接口进行扩展的一个字段
     */
    val reportData: String = ""  ,
    val target: String = "",
)
