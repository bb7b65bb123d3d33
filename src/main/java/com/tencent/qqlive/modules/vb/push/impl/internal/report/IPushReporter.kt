/*
 * Destination for named analytics events and their parameter maps, provided through RAFT as a
 * singleton in every process.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.report

import com.tencent.raft.raftannotation.RService

@RService(process = "ALL", scope = "Singleton")
interface IPushReporter {
    fun reportEvent(eventID: String, extraParams: Map<String, Any>)
}
