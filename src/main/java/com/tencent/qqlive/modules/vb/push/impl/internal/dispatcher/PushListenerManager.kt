/*
 * Keeps push listeners in two thread-safe maps keyed by msgType, one for notification listeners
 * and one for message listeners, each holding a CopyOnWriteArrayList. PushDispatcher reads these
 * maps directly when dispatching, while add and remove may run on other threads. Adding creates a
 * type's list on first use under a lock, appends the listener, and, when a Lifecycle is given,
 * attaches an observer whose onDestroy removes the listener and then detaches itself. Removal
 * deletes the listener but keeps its list, so an emptied type stays in the map as a key.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import androidx.lifecycle.Lifecycle

import com.tencent.qqlive.modules.vb.push.export.IPushListener
import com.tencent.qqlive.modules.vb.push.export.IPushListenerManager
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PushListenerManager : IPushListenerManager {
    /**
     * The lists are copy-on-write, so a dispatch iterating one never hits
     * ConcurrentModificationException from a concurrent add or remove. CopyOnWriteArrayList allows
     * duplicates, so a listener added twice is called twice per push.
     */
    val notificationListenerMap =
        ConcurrentHashMap<Int, CopyOnWriteArrayList<INotificationListener>>()
    val messageListenerMap = ConcurrentHashMap<Int, CopyOnWriteArrayList<IMessageListener>>()

    private fun bindLifecycleToRemoveListener(listener: IPushListener, lifecycle: Lifecycle?) {
        val rmListener = object : PushLifecycleObserver {
            override fun onDestroy() {
                if (listener is INotificationListener) {
                    removeNotificationListener(listener)
                } else if (listener is IMessageListener) {
                    removeMessageListener(listener)
                }
                // Detaching after removal means the lifecycle no longer holds this observer, or
                // through it the listener.
                lifecycle?.removeObserver(this)
            }
        }
        // With a null lifecycle no observer is attached, and the listener stays registered until
        // it is removed explicitly.
        lifecycle?.addObserver(rmListener)
    }

    override fun addMessageListener(listener: IMessageListener, lifecycle: Lifecycle?) {
        val type = listener.msgType
        
        var listenerList = messageListenerMap[type]
        // The map read is repeated inside the lock, so two threads adding the first listener of a
        // type end up sharing one list instead of one list replacing the other.
        synchronized(this) {
            if (listenerList == null) {
                listenerList = messageListenerMap[type]
            }
            if (listenerList == null) {
                listenerList = CopyOnWriteArrayList()
                messageListenerMap[type] = listenerList
            }
        }
        // The append happens outside the lock; CopyOnWriteArrayList makes the add thread-safe on
        // its own.
        listenerList?.add(listener)
        bindLifecycleToRemoveListener(listener, lifecycle)
    }

    /**
     * Same list-creation steps as addMessageListener, applied to notificationListenerMap.
     */
    override fun addNotificationListener(listener: INotificationListener, lifecycle: Lifecycle?) {
        val type = listener.msgType
        var listenerList = notificationListenerMap[type]
        synchronized(this) {
            if (listenerList == null) {
                listenerList = notificationListenerMap[type]
            }
            if (listenerList == null) {
                listenerList = CopyOnWriteArrayList()
                notificationListenerMap[type] = listenerList
            }
        }
        listenerList?.add(listener)
        bindLifecycleToRemoveListener(listener, lifecycle)
    }

    override fun removeMessageListener(listener: IMessageListener) {
        // The lookup uses the listener's msgType at removal time. An unknown type or an absent
        // listener is a no-op, and only the first of any duplicate entries is removed.
        messageListenerMap[listener.msgType]?.remove(listener)
    }

    override fun removeNotificationListener(listener: INotificationListener) {
        notificationListenerMap[listener.msgType]?.remove(listener)
    }
}
