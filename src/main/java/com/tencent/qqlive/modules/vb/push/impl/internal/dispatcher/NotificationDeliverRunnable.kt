/*
 * Delivers one notification event to one listener as a Runnable. run picks the callback from the
 * notification's eventType, times it through CostCalculation, and logs the duration with the
 * listener and notification.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotificationEventType

class NotificationDeliverRunnable(
    private val _listener: INotificationListener,
    private val _notification: PushNotification
) : CostCalculation(), Runnable {

    override fun run() {
        val cost = runTaskWithCostCalculation {
            when (_notification.eventType) {
                PushNotificationEventType.SHOWN -> _listener.onNotificationShown(_notification)
                PushNotificationEventType.CLICKED -> _listener.onNotificationClicked(_notification)
                PushNotificationEventType.DELETED -> _listener.onNotificationDeleted(_notification)
                else -> {}
            }
        }
        LogUtils.d(
            """
NotificationDeliverRunnable cost: ${cost}ms
                in listener: $_listener with notification: $_notification
                """.trimIndent()
        )
    }
}
