/*
 * Local notification operations for the push service: schedule one from a LocalMessage, or clear
 * all local push messages at once.
 */
package com.tencent.qqlive.modules.vb.push.export

import android.content.Context

import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessage

public interface ILocalMessageService {

    /**
     * 添加本地通知
     */
    public fun addLocalNotification(context: Context, localMessage: LocalMessage)

    /**
     * 清空所有的本地推送消息
     */
    public fun clearLocalNotifications(context: Context)
}
