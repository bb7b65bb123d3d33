/*
 * Defines how one notification or one message is handed to a single listener without making the
 * caller wait for the callback. The listener parameter is nullable, and PushDeliverHandlerThread
 * drops a null listener without delivering anything.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification

interface IPushDeliverTask {
    fun asyncDeliverNotification(listener: INotificationListener?, notification: PushNotification)
    fun asyncDeliverMessage(listener: IMessageListener?, message: PushMessage)
}
