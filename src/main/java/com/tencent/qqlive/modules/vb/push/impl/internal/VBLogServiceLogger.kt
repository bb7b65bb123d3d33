package com.tencent.qqlive.modules.vb.push.impl.internal

import com.tencent.qqlive.modules.vb.log.IVBLogService
import com.tencent.qqlive.modules.vb.push.export.ILogger
import com.tencent.raft.raftframework.RAFT

/**
 * The push service's default logger: writes through the app's log service.
 */
internal class VBLogServiceLogger : ILogger {
    private val logService: IVBLogService? by lazy { RAFT.get(IVBLogService::class.java) }

    override fun d(tag: String, msg: String) {
        logService?.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        logService?.e(tag, msg)
    }
}
