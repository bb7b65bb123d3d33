/*
 * Routes incoming notifications and messages to listeners. PushListenerManager stores the
 * listeners by msgType, and PushDeliverHandlerThread posts each delivery to the listener's thread.
 * Construction also registers every INotificationListener and IMessageListener returned by
 * RAFT.getAll, so creating the shared instance both starts the worker thread and loads those
 * listeners. Each dispatch looks up two keys, the item's own msgType and
 * PushMessageType.ALL.value, and posts once for each listener found.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import androidx.lifecycle.Lifecycle

import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessageType
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification
import com.tencent.raft.raftframework.RAFT

class PushDispatcher : IPushDispatcher {

    private val _listenerManager = PushListenerManager()
    private val _deliverTask = PushDeliverHandlerThread()

    init {
        // This runs once per PushDispatcher, before any dispatch can reach the object, so
        // listeners supplied through RAFT are registered before the first push arrives.
        RAFT.getAll(INotificationListener::class.java).forEach {
            LogUtils.d("PushDispatcher load notification listener --> ${it.value}")
            addNotificationListener(it.value)
        }
        RAFT.getAll(IMessageListener::class.java).forEach {
            LogUtils.d("PushDispatcher load message listener --> ${it.value}")
            addMessageListener(it.value)
        }
    }

    private fun dispatchMessage2TargetListeners(message: PushMessage, msgType: Int) {
        // A type with no list yet is skipped. forEach walks a CopyOnWriteArrayList snapshot, so
        // listeners added or removed during this loop do not change this dispatch.
        _listenerManager.messageListenerMap[msgType]?.forEach {
            _deliverTask.asyncDeliverMessage(it, message)
        }
    }

    private fun dispatchNotification2TargetListeners(
        notification: PushNotification,
        msgType: Int
    ) {
        _listenerManager.notificationListenerMap[msgType]?.forEach {
            _deliverTask.asyncDeliverNotification(it, notification)
        }
    }

    override fun addMessageListener(listener: IMessageListener, lifecycle: Lifecycle?) {
        _listenerManager.addMessageListener(listener, lifecycle)
    }

    override fun addNotificationListener(listener: INotificationListener, lifecycle: Lifecycle?) {
        _listenerManager.addNotificationListener(listener, lifecycle)
    }

    override fun removeMessageListener(listener: IMessageListener) {
        _listenerManager.removeMessageListener(listener)
    }

    override fun removeNotificationListener(listener: INotificationListener) {
        _listenerManager.removeNotificationListener(listener)
    }

    override fun dispatchMessage(message: PushMessage) {
        // For a message with msgType 5, listeners under key 5 are posted first, then those under
        // PushMessageType.ALL.value. Posting order does not fix run order when the two groups use
        // different threads.
        dispatchMessage2TargetListeners(message, message.msgType)
        dispatchMessage2TargetListeners(message, PushMessageType.ALL.value)
    }

    override fun dispatchNotification(notification: PushNotification) {
        // Same two-key lookup as dispatchMessage, using the notification maps; a listener
        // registered with ALL's value receives every type.
        dispatchNotification2TargetListeners(notification, notification.msgType)
        dispatchNotification2TargetListeners(notification, PushMessageType.ALL.value)
    }

    companion object {
        /**
         * The constructor stays public, so each extra PushDispatcher built elsewhere gets its own
         * worker thread, its own listener maps and its own RAFT-loaded listeners.
         */
        val instance = PushDispatcher()
    }
}
