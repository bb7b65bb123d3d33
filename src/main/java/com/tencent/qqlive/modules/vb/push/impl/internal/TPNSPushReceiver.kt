/*
 * Receives TPNS SDK callbacks and forwards notification and message events into the module. Shown
 * notifications, clicked or deleted notifications, and pass-through text messages are each
 * converted with the extension functions from TPNSPushDataConvertor. Each of these events is
 * reported through PushReportHelper and then handed to PushDispatcher's singleton instance, with
 * reporting always done first. Account, attribute, tag, registration and unregistration results
 * are only logged. Every handler that reads its result object returns early with an error log when
 * either the context or the result is null.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import android.content.Context
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher.PushDispatcher
import com.tencent.qqlive.modules.vb.push.impl.internal.report.PushReportHelper
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotificationEventType

/**
 * 腾讯推送接收器
 */
class TPNSPushReceiver : XGPushBaseReceiver() {
    /**
     * Account, attribute and tag callbacks only log their arguments and do nothing else.
     */
    override fun onDeleteAccountResult(context: Context?, errorCode: Int, account: String?) {
        LogUtils.d("onDeleteAccountResult $context $errorCode $account")
    }

    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, attribute: String?) {
        LogUtils.d("onDeleteAttributeResult $context $errorCode $attribute")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tag: String?) {
        LogUtils.d("onDeleteTagResult $context $errorCode $tag")
    }

    override fun onNotificationClickedResult(context: Context?, result: XGPushClickedResult?) {
        // takeIf keeps the result only when context is non-null, so a null in either argument
        // lands in run, which logs and leaves the whole method through its non-local return.
        val message = result?.takeIf { context != null } ?: run {
            LogUtils.e("onNotificationClickedResult error: context or message is null!")
            return
        }
        LogUtils.d("onNotificationClickedResult actionType: ${message.actionType}")
        // Action types other than clicked and delete match no branch, so nothing is reported or
        // dispatched for them.
        when (message.actionType) {
            NotificationAction.clicked.type -> {
                LogUtils.d("通知被打开 result: $message")
                // The action type decides the event type handed to the converter, and each branch
                // reports before it dispatches.
                val notification = message.toPushNotification(PushNotificationEventType.CLICKED)
                PushReportHelper.reportNotificationClicked(notification)
                PushDispatcher.instance.dispatchNotification(notification)
            }

            NotificationAction.delete.type -> {
                LogUtils.d("通知被清除 result: $message")
                val notification = message.toPushNotification(PushNotificationEventType.DELETED)
                PushReportHelper.reportNotificationDeleted(notification)
                PushDispatcher.instance.dispatchNotification(notification)
            }
        }
    }

    override fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?) {
        val message = result?.takeIf { context != null } ?: run {
            LogUtils.e("onNotificationShowedResult error: context or message is null!")
            return
        }
        LogUtils.d("onNotificationShowedResult result: $message")
        // The converter fixes the event type to SHOWN for this path.
        val notification = message.toPushNotification()
        PushReportHelper.reportNotificationShown(notification)
        PushDispatcher.instance.dispatchNotification(notification)
    }

    override fun onQueryTagsResult(context: Context?, errorCode: Int, data: String?, operateName: String?) {
        LogUtils.d("onQueryTagsResult $context $errorCode $data")
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
        val message = result?.takeIf { context != null } ?: run {
            LogUtils.e("onRegisterResult error: context or message is null!")
            return
        }
        // errorCode 0 means success. In either case the outcome is only logged, and the token is
        // neither stored nor dispatched.
        if (errorCode == 0) {
            LogUtils.d("注册成功，token：${message.token}")
        } else {
            LogUtils.d("注册失败，result: $message errorCode：$errorCode")
        }
    }

    override fun onSetAccountResult(context: Context?, errorCode: Int, account: String?) {
        LogUtils.d("onSetAccountResult $context $errorCode $account")
    }

    override fun onSetAttributeResult(context: Context?, errorCode: Int, attribute: String?) {
        LogUtils.d("onSetAttributeResult $context $errorCode $attribute")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tag: String?) {
        LogUtils.d("onSetTagResult $context $errorCode $tag")
    }

    override fun onTextMessage(context: Context?, result: XGPushTextMessage?) {
        val message = result?.takeIf { context != null } ?: run {
            LogUtils.e("onTextMessage error: context or message is null!")
            return
        }
        LogUtils.d("onTextMessage message: $message")
        // Text messages are reported as arrived and go to dispatchMessage rather than
        // dispatchNotification.
        val pushMessage = message.toPushMessage()
        PushReportHelper.reportMessageArrived(pushMessage)
        PushDispatcher.instance.dispatchMessage(pushMessage)
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        // No result object is passed here, so there is no null guard, and errorCode alone decides
        // success when it is 0.
        if (errorCode == 0) {
            LogUtils.d("反注册成功")
        } else {
            LogUtils.d("反注册失败$errorCode")
        }
    }
}
