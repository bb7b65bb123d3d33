/*
 * Listener registration for push messages and notifications; every add and remove call is
 * annotated @MainThread. Each add also accepts an optional Lifecycle, which defaults to null.
 */
package com.tencent.qqlive.modules.vb.push.export

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle

import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener

/**
 * Push 消息监听
 */
public interface IPushListenerManager {

    /**
     * 设置消息监听
     * @param lifecycle 可选，默认为 null
     */
    @MainThread
    public fun addMessageListener(listener: IMessageListener, lifecycle: Lifecycle? = null)
    /**
     * Counterpart of addMessageListener, also limited to the main thread.
     */
    @MainThread
    public fun removeMessageListener(listener: IMessageListener)

    /**
     * 设置消息通知监听
     * @param lifecycle 可选，默认为 null
     */
    @MainThread
    public fun addNotificationListener(listener: INotificationListener, lifecycle: Lifecycle? = null)
    /**
     * Counterpart of addNotificationListener, also limited to the main thread.
     */
    @MainThread
    public fun removeNotificationListener(listener: INotificationListener)

}
