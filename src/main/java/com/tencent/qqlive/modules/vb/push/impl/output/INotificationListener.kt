/*
 * Callbacks for notification clicks, deletions and displays, each marked to run on a worker
 * thread. RAFT registers implementations in prototype scope for all processes, unlike the
 * singleton IPushReporter.
 */
package com.tencent.qqlive.modules.vb.push.impl.output

import androidx.annotation.WorkerThread
import com.tencent.qqlive.modules.vb.push.export.IPushListener
import com.tencent.raft.raftannotation.RService

@RService(process = "ALL", scope = "Prototype")
interface INotificationListener : IPushListener {
    @WorkerThread
    fun onNotificationClicked(notification: PushNotification)

    @WorkerThread
    fun onNotificationDeleted(notification: PushNotification)

    @WorkerThread
    fun onNotificationShown(notification: PushNotification)
}
