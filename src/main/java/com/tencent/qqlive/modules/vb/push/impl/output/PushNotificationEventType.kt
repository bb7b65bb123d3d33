package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * What happened to a push notification.
 */
enum class PushNotificationEventType {
    SHOWN,
    CLICKED,
    DELETED
}
