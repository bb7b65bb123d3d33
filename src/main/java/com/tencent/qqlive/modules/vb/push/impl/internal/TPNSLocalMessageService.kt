/*
 * Implements local notifications by delegating directly to XGPushManager. Adding a notification
 * first converts the LocalMessage with toXGLocalMessage; clearing removes all local notifications.
 * Neither call reports a result back to the caller.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import android.content.Context

import com.tencent.android.tpush.XGPushManager
import com.tencent.qqlive.modules.vb.push.export.ILocalMessageService
import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessage

internal class TPNSLocalMessageService : ILocalMessageService {

    override fun addLocalNotification(context: Context, localMessage: LocalMessage) {
        XGPushManager.addLocalNotification(context, localMessage.toXGLocalMessage())
    }

    override fun clearLocalNotifications(context: Context) {
        XGPushManager.clearLocalNotifications(context)
    }
}
