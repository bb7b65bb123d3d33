/*
 * Callback for received text push messages, registered with RAFT in prototype scope for all
 * processes and marked to run on a worker thread.
 */
package com.tencent.qqlive.modules.vb.push.impl.output

import androidx.annotation.WorkerThread
import com.tencent.qqlive.modules.vb.push.export.IPushListener
import com.tencent.raft.raftannotation.RService

@RService(process = "ALL", scope = "Prototype")
interface IMessageListener : IPushListener {
    @WorkerThread
    fun onTextMessageReceived(message: PushMessage)
}
